/*
 * Tests GalSTController, the base dialog for a checked-out work item. It covers check-in, cancel,
 * the attach panel and two read failures. The first is an unknown work item id. The second is a
 * container value that cannot be parsed into a date widget, shown by the nested DatedController
 * subclass, which adds widgets named after container elements. The state of the work items is
 * compared before and after a failure to show that nothing changed.
 */
package ca.quavivex.st.controller;

import ca.quavivex.PortalTestBase;

import com.dassault_systemes.catjdialog.CATDateEditor;
import com.dassault_systemes.catjdialog.CATTextField;
import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GalSTControllerTest extends PortalTestBase
{
	@Test
	void okChecksTheWorkItemInAndOpensTheNextOne() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");

		String out = run("open GalSTController galcheckout " + openItem(pi).persistentOid(), "press onOK");

		assertTrue(out.contains("unstack") && out.contains("status: Workitem successfully checked in"), out);
		assertEquals("CoordinatorReview", openItem(pi).name());
	}

	@Test
	void cancelReleasesTheCheckout() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = openItem(pi);

		String out = run("open GalSTController galcheckout " + wi.persistentOid(), "press onCancel");

		assertTrue(out.contains("closed"), out);
		assertNull(wi.checkedOutBy());
		assertFalse(wi.isFinished());
	}

	@Test
	void attachStacksTheInstancePanelAndKeepsTheActivityName() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");

		// Attach stacks a panel for the instance, given the instance oid rather than the work
		// item's.
		String out = run("open GalSTController galcheckout " + openItem(pi).persistentOid(), "press onAttach");

		assertTrue(out.contains("stack: galAttach GAL-" + pi.persistentOid()), out);
		// The session must still hold the name of the activity whose item was opened.
		assertEquals("CreateDocument", portal.dialog()._session.getProperty("actName"));
	}

	@Test
	void anUnknownWorkItemShowsTheReadAndCheckInErrorsAndChangesNothing() throws Exception
	{
		started("DocumentReview");
		// Records every work item oid so a change can be detected after the failed OK.
		String open = openOids();

		// WI999 does not exist, so the read fails, and the test expects the dialog to unstack
		// during the open.
		String opened = run("open GalSTController galopen WI999");
		String out = run("press onOK");

		assertTrue(opened.contains("status (error): The data of the work item could not be read.\nunstack\n"), opened);
		// OK after the failed read must report the check-in error without unstacking.
		assertTrue(out.contains("status (error): The work item could not be checked in."), out);
		assertFalse(out.contains("unstack"), out);
		assertEquals(open, openOids());
	}

	@Test
	void aDateThatDoesNotParseLeavesOnlyItsOwnWidgetUnfilled() throws Exception
	{
		WorkItem wi = openItem(started("SampleTemplate"));
		// A start date that is not a date, next to an ordinary comment.
		wi.inContainer().setString("CR_StartDate", "next week");
		wi.inContainer().setString("CR_Comment", "Needs review");

		// getName gives the nested class's binary name, GalSTControllerTest$DatedController, which
		// the open command is given.
		String out = run("open " + DatedController.class.getName() + " galcheckout " + wi.persistentOid(), "show");

		assertTrue(out.contains("status (error): The data of the work item could not be read."), out);
		// Only the date widget stays empty, while the comment is still filled.
		assertTrue(out.contains("CR_StartDate (CATDateEditor): \n"), out);
		assertTrue(out.contains("CR_Comment (CATTextField): Needs review\n"), out);
	}

	/** A work item dialog of the kind that GalSTController is the base of. */
	public static class DatedController extends GalSTController
	{
		/**
		 * Public fields with the same names as the container elements the test sets, which the
		 * test expects the dialog to fill.
		 */
		public CATDateEditor CR_StartDate;
		public CATTextField CR_Comment;
	}

	private String openOids()
	{
		// Joins all work item oids, each followed by a space.
		StringBuilder oids = new StringBuilder();
		for (WorkItem wi : service.queryWorkItems())
			oids.append(wi.persistentOid()).append(' ');
		return oids.toString();
	}
}
