// Stand-in for the portal host's system library: the user's session and its properties.
package com.dassault_systemes.catjsystem;

import java.util.Hashtable;

public class CATSession
{
	private final Hashtable _properties = new Hashtable();

	public Object getProperty(String iName)
	{
		return _properties.get(iName);
	}

	public void setProperty(String iName, Object iValue)
	{
		_properties.put(iName, iValue);
	}

	public void removeProperty(String iName)
	{
		_properties.remove(iName);
	}
}
