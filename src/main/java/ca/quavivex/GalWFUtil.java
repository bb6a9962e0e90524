package ca.quavivex;

import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.ibm.workflow.api.Container;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Workflow helpers of the dialogs: the logged-on service, the element names and the data
 * elements of a work item.
 */
public class GalWFUtil
{
	private static final String TRACE_NAME = "GalTrace.Workflow";

	/** The logged-on execution services, by user. */
	private static Hashtable services = new Hashtable();

	/**
	 * The execution service of the user that the GalWorkflow settings name, logged on at the first
	 * call with the user and password given there.
	 */
	public static synchronized ExecutionService getServiceFromHash()
	{
		ResourceBundle settings = ResourceBundle.getBundle("GalWorkflow");
		String user = settings.getString("user");
		ExecutionService service = (ExecutionService) services.get(user);
		if (service == null)
		{
			service = new ExecutionService();
			service.logon(user, settings.getString("password"));
			services.put(user, service);
		}
		return service;
	}

	/**
	 * Turns a widget field name into a workflow element name: '$' separates the levels and __N__
	 * stands for index N, so LCAMessage__1__$ENOCreateObject gives LCAMessage[1].ENOCreateObject.
	 */
	public static String getWFFormat(String name)
	{
		return name.replaceAll("__(\\d+)__", "[$1]").replace('$', '.');
	}

	/**
	 * The elements of the work item's input container whose names start with prefix, element name
	 * to value.
	 */
	public Hashtable getDataElements(String workItemOid, String prefix) throws FmcException
	{
		Container container = getServiceFromHash().persistentWorkItem(workItemOid).inContainer();
		Hashtable elements = new Hashtable();
		String[] leaves = container.allLeaves();
		for (int i = 0; i < leaves.length; i++)
		{
			if (leaves[i].startsWith(prefix))
				elements.put(leaves[i], container.getString(leaves[i]));
		}
		return elements;
	}

	/**
	 * Adds a text field to the frame for each element of the container of the process instance
	 * that oid names, and returns them by element name. An OID that names no process instance
	 * renders nothing.
	 */
	public Hashtable renderDataStructure(CATFrame frame, String oid, String kind)
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalWFUtil::renderDataStructure");
		Hashtable fields = new Hashtable();
		try
		{
			Container container = getServiceFromHash().persistentProcessInstance(oid).inContainer();
			String[] leaves = container.allLeaves();
			for (int i = 0; i < leaves.length; i++)
			{
				CATTextField field = new CATTextField(frame, leaves[i]);
				field.setText(container.getString(leaves[i]));
				fields.put(leaves[i], field);
			}
		}
		catch (FmcException e)
		{
			trace.println(e.messageText);
		}
		finally
		{
			trace.endMethod();
		}
		return fields;
	}
}
