// Stand-in for the portal host's commands: the command that opened a dialog.
package com.dassault_systemes.pprnblcabase.pprcommand;

public class PPRCommand
{
	private final String _name;

	public PPRCommand(String iName)
	{
		_name = iName;
	}

	public String getName()
	{
		return _name;
	}
}
