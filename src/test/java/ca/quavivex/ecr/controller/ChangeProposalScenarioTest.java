/*
 * Tests the dialog that creates and starts a ChangeRequest instance from the PT-ChangeRequest
 * template. Each test opens the dialog, fills fields and presses OK. It then finds the new
 * instance by name among those the service holds and checks its container and first work item. A
 * name that is already used must fail the check-in and leave the dialog open.
 */
package ca.quavivex.ecr.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChangeProposalScenarioTest extends PortalTestBase
{
	/**
	 * Opens the controller in create-and-start mode against the PT-ChangeRequest template id.
	 */
	private static final String OPEN = "open ENOVEPMChangeProposalScenarioController galcreateandstartinstance PT-ChangeRequest";

	@Test
	void okStartsTheChangeRequestWithNameAndDescriptionAndStacksItsIdCard()
	{
		// System.nanoTime makes the name differ between runs, so an earlier instance cannot match
		// it.
		String name = "Bracket-" + System.nanoTime();

		String out = run(OPEN, "set ChangeProposalDS$V_name " + name, "set ChangeProposalDS$V_description Stronger bracket", "press onOK");

		ProcessInstance pi = instance(name);
		assertNotNull(pi, out);
		assertEquals("ChangeRequest", pi.processTemplateName());
		assertEquals(name, element(pi, "ChangeProposalDS.V_name"));
		assertEquals("Stronger bracket", element(pi, "ChangeProposalDS.V_description"));
		assertEquals("CRCreationApproval", openItem(pi).name());
		int unstack = out.indexOf("unstack\n");
		// Requires the dialog's unstack to appear and to come before the ID card of the new
		// instance is stacked.
		assertTrue(unstack >= 0 && unstack < out.indexOf("stack: lcaIDCardOpen GAL-" + pi.persistentOid() + "\n"), out);
	}

	@Test
	void emptyNameIsGeneratedFromTheTemplateAndShownInTheDialog()
	{
		String out = run(OPEN, "set ChangeProposalDS$V_description Generated", "press onOK");

		// The dialog is read after OK because the generated name is written back into its name
		// field.
		String name = ((ENOVEPMChangeProposalScenarioController) portal.dialog()).ChangeProposalDS$V_name.getText();
		assertTrue(name.startsWith("ChangeRequest_"), name);
		ProcessInstance pi = instance(name);
		assertNotNull(pi, out);
		assertEquals(name, element(pi, "ChangeProposalDS.V_name"));
		assertEquals("CRCreationApproval", openItem(pi).name());
	}

	@Test
	void aNameInUseShowsTheErrorAndKeepsTheDialog()
	{
		String name = "Twice-" + System.nanoTime();
		run(OPEN, "set ChangeProposalDS$V_name " + name, "press onOK");

		String out = run(OPEN, "set ChangeProposalDS$V_name " + name, "press onOK");

		// The second run reuses the name, so its check-in must fail and nothing may be stacked or
		// unstacked.
		assertTrue(out.contains("status (error): Error.GWFWorkItem.CheckIn"), out);
		assertFalse(out.contains("stack"), out);
	}

	private ProcessInstance instance(String name)
	{
		// Linear search by name that returns the first match, or null when no instance has that
		// name.
		for (ProcessInstance pi : service.queryProcessInstances())
			if (pi.name().equals(name))
				return pi;
		return null;
	}
}
