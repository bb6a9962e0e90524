// Stand-in for the portal host's data layer: a type of host object.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public class ENOVIType
{
	private final String _name;

	public ENOVIType(String iName)
	{
		_name = iName;
	}

	public String getName()
	{
		return _name;
	}
}
