// Stand-in for the portal host's dialog toolkit: a frame that holds other widgets.
package com.dassault_systemes.catjdialog;

import java.util.ArrayList;
import java.util.List;

public class CATFrame extends CATDialog
{
	/** The widgets made in the frame. */
	final List<CATDialog> _widgets = new ArrayList<CATDialog>();

	public CATFrame(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}

	/** Then one line a widget made in the frame: its name, type and value. */
	public String toString()
	{
		StringBuilder out = new StringBuilder(super.toString());
		for (CATDialog widget : _widgets)
			out.append("\n    ").append(widget.getName()).append(" (").append(widget.getClass().getSimpleName()).append("): ").append(widget);
		return out.toString();
	}
}
