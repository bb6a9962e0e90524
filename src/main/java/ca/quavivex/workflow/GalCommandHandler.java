package ca.quavivex.workflow;

import ca.quavivex.GalException;
import ca.quavivex.GalWFUtil;

import com.ibm.workflow.api.Container;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Carries out the dialogs' workflow commands: creating and starting process instances, and
 * checking work items in. Value keys are widget field names, turned into element names by
 * GalWFUtil.getWFFormat.
 */
public class GalCommandHandler
{
	private static GalCommandHandler instance = new GalCommandHandler();
	private static final String INSTANCE_ID = "$instanceID$";

	public static GalCommandHandler getInstance()
	{
		return instance;
	}

	/** Creates the template's instance under that name with the values, and starts it. */
	public ProcessInstance createAndStartInstance(ExecutionService service, String templateName, String instanceName,
			Hashtable values) throws GalException, FmcException
	{
		ProcessInstance pi = service.createProcessInstance(templateName, instanceName);
		setValues(pi.inContainer(), values);
		pi.start();
		return pi;
	}

	/** Gives the ready instance with that OID the values and starts it; false when it is not ready. */
	public boolean startInstance(ExecutionService service, String oid, String templateName, String instanceName,
			Hashtable values) throws GalException, FmcException
	{
		ProcessInstance pi = service.persistentProcessInstance(oid);
		if (!ProcessInstance.READY.equals(pi.state()))
			return false;
		setValues(pi.inContainer(), values);
		pi.start();
		return true;
	}

	/**
	 * Checks the work item out for the user unless it already is, and checks it in with the
	 * values. An instance's OID stands for its open work item.
	 */
	public boolean checkinWorkItem(ExecutionService service, String oid, Hashtable values, String userId)
			throws GalException, FmcException
	{
		WorkItem wi = openWorkItem(service, oid);
		if (!userId.equals(wi.checkedOutBy()))
			wi.checkOut(userId);
		wi.checkIn(toElements(values), userId);
		return true;
	}

	/** Releases the user's checkout of the work item; false when the user holds none. */
	public boolean cancelCheckoutWorkItem(String oid, String userId) throws GalException, FmcException
	{
		WorkItem wi = GalWFUtil.getServiceFromHash().persistentWorkItem(oid);
		if (!userId.equals(wi.checkedOutBy()))
			return false;
		wi.cancelCheckOut(userId);
		return true;
	}

	/** The work item with that OID or, for a process instance's OID, its open work item. */
	private WorkItem openWorkItem(ExecutionService service, String oid) throws FmcException
	{
		try
		{
			return service.persistentWorkItem(oid);
		}
		catch (FmcException notWorkItem)
		{
			WorkItem[] items = service.queryWorkItems();
			for (int i = 0; i < items.length; i++)
			{
				if (items[i].persistentOidOfProcessInstance().equals(oid))
					return items[i];
			}
			throw notWorkItem;
		}
	}

	private void setValues(Container container, Hashtable values)
	{
		Map elements = toElements(values);
		for (Object name : elements.keySet())
			container.setString((String) name, (String) elements.get(name));
	}

	private Map toElements(Hashtable values)
	{
		Map elements = new HashMap();
		for (Enumeration keys = values.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			// "$instanceID$" carries the name of the instance, which is given apart; it is no element.
			if (!INSTANCE_ID.equals(key))
				elements.put(GalWFUtil.getWFFormat(key), (String) values.get(key));
		}
		return elements;
	}
}
