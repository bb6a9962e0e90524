/*
 * Drives the change request dialogs that follow CRCreationApproval, each on a ChangeRequest
 * instance advanced to its activity. The tests check which fields each dialog sends on check-in,
 * how notification comments are stamped, the message that StatusReview adds, and which activity
 * opens next. One test finishes the work item outside the dialog to reach the error path.
 */
package ca.quavivex.ecr.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CRCheckInTest extends PortalTestBase
{
	@Test
	void creationRejectChecksInWithoutTheShownFields() throws Exception
	{
		ProcessInstance pi = at("CRCreationReject");

		// The budget widget is set, yet CRCreationReject does not send it, so the element stays
		// unset.
		String out = run(open("ENOVEPMCRCreationRejectController", pi), "set ChangeProposalDS$budget 999", "press onOK");

		assertTrue(out.contains("status: WorkItem CRCreationReject successfully Checkedin"), out);
		assertNull(element(pi, "ChangeProposalDS.budget"));
		assertEquals("FinancialImpactAnalysis", openItem(pi).name());
	}

	@Test
	void financialImpactAnalysisChecksTheBudgetIn() throws Exception
	{
		ProcessInstance pi = at("FinancialImpactAnalysis");

		String out = run(open("ENOVEPMCRFinancialImpactAnalysisController", pi), "set ChangeProposalDS$budget 25000", "press onOK");

		assertTrue(out.contains("status: WorkItem FinancialImpactAnalysis successfully Checkedin"), out);
		assertEquals("25000", element(pi, "ChangeProposalDS.budget"));
		assertEquals("EngineeringNotification", openItem(pi).name());
	}

	@Test
	void aWorkItemFinishedMeanwhileShowsTheCheckInErrorAndKeepsTheDialog() throws Exception
	{
		ProcessInstance pi = at("FinancialImpactAnalysis");
		WorkItem wi = openItem(pi);
		// This first run opens the dialog and fills the field; the dialog stays open for the later
		// press.
		run(open("ENOVEPMCRFinancialImpactAnalysisController", pi), "set ChangeProposalDS$budget 25000");
		// Checking the work item in directly, with no values, finishes it before the dialog's
		// onOK.
		wi.checkIn(new HashMap<String, String>(), "demo");

		String out = run("press onOK");

		// The status carries the error key, the dialog is not unstacked, and the budget is never
		// written because the direct check-in sent no values.
		assertTrue(out.contains("status (error): Error.GWFWorkItem.CheckIn"), out);
		assertFalse(out.contains("unstack"), out);
		assertNull(element(pi, "ChangeProposalDS.budget"));
		assertEquals("EngineeringNotification", openItem(pi).name());
	}

	@Test
	void engineeringNotificationStampsTheCommentWithDateAndUser() throws Exception
	{
		ProcessInstance pi = at("EngineeringNotification");

		run(open("ENOVEPMCREngineeringNotificationController", pi), "set ChangeProposalDS$EnggNotifictionComments Drawings updated", "press onOK");

		// The stored comment is prefixed with the check-in date as MM/dd/yyyy, the form that
		// GalDateFormatter writes, and with the user ID.
		assertEquals("comment on " + today() + " by demo:Drawings updated", element(pi, "ChangeProposalDS.EnggNotifictionComments"));
		assertEquals("ManufacturingNotification", openItem(pi).name());
	}

	@Test
	void manufacturingNotificationStampsTheCommentWithDateAndUser() throws Exception
	{
		ProcessInstance pi = at("ManufacturingNotification");

		run(open("ENOVEPMCRManufacturingNotificationController", pi), "set ChangeProposalDS$MfgNotifictionComments Tooling ready", "press onOK");

		assertEquals("comment on " + today() + " by demo:Tooling ready", element(pi, "ChangeProposalDS.MfgNotifictionComments"));
		assertEquals("StatusReview", openItem(pi).name());
	}

	@ParameterizedTest
	@CsvSource({ "EngineeringNotification, EnggNotifictionComments", "ManufacturingNotification, MfgNotifictionComments" })
	void aNotificationWithAnEmptyCommentSendsNone(String activity, String comments) throws Exception
	{
		ProcessInstance pi = at(activity);

		run(open("ENOVEPMCR" + activity + "Controller", pi), "press onOK");

		// With no comment text the element is not sent at all, not even as a bare stamp, yet the
		// work item is still checked in.
		assertNull(element(pi, "ChangeProposalDS." + comments));
		assertFalse(openItem(pi).name().equals(activity));
	}

	@Test
	void statusReviewAsksForTheEcoToBeCreated() throws Exception
	{
		ProcessInstance pi = at("StatusReview");

		String out = run(open("ENOVEPMCRStatusReviewController", pi), "press onOK");

		assertTrue(out.contains("status: WorkItem StatusReview successfully Checkedin"), out);
		// Index 1 of the LCAMessage array asks for an ENOVIA_ECO object to be created.
		assertEquals("CreateObject", element(pi, "LCAMessage[1].LCACommand"));
		assertEquals("ENOVIA_ECO", element(pi, "LCAMessage[1].ENOCreateObject.ENOCOObject.ENOObjectType"));
		assertEquals("ECOObject", element(pi, "LCAMessage[1].ENOCreateObject.ENOCOObject.ENOCOObjectName"));
		assertEquals("PromoteToECO", openItem(pi).name());
	}

	/**
	 * Each call starts a new ChangeRequest instance; advanceTo checks every earlier activity in
	 * with no values.
	 */
	private ProcessInstance at(String activity) throws FmcException
	{
		ProcessInstance pi = started("ChangeRequest");
		advanceTo(pi, activity);
		return pi;
	}

	/**
	 * Uses the instance's current open work item, so it must be called after advancing; with none
	 * open, openItem gives null and persistentOid throws NullPointerException.
	 */
	private String open(String controller, ProcessInstance pi)
	{
		return "open " + controller + " galcheckout " + openItem(pi).persistentOid();
	}

	/**
	 * Same pattern as GalDateFormatter.formatWorkflowDate, so the expected stamp matches the one
	 * the dialog writes on the same day.
	 */
	private static String today()
	{
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
	}
}
