// Stand-in for the workflow server's client API, with the server itself: a small working
// replacement kept in memory, one per JVM. Its process templates, each an ordered list of
// activities, are read from workflow/templates.txt.
package com.ibm.workflow.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates process instances from the templates and finds instances and work items by OID, all held
 * in static maps that last only while the JVM runs, whereas the real server keeps them
 * persistently.
 */
public class ExecutionService extends Service
{
	private static final Map<String, List<String>> TEMPLATES = readTemplates();
	private static final Map<String, ProcessInstance> INSTANCES = new LinkedHashMap<String, ProcessInstance>();
	private static final Map<String, WorkItem> WORK_ITEMS = new LinkedHashMap<String, WorkItem>();

	public String[] queryProcessTemplateNames()
	{
		return TEMPLATES.keySet().toArray(new String[0]);
	}

	/** A new instance of the template, ready to start; instance names do not repeat. */
	public synchronized ProcessInstance createProcessInstance(String iTemplate, String iName) throws FmcException
	{
		if (!TEMPLATES.containsKey(iTemplate))
			throw new FmcException("Unknown process template " + iTemplate);
		for (ProcessInstance pi : INSTANCES.values())
			if (pi.name().equals(iName))
				throw new FmcException("A process instance named " + iName + " exists already");
		// OIDs here are a prefix plus a running count, so the third instance made gets PI3 and the
		// third work item WI3; the real server gives OIDs of its own.
		ProcessInstance pi = new ProcessInstance("PI" + (INSTANCES.size() + 1), iName, iTemplate, TEMPLATES.get(iTemplate), userID());
		INSTANCES.put(pi.persistentOid(), pi);
		return pi;
	}

	public synchronized ProcessInstance persistentProcessInstance(String iOid) throws FmcException
	{
		ProcessInstance pi = INSTANCES.get(iOid);
		if (pi == null)
			throw new FmcException("No process instance " + iOid);
		return pi;
	}

	public synchronized WorkItem persistentWorkItem(String iOid) throws FmcException
	{
		WorkItem wi = WORK_ITEMS.get(iOid);
		if (wi == null)
			throw new FmcException("No work item " + iOid);
		return wi;
	}

	public synchronized ProcessInstance[] queryProcessInstances()
	{
		return INSTANCES.values().toArray(new ProcessInstance[0]);
	}

	/** The open work items of the logged-on user. */
	public synchronized WorkItem[] queryWorkItems()
	{
		List<WorkItem> open = new ArrayList<WorkItem>();
		for (WorkItem wi : WORK_ITEMS.values())
			if (!wi.isFinished() && wi.owner().equals(userID()))
				open.add(wi);
		return open.toArray(new WorkItem[0]);
	}

	static synchronized WorkItem newWorkItem(ProcessInstance iInstance, String iActivity, String iOwner)
	{
		WorkItem wi = new WorkItem("WI" + (WORK_ITEMS.size() + 1), iInstance, iActivity, iOwner);
		WORK_ITEMS.put(wi.persistentOid(), wi);
		return wi;
	}

	private static Map<String, List<String>> readTemplates()
	{
		Map<String, List<String>> templates = new LinkedHashMap<String, List<String>>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				ExecutionService.class.getClassLoader().getResourceAsStream("workflow/templates.txt"), StandardCharsets.UTF_8)))
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				int colon = line.indexOf(':');
				if (colon > 0 && !line.startsWith("#"))
					templates.put(line.substring(0, colon).trim(), Arrays.asList(line.substring(colon + 1).trim().split("\\s*,\\s*")));
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return templates;
	}
}
