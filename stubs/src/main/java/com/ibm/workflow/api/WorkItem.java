// Stand-in for the workflow server's client API: the work item of one activity of a process
// instance. A user checks it out, then checks it in with values for the instance's container, or
// cancels the checkout.
package com.ibm.workflow.api;

import java.util.Map;

public class WorkItem extends Item
{
	private final String _oid;
	private final ProcessInstance _instance;
	private final String _activity;
	private final String _owner;
	private String _checkedOutBy;
	private boolean _finished;

	WorkItem(String iOid, ProcessInstance iInstance, String iActivity, String iOwner)
	{
		_oid = iOid;
		_instance = iInstance;
		_activity = iActivity;
		_owner = iOwner;
	}

	public String name()
	{
		return _activity;
	}

	public String persistentOid()
	{
		return _oid;
	}

	public String persistentOidOfProcessInstance()
	{
		return _instance.persistentOid();
	}

	public String processInstanceName()
	{
		return _instance.name();
	}

	public ActivityInstance activityInstance()
	{
		return new ActivityInstance(_activity);
	}

	/** The container of the process instance, which the work item reads and fills. */
	public Container inContainer()
	{
		return _instance.inContainer();
	}

	public String owner()
	{
		return _owner;
	}

	public synchronized boolean isFinished()
	{
		return _finished;
	}

	/** The user who holds the checkout, or null. */
	public synchronized String checkedOutBy()
	{
		return _checkedOutBy;
	}

	public synchronized void checkOut(String iUser) throws FmcException
	{
		if (_finished)
			throw new FmcException("Work item " + _oid + " is finished");
		if (_checkedOutBy != null && !_checkedOutBy.equals(iUser))
			throw new FmcException("Work item " + _oid + " is checked out by " + _checkedOutBy);
		_checkedOutBy = iUser;
	}

	/** Stores the values, by element name, in the instance's container and finishes the item. */
	public synchronized void checkIn(Map<String, String> iValues, String iUser) throws FmcException
	{
		if (_finished || !iUser.equals(_checkedOutBy))
			throw new FmcException("Work item " + _oid + " is not checked out by " + iUser);
		for (Map.Entry<String, String> value : iValues.entrySet())
			_instance.inContainer().setString(value.getKey(), value.getValue());
		_finished = true;
		_checkedOutBy = null;
		_instance.activityFinished(this);
	}

	public synchronized void cancelCheckOut(String iUser) throws FmcException
	{
		if (_finished || !iUser.equals(_checkedOutBy))
			throw new FmcException("Work item " + _oid + " is not checked out by " + iUser);
		_checkedOutBy = null;
	}
}
