/*
 * Opens each of six dialogs through the portal with one of three commands and checks the workflow
 * afterwards. The commands create and start a new DynamicPerformers instance from an ECO work
 * item, start a ready instance by its OID, and check a work item in from the two context search
 * dialogs. Each parameter row pairs a controller with one element it must have written and the
 * expected value.
 */
package ca.quavivex.eco.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DynamicPerformersPathsTest extends PortalTestBase
{
	static Stream<Arguments> dialogs()
	{
		// A null value expects the element to read as null, that is, left unset by the dialog.
		return Stream.of(Arguments.of("GalECOCreatorReviewController", "isCreatorReview", "Yes"),
			Arguments.of("GalECOApproverReviewController", "isApproverReview", "Yes"),
			Arguments.of("GalECOAddAffectedObject", "isReject", null),
			Arguments.of("GalECOResolveApproverLeadController", "LCAMessage.ENONextLCACommand.LCACommand", "Transfer"),
			Arguments.of("GalContextSearchController", "ENOResolveContext.POContext1", ""),
			Arguments.of("GalDPContextSearchController", "LCACommand", "GetPersonAssignments"));
	}

	@ParameterizedTest
	@MethodSource("dialogs")
	void createAndStartStartsANewInstanceWithTheValuesAndChecksTheWorkItemIn(String controller, String name, String value)
		throws Exception
	{
		WorkItem wi = openItem(started("ECO"));
		// Counted before the dialog runs, so the new instance is taken at index before; this
		// relies on queryProcessInstances listing instances in creation order.
		int before = service.queryProcessInstances().length;

		// The dialog is opened on the ECO work item's OID, and onOK must both create the new
		// instance and check that work item in.
		String out = run("open " + controller + " galcreateandstartinstance " + wi.persistentOid(), "press onOK");

		ProcessInstance[] all = service.queryProcessInstances();
		assertEquals(before + 1, all.length, out);
		ProcessInstance pi = all[before];
		assertEquals("DynamicPerformers", pi.processTemplateName());
		assertTrue(pi.name().startsWith("CreatorReview_"), pi.name());
		assertEquals(ProcessInstance.RUNNING, pi.state());
		assertEquals(value, element(pi, name));
		assertTrue(wi.isFinished());
		assertTrue(out.contains("status: WorkItem CreatorReview successfully Checkedin"), out);
	}

	@ParameterizedTest
	@MethodSource("dialogs")
	void startStartsTheReadyInstanceAndChecksItsWorkItemIn(String controller, String name, String value) throws Exception
	{
		ProcessInstance pi = ready("DynamicPerformers");

		String out = run("open " + controller + " galstartinstance " + pi.persistentOid(), "press onOK");

		// The status line names the started instance, whose OID was given, not an activity.
		assertTrue(out.contains("status: WorkItem " + pi.name() + " successfully Checkedin"), out);
		// The instance is expected to have run to its end right after onOK.
		assertEquals(ProcessInstance.FINISHED, pi.state());
		assertEquals(value, element(pi, name));
	}

	@ParameterizedTest
	@CsvSource({ "GalContextSearchController, ENOResolveContext$POContext1, ENOResolveContext.POContext1, ECO.ENGINEERING.APPROVER",
		"GalDPContextSearchController, ENOGetPersonAssignments$ENOGPARole, ENOGetPersonAssignments.ENOGPARole, APPROVER" })
	void contextSearchOkChecksTheWorkItemIn(String controller, String widget, String name, String value) throws Exception
	{
		ProcessInstance pi = started("DynamicPerformers");
		WorkItem wi = openItem(pi);

		// The widget name uses '$' between levels; getWFFormat turns ENOResolveContext$POContext1
		// into ENOResolveContext.POContext1, the name checked below.
		String out = run("open " + controller + " galcheckout " + wi.persistentOid(), "set " + widget + " " + value, "press onOK");

		assertTrue(out.contains("status: WorkItem ResolveContext successfully Checkedin"), out);
		assertEquals(value, element(pi, name));
		assertEquals(ProcessInstance.FINISHED, pi.state());
	}
}
