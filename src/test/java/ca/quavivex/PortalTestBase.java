package ca.quavivex;

import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import portal.ConsolePortal;

/**
 * Runs the dialogs the way a user does, through the console portal, on objects that the workflow
 * stand-in made, and keeps what the portal printed.
 */
public abstract class PortalTestBase
{
	private static int instanceCount;

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private PrintStream savedOut;

	protected final ConsolePortal portal = new ConsolePortal("demo");
	protected final ExecutionService service = GalWFUtil.getServiceFromHash();

	@BeforeEach
	void captureOutput()
	{
		savedOut = System.out;
		System.setOut(new PrintStream(output, true));
	}

	@AfterEach
	void restoreOutput()
	{
		System.setOut(savedOut);
	}

	/** Runs the lines in the portal and returns what they printed. */
	protected String run(String... lines)
	{
		output.reset();
		for (String line : lines)
			portal.execute(line);
		return output.toString();
	}

	/** A new instance of the template, ready to start. */
	protected ProcessInstance ready(String template) throws FmcException
	{
		return service.createProcessInstance(template, template + "-test-" + (++instanceCount));
	}

	protected ProcessInstance started(String template) throws FmcException
	{
		ProcessInstance pi = ready(template);
		pi.start();
		return pi;
	}

	/** The open work item of the instance. */
	protected WorkItem openItem(ProcessInstance pi)
	{
		for (WorkItem wi : service.queryWorkItems())
			if (wi.persistentOidOfProcessInstance().equals(pi.persistentOid()))
				return wi;
		return null;
	}

	/** Checks the instance's work items in, with no values, until the activity's is open. */
	protected WorkItem advanceTo(ProcessInstance pi, String activity) throws FmcException
	{
		WorkItem wi = openItem(pi);
		while (!wi.name().equals(activity))
		{
			wi.checkOut("demo");
			wi.checkIn(new HashMap<String, String>(), "demo");
			wi = openItem(pi);
		}
		return wi;
	}

	protected ProcessInstance named(String name)
	{
		for (ProcessInstance pi : service.queryProcessInstances())
			if (pi.name().equals(name))
				return pi;
		return null;
	}

	protected String element(ProcessInstance pi, String name)
	{
		return pi.inContainer().getString(name);
	}
}
