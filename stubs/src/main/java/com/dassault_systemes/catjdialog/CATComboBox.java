// Stand-in for the portal host's dialog toolkit: a combo box and its selected entry.
package com.dassault_systemes.catjdialog;

public class CATComboBox extends CATDialog
{
	private String _selection = "";

	public CATComboBox(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}

	public String getSelection()
	{
		return _selection;
	}

	public void setSelection(String iSelection)
	{
		_selection = iSelection;
	}

	public String toString()
	{
		return _selection;
	}
}
