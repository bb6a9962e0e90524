// Stand-in for the workflow server's client API: the activity that a work item belongs to.
package com.ibm.workflow.api;

public class ActivityInstance
{
	private final String _name;

	ActivityInstance(String iName)
	{
		_name = iName;
	}

	public String name()
	{
		return _name;
	}
}
