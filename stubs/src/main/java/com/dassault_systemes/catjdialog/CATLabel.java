// Stand-in for the portal host's dialog toolkit: a label.
package com.dassault_systemes.catjdialog;

public class CATLabel extends CATDialog
{
	private String _title = "";

	public CATLabel(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}

	public String getTitle()
	{
		return _title;
	}

	public void setTitle(String iTitle)
	{
		_title = iTitle;
	}

	public String toString()
	{
		return _title;
	}
}
