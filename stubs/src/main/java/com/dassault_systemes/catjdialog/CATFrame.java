// Stand-in for the portal host's dialog toolkit: a frame that holds other widgets.
package com.dassault_systemes.catjdialog;

public class CATFrame extends CATDialog
{
	public CATFrame(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}
}
