package ca.quavivex.workflow;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.ibm.workflow.api.Container;
import com.ibm.workflow.api.ProcessInstance;

import java.util.ArrayList;
import java.util.ResourceBundle;

/** Builds host objects and texts from workflow data. */
public class GalObjectBuilder
{
	private static GalObjectBuilder instance = new GalObjectBuilder();

	public GalObjectBuilder()
	{
	}

	public static GalObjectBuilder getInstance()
	{
		return instance;
	}

	/** The text of key in the resource bundle of that name. */
	public static String getValue(String bundle, String key)
	{
		return ResourceBundle.getBundle(bundle).getString(key);
	}

	/** The host objects of that type that stand for the process instance. */
	public ENOVIDataObject[] getProcessInstances(ProcessInstance processInstance, ENOVIType type, ENOVILogonToken token)
	{
		ENOVIDataObject object = new ENOVIDataObject(type, processInstance.persistentOid());
		object.setAttrString("name", processInstance.name());
		object.setAttrString("persistantOID", processInstance.persistentOid());
		return new ENOVIDataObject[] { object };
	}

	/**
	 * Adds a ContainerData to list for each of the leaves whose name starts with prefix, writes
	 * the same name=value pairs to buffer, one a line, and returns list.
	 */
	public static ArrayList getContainerData(ArrayList list, StringBuffer buffer, String direction, String prefix,
			String[] leaves, Container container)
	{
		for (int i = 0; i < leaves.length; i++)
		{
			if (!leaves[i].startsWith(prefix))
				continue;
			ContainerData data = new ContainerData(leaves[i], container.getString(leaves[i]));
			list.add(data);
			buffer.append(data).append('\n');
		}
		return list;
	}
}
