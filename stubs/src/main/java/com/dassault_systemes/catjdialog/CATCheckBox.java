// Stand-in for the portal host's dialog toolkit: a check box with its title.
package com.dassault_systemes.catjdialog;

public class CATCheckBox extends CATDialog
{
	private boolean _state;
	private String _title = "";

	public CATCheckBox(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}

	public boolean getState()
	{
		return _state;
	}

	public void setState(boolean iState)
	{
		_state = iState;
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
		return (_state ? "[x] " : "[ ] ") + _title;
	}
}
