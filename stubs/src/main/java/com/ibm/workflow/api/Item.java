// Stand-in for the workflow server's client API: what process instances and work items share.
package com.ibm.workflow.api;

public abstract class Item
{
	public abstract String name();

	public abstract String persistentOid();

	public abstract String persistentOidOfProcessInstance();

	public abstract String processInstanceName();
}
