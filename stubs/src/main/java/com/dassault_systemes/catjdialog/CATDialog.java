// Stand-in for the portal host's dialog toolkit: the base of every widget, with its name and visibility.
package com.dassault_systemes.catjdialog;

public class CATDialog
{
	private final String _name;
	private boolean _visible = true;

	public CATDialog(CATDialog iParent, String iName)
	{
		_name = iName;
		if (iParent instanceof CATFrame)
			((CATFrame) iParent)._widgets.add(this);
	}

	public String getName()
	{
		return _name;
	}

	public void setVisibility(boolean iVisible)
	{
		_visible = iVisible;
	}

	/** The widget's value as the console portal shows it. */
	public String toString()
	{
		return _visible ? "" : "(hidden)";
	}
}
