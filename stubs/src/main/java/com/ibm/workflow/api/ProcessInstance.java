// Stand-in for the workflow server's client API: a process instance. Started, it gives its
// creator the work item of its first activity; each work item checked in gives the next one, and
// after the last the instance is finished.
package com.ibm.workflow.api;

import java.util.List;

public class ProcessInstance extends Item
{
	public static final String READY = "Ready";
	public static final String RUNNING = "Running";
	public static final String FINISHED = "Finished";

	private final String _oid;
	private final String _name;
	private final String _template;
	private final List<String> _activities;
	private final String _creator;
	private final Container _container = new Container();
	private String _state = READY;

	ProcessInstance(String iOid, String iName, String iTemplate, List<String> iActivities, String iCreator)
	{
		_oid = iOid;
		_name = iName;
		_template = iTemplate;
		_activities = iActivities;
		_creator = iCreator;
	}

	public String name()
	{
		return _name;
	}

	public String persistentOid()
	{
		return _oid;
	}

	public String persistentOidOfProcessInstance()
	{
		return _oid;
	}

	public String processInstanceName()
	{
		return _name;
	}

	public String processTemplateName()
	{
		return _template;
	}

	public synchronized String state()
	{
		return _state;
	}

	public Container inContainer()
	{
		return _container;
	}

	public synchronized void start() throws FmcException
	{
		if (!READY.equals(_state))
			throw new FmcException("Process instance " + _name + " is " + _state + ", not " + READY);
		_state = RUNNING;
		ExecutionService.newWorkItem(this, _activities.get(0), _creator);
	}

	/** Called when the work item of an activity is checked in. */
	synchronized void activityFinished(WorkItem iDone)
	{
		int next = _activities.indexOf(iDone.name()) + 1;
		if (next < _activities.size())
			ExecutionService.newWorkItem(this, _activities.get(next), iDone.owner());
		else
			_state = FINISHED;
	}
}
