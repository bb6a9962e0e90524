/*
 * Tests the DocumentReview dialogs from start to rework. The start dialog creates an instance and
 * opens its ID card, and it must refuse a name already in use. The per-activity dialogs check
 * their fields into the instance container and advance it. Each test works through the portal with
 * run, then reads container elements with element and the next open work item with openItem. The
 * CollateReview and ReworkDocument dialogs are checked for the flags each button writes.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DocumentReviewTest extends PortalTestBase
{
	/**
	 * Opens the start dialog in create-and-start mode against the PT-DocumentReview template id.
	 */
	private static final String START = "open ENOVEPMDRDocumentReviewController galcreateandstartinstance PT-DocumentReview";

	@Test
	void okStartsAnInstanceWithTheEnteredNameAndOpensItsCard()
	{
		// Everything after the widget name is the text to set, so the name may contain spaces.
		String out = run(START, "set DocDS$d_name Spec sheet 7", "press onOK");

		ProcessInstance pi = named("Spec sheet 7");
		assertNotNull(pi, out);
		// The dialog must unstack itself and then stack the new instance's ID card, in that order
		// and on consecutive lines.
		assertTrue(out.contains("unstack\nstack: lcaIDCardOpen GAL-" + pi.persistentOid() + "\n"), out);
		assertTrue(out.contains("navigator: Spec sheet 7 " + pi.persistentOid()), out);
		assertEquals("Spec sheet 7", element(pi, "DocDS.d_name"));
		// Only one container leaf is expected, which suggests the entered name is the only field
		// written.
		assertEquals(1, pi.inContainer().allLeaves().length);
		assertEquals("CreateDocument", openItem(pi).name());
	}

	@Test
	void okWithABlankNameStartsTheInstanceUnderAGeneratedNameShownInTheField()
	{
		run(START);
		ENOVEPMDRDocumentReviewController dialog = (ENOVEPMDRDocumentReviewController) portal.dialog();
		// The field is filled with three spaces directly on the widget. OK must then treat a
		// whitespace-only name as empty.
		dialog.DocDS$d_name.setText("   ");

		String out = run("press onOK");

		// Read after OK, since the dialog replaces the blank with the generated name.
		String name = dialog.DocDS$d_name.getText();
		assertTrue(name.startsWith("DocumentReview_"), name);
		ProcessInstance pi = named(name);
		assertNotNull(pi, out);
		assertEquals(name, element(pi, "DocDS.d_name"));
		assertEquals("CreateDocument", openItem(pi).name());
	}

	@Test
	void okWithATakenNameStartsNothingAndKeepsTheDialogOpen() throws Exception
	{
		ProcessInstance taken = started("DocumentReview");
		// The instance count is taken before the attempt, so the count check after it proves no
		// instance was added.
		int count = service.queryProcessInstances().length;

		String out = run(START, "set DocDS$d_name " + taken.name(), "press onOK");

		assertEquals(count, service.queryProcessInstances().length);
		assertTrue(out.contains("status (error): "), out);
		// Neither an unstack nor a stack may occur, so the start dialog stays open after the
		// error.
		assertFalse(out.contains("unstack") || out.contains("stack: "), out);
	}

	@Test
	void createDocumentChecksTheDescriptionInAndOpensTheNextWorkItem() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = openItem(pi);

		// Checking out, filling the description and pressing OK happen in one run.
		String out = run("open ENOVEPMDRCreateDocumentController galcheckout " + wi.persistentOid(),
			"set DocDS$d_description First draft", "press onOK");

		assertTrue(out.contains("status: WorkItem CreateDocument successfully Checkedin"), out);
		assertEquals("First draft", element(pi, "DocDS.d_description"));
		assertEquals("CoordinatorReview", openItem(pi).name());
	}

	@Test
	void coordinatorReviewSendsEachFlagByTheStateOfItsBox() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, "CoordinatorReview");

		// Only two of the four boxes are ticked.
		String out = run("open ENOVEPMDRCoordinatorReviewController galcheckout " + wi.persistentOid(),
			"set DocDS$to_techreview true", "set DocDS$to_qualityreview true", "press onOK");

		assertTrue(out.contains("status: WorkItem CoordinatorReview successfully Checkedin"), out);
		assertEquals("true", element(pi, "DocDS.to_techreview"));
		// Unticked boxes are written as "false", not left unset.
		assertEquals("false", element(pi, "DocDS.to_mfgreview"));
		assertEquals("false", element(pi, "DocDS.to_designreview"));
		assertEquals("true", element(pi, "DocDS.to_qualityreview"));
		// With technical review ticked, TechnicalReview is the next open work item.
		assertEquals("TechnicalReview", openItem(pi).name());
	}

	@Test
	void okAgainOnACheckedInItemShowsTheErrorAndAdvancesNothing() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, "CoordinatorReview");
		// The first OK checks the item in and advances the instance.
		run("open ENOVEPMDRCoordinatorReviewController galcheckout " + wi.persistentOid(), "press onOK");

		// A second OK on the same dialog must report an error and must not unstack.
		String out = run("press onOK");

		assertTrue(out.contains("status (error): "), out);
		assertFalse(out.contains("unstack"), out);
		// The instance stays at the item the first OK opened, so the second OK advanced nothing.
		assertEquals("TechnicalReview", openItem(pi).name());
	}

	@Test
	void collateReviewShowsTheCommentsAndNaWhereThereAreNone() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, "CollateReview");
		pi.inContainer().setString("DocDS.techcomments", "tech ok");
		// An empty string and an element never set are both expected to show as NA.
		pi.inContainer().setString("DocDS.designcomments", "");

		String out = run("open ENOVEPMDRCollateReviewController galcheckout " + wi.persistentOid(), "show");

		assertTrue(out.contains("DocDS$techcomments (CATTextField): tech ok\n"), out);
		assertTrue(out.contains("DocDS$designcomments (CATTextField): NA\n"), out);
		assertTrue(out.contains("DocDS$qualityprevcomments (CATTextField): NA\n"), out);
	}

	@Test
	void collateReviewOkCompletesTheReview() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, "CollateReview");

		String out = run("open ENOVEPMDRCollateReviewController galcheckout " + wi.persistentOid(), "press onOK");

		assertTrue(out.contains("status: WorkItem CollateReview successfully Checkedin"), out);
		// OK marks the review and the rework as both complete, with no rework asked for.
		assertEquals("true", element(pi, "DocDS.isReviewComplete"));
		assertEquals("true", element(pi, "DocDS.isReviewReworkComplete"));
		assertEquals("false", element(pi, "DocDS.rework"));
		assertEquals("ReworkDocument", openItem(pi).name());
	}

	@Test
	void collateReviewReworkAsksForReworkWithADemote() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, "CollateReview");

		String out = run("open ENOVEPMDRCollateReviewController galcheckout " + wi.persistentOid(), "press onRework");

		assertTrue(out.contains("status: WorkItem CollateReview successfully Checkedin"), out);
		assertEquals("true", element(pi, "DocDS.isReviewComplete"));
		assertEquals("true", element(pi, "DocDS.rework"));
		// Unlike OK, Rework leaves isReviewReworkComplete unset and puts a Demote ApplyTransition
		// into LCAMessage.
		assertNull(element(pi, "DocDS.isReviewReworkComplete"));
		assertEquals("ApplyTransition", element(pi, "LCAMessage.LCACommand"));
		assertEquals("Demote", element(pi, "LCAMessage.ENOApplyTransition.ENOATTransition"));
		assertEquals("ReworkDocument", openItem(pi).name());
	}

	@Test
	void reworkOkChecksInWithTheReworkNotComplete() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, "ReworkDocument");

		String out = run("open ENOVEPMDRReworkDocumenttController galcheckout " + wi.persistentOid(), "press onOK");

		assertTrue(out.contains("status: WorkItem ReworkDocument successfully Checkedin"), out);
		// OK marks the rework as not complete.
		assertEquals("false", element(pi, "DocDS.isReviewComplete"));
		assertEquals("false", element(pi, "DocDS.isReviewReworkComplete"));
		assertEquals("TechApproval", openItem(pi).name());
	}

	@Test
	void reworkCancelChecksInWithTheReworkComplete() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, "ReworkDocument");

		String out = run("open ENOVEPMDRReworkDocumenttController galcheckout " + wi.persistentOid(), "press onCancel");

		assertTrue(out.contains("status: WorkItem ReworkDocument successfully Checkedin"), out);
		// Cancel also checks the item in, but marks the rework as complete, and both lead to
		// TechApproval.
		assertEquals("false", element(pi, "DocDS.isReviewComplete"));
		assertEquals("true", element(pi, "DocDS.isReviewReworkComplete"));
		assertEquals("TechApproval", openItem(pi).name());
	}
}
