// Stand-in for the portal host's data layer: makes the commands that run on host objects.
package com.dassault_systemes.enovwebsrvr.ews0infra.factory;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class ENOVCommandFactory
{
	public static ENOVIClientCommand createClientCommand(String iName, ENOVILogonToken iToken)
	{
		return new ENOVIClientCommand(iName);
	}
}
