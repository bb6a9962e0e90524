/*
 * Tests the generic work item dialog GalActivityUsingContextController on a DocumentReview
 * instance's first item. OK must check the item in and leave CoordinatorReview open. Cancel must
 * close the dialog and release the checkout without finishing the item.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GalActivityUsingContextControllerTest extends PortalTestBase
{
	@Test
	void okChecksTheWorkItemInAndOpensTheNextOne() throws Exception
	{
		ProcessInstance pi = started("DocumentReview");

		String out = run("open GalActivityUsingContextController galcheckout " + openItem(pi).persistentOid(), "press onOK");

		// The status text here differs in wording and case from the activity-specific dialogs'
		// message.
		assertTrue(out.contains("unstack") && out.contains("status: Workitem successfully checked in"), out);
		assertEquals("CoordinatorReview", openItem(pi).name());
	}

	@Test
	void cancelReleasesTheCheckout() throws Exception
	{
		WorkItem wi = openItem(started("DocumentReview"));

		String out = run("open GalActivityUsingContextController galcheckout " + wi.persistentOid(), "press onCancel");

		// Cancel releases the checkout and must leave the work item unfinished.
		assertTrue(out.contains("closed"), out);
		assertNull(wi.checkedOutBy());
		assertFalse(wi.isFinished());
	}
}
