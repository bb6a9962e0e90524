// Stand-in for the portal host's dialog toolkit: a frame shown as a web part.
package com.dassault_systemes.catjdialog;

public class CATWebPartFrame extends CATFrame
{
	public CATWebPartFrame(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}
}
