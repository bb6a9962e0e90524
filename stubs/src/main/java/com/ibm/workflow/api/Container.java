// Stand-in for the workflow server's client API: the data container of a process instance, its
// elements named in dotted form such as DocDS.techcomments or LCAMessage[1].LCACommand.
package com.ibm.workflow.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Container
{
	private final Map<String, String> _values = new LinkedHashMap<String, String>();

	/** The names of the elements that hold a value, in the order they were first set. */
	public synchronized String[] allLeaves()
	{
		return _values.keySet().toArray(new String[0]);
	}

	public synchronized String getString(String iName)
	{
		return _values.get(iName);
	}

	public synchronized void setString(String iName, String iValue)
	{
		_values.put(iName, iValue);
	}
}
