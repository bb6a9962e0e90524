/*
 * Drives the ECO review dialogs through the portal, each on a started ECO instance advanced to its
 * activity. It checks what onOK and onReject write into the instance container, which activity
 * opens next, and that the name and description fields are filled from the container when a dialog
 * opens.
 */
package ca.quavivex.eco.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ECODialogsTest extends PortalTestBase
{
	/**
	 * Each row names the controller, its activity, the flag element it sets, and the activity
	 * expected to open after check-in.
	 */
	@ParameterizedTest
	@CsvSource({ "GalECOCreatorReviewController, CreatorReview, isCreatorReview, ResolveApproverLead",
		"GalECOApproverReviewController, ApproverReview, isApproverReview, AddAffectedObject" })
	void okChecksTheReviewInAsApproved(String controller, String activity, String flag, String next) throws Exception
	{
		ProcessInstance pi = started("ECO");
		WorkItem wi = advanceTo(pi, activity);

		String out = run("open " + controller + " galcheckout " + wi.persistentOid(), "press onOK");

		// The dialog's unstack output must be printed directly before the success status.
		assertTrue(out.contains("unstack\nstatus: WorkItem " + activity + " successfully Checkedin"), out);
		assertEquals("Yes", element(pi, flag));
		assertEquals("False", element(pi, "isReject"));
		assertEquals(next, openItem(pi).name());
	}

	@ParameterizedTest
	@CsvSource({ "GalECOCreatorReviewController, CreatorReview, isCreatorReview, ResolveApproverLead",
		"GalECOApproverReviewController, ApproverReview, isApproverReview, AddAffectedObject" })
	void rejectSendsEveryTextWidgetWithTheRejectFlags(String controller, String activity, String flag, String next) throws Exception
	{
		ProcessInstance pi = started("ECO");
		WorkItem wi = advanceTo(pi, activity);

		// Two text widgets are filled so the test can see that reject sends their text too.
		String out = run("open " + controller + " galcheckout " + wi.persistentOid(), "set V_name ECO-7",
			"set V_description Wrong part number", "press onReject");

		assertTrue(out.contains("unstack"), out);
		assertEquals("ECO-7", element(pi, "V_name"));
		assertEquals("Wrong part number", element(pi, "V_description"));
		// Reject turns both flags around, isReject to True and the review flag to No, and names
		// the Reject transition.
		assertEquals("True", element(pi, "isReject"));
		assertEquals("No", element(pi, flag));
		assertEquals("Reject", element(pi, "LCAMessage.ENOApplyTransition.ENOATTransition"));
		// Rejecting leads to the same next activity as approving does.
		assertEquals(next, openItem(pi).name());
	}

	@ParameterizedTest
	@CsvSource({ "GalECOCreatorReviewController, CreatorReview", "GalECOApproverReviewController, ApproverReview",
		"GalECOAddAffectedObject, AddAffectedObject" })
	void openingFillsNameAndDescriptionFromTheContainer(String controller, String activity) throws Exception
	{
		ProcessInstance pi = started("ECO");
		WorkItem wi = advanceTo(pi, activity);
		// Written into the instance container after advancing and before opening, so the shown
		// text can only come from the container as it stands when the dialog opens.
		pi.inContainer().setString("V_name", "ECO-12");
		pi.inContainer().setString("V_description", "New bracket");

		// show prints each widget as "name (type): text" on its own line.
		String out = run("open " + controller + " galcheckout " + wi.persistentOid(), "show");

		assertTrue(out.contains("V_name (CATTextField): ECO-12\n"), out);
		assertTrue(out.contains("V_description (CATTextField): New bracket\n"), out);
	}

	@Test
	void addAffectedObjectOkChecksTheLastWorkItemIn() throws Exception
	{
		ProcessInstance pi = started("ECO");
		WorkItem wi = advanceTo(pi, "AddAffectedObject");

		String out = run("open GalECOAddAffectedObject galcheckout " + wi.persistentOid(), "press onOK");

		assertTrue(out.contains("status: WorkItem AddAffectedObject successfully Checkedin"), out);
		// AddAffectedObject is the last activity of the ECO process, so its check-in finishes the
		// instance.
		assertEquals(ProcessInstance.FINISHED, pi.state());
	}

	@Test
	void resolveApproverLeadOkChecksTheEnteredContextIn() throws Exception
	{
		ProcessInstance pi = started("ECO");
		WorkItem wi = advanceTo(pi, "ResolveApproverLead");

		// The '$'-separated widget names reach the container as dotted element names, as
		// getWFFormat turns them.
		String out = run("open GalECOResolveApproverLeadController galcheckout " + wi.persistentOid(),
			"set LCAMessage$ENOGetPersonAssignments$ENOGPAProj ECO", "set LCAMessage$ENOGetPersonAssignments$ENOGPAOrg ENGINEERING",
			"set LCAMessage$ENOGetPersonAssignments$ENOGPARole APPROVER", "set ECOLead jdoe", "press onOK");

		assertTrue(out.contains("status: WorkItem ResolveApproverLead successfully Checkedin"), out);
		assertEquals("ECO", element(pi, "LCAMessage.ENOGetPersonAssignments.ENOGPAProj"));
		assertEquals("ENGINEERING", element(pi, "LCAMessage.ENOGetPersonAssignments.ENOGPAOrg"));
		assertEquals("APPROVER", element(pi, "LCAMessage.ENOGetPersonAssignments.ENOGPARole"));
		assertEquals("jdoe", element(pi, "ECOLead"));
		// Besides the entered values, the dialog writes the instance's name to V_name and the
		// GetPersonAssignments command.
		assertEquals(pi.name(), element(pi, "V_name"));
		assertEquals("GetPersonAssignments", element(pi, "LCAMessage.LCACommand"));
		assertEquals("ApproverReview", openItem(pi).name());
	}
}
