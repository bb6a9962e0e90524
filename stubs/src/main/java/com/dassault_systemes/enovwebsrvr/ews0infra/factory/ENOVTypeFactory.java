// Stand-in for the portal host's data layer: the engine that gives the types of host objects.
package com.dassault_systemes.enovwebsrvr.ews0infra.factory;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;

public class ENOVTypeFactory
{
	public static ENOVTypeFactory getTypeEngine(ENOVILogonToken iToken)
	{
		return new ENOVTypeFactory();
	}

	public ENOVIType getType(String iName, int iMask)
	{
		return new ENOVIType(iName);
	}
}
