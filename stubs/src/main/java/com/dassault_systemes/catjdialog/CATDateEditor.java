// Stand-in for the portal host's dialog toolkit: a date editor, null while empty.
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATDate;

public class CATDateEditor extends CATDialog
{
	private CATDate _date;

	public CATDateEditor(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}

	public CATDate getDate()
	{
		return _date;
	}

	public void setDate(CATDate iDate)
	{
		_date = iDate;
	}

	public String toString()
	{
		return _date == null ? "" : _date.toString();
	}
}
