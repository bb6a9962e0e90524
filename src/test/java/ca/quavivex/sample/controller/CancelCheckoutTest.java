/*
 * Tests that Cancel releases a work item's checkout in each DocumentReview and ChangeRequest
 * activity dialog. It also covers two refusals. A cancel aimed at a process instance keeps another
 * user's checkout, and a cancel on an item nobody checked out announces nothing. Each case drives
 * a controller through the portal with run and then inspects the WorkItem and the output. The
 * expected output lines and their order are part of what is checked.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CancelCheckoutTest extends PortalTestBase
{
	/**
	 * The message line printed on a successful cancel. The status line repeats its text without
	 * the "message: " prefix.
	 */
	private static final String CANCELLED = "message: The checkout of the work item was cancelled.";

	/**
	 * Each row names a template, the activity to advance to, and the controller for that activity.
	 */
	@ParameterizedTest
	@CsvSource({ "DocumentReview, CreateDocument, ENOVEPMDRCreateDocumentController",
		"DocumentReview, CoordinatorReview, ENOVEPMDRCoordinatorReviewController",
		"DocumentReview, TechnicalReview, ENOVEPMDRTechnicalReviewController",
		"DocumentReview, DesignReview, ENOVEPMDRDesignReviewController",
		"DocumentReview, ManufacturingReview, ENOVEPMDRManufacturingReviewController",
		"DocumentReview, QualityReview, ENOVEPMDRQualityReviewController",
		"DocumentReview, CollateReview, ENOVEPMDRCollateReviewController",
		"DocumentReview, TechApproval, ENOVEPMDRTechApprovalController",
		"DocumentReview, DesignApproval, ENOVEPMDRDesignApprovalController",
		"DocumentReview, ManufacturingApproval, ENOVEPMDRManufacturingApprovalController",
		"DocumentReview, QualityApproval, ENOVEPMDRQualityApprovalController",
		"ChangeRequest, CRCreationApproval, ENOVEPMCRCreationApprovalController",
		"ChangeRequest, CRCreationReject, ENOVEPMCRCreationRejectController",
		"ChangeRequest, FinancialImpactAnalysis, ENOVEPMCRFinancialImpactAnalysisController",
		"ChangeRequest, EngineeringNotification, ENOVEPMCREngineeringNotificationController",
		"ChangeRequest, ManufacturingNotification, ENOVEPMCRManufacturingNotificationController",
		"ChangeRequest, StatusReview, ENOVEPMCRStatusReviewController",
		"ChangeRequest, PromoteToECO, ENOVEPMCRPromoteToECOController" })
	void cancelReleasesTheCheckoutOfTheWorkItem(String template, String activity, String controller) throws Exception
	{
		WorkItem wi = advanceTo(started(template), activity);

		// galcheckout checks the item out as the dialog opens, so pressing Cancel has a checkout
		// to release.
		String out = run("open " + controller + " galcheckout " + wi.persistentOid(), "press onCancel");

		assertNull(wi.checkedOutBy());
		assertFalse(wi.isFinished());
		// The message line must come directly before the status line.
		assertTrue(out.contains(CANCELLED + "\nstatus: The checkout of the work item was cancelled.\n"), out);
		// The work item must be reported as updated before the dialog unstacks. The item stays
		// unfinished and is only released.
		assertTrue(out.contains("updated: " + wi.persistentOid() + "\nunstack\n"), out);
	}

	@ParameterizedTest
	@ValueSource(strings = { "CreateDocument", "CoordinatorReview", "TechnicalReview", "DesignReview", "ManufacturingReview",
		"QualityReview", "CollateReview", "TechApproval", "DesignApproval", "ManufacturingApproval", "QualityApproval" })
	void cancelOnAProcessInstanceRefusesAndReleasesNothing(String activity) throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, activity);
		// The item is checked out under the name demo first, so the test can show that the refused
		// cancel leaves this holder in place.
		wi.checkOut("demo");

		// galcancelcheckout is given the instance oid rather than a work item oid, which is the
		// case the dialog must refuse.
		String out = run("open ENOVEPMDR" + activity + "Controller galcancelcheckout " + pi.persistentOid(), "press onCancel");

		assertEquals("demo", wi.checkedOutBy());
		assertTrue(out.contains("message: The checkout of a process cannot be cancelled.\n"), out);
		// Neither the cancel message nor an update may appear.
		assertFalse(out.contains(CANCELLED) || out.contains("updated: "), out);
		// Even when refusing, the dialog must end by unstacking itself.
		assertTrue(out.endsWith("unstack\n"), out);
	}

	@Test
	void cancelOnAnItemNotCheckedOutTellsOfNoCancel() throws Exception
	{
		WorkItem wi = openItem(started("DocumentReview"));

		// Unlike the galcheckout cases, galcancelcheckout does not check the item out. There is
		// then nothing to cancel, and no cancel or update line may appear.
		String out = run("open ENOVEPMDRCreateDocumentController galcancelcheckout " + wi.persistentOid(), "press onCancel");

		assertNull(wi.checkedOutBy());
		assertFalse(out.contains(CANCELLED) || out.contains("updated: "), out);
		assertTrue(out.endsWith("unstack\n"), out);
	}
}
