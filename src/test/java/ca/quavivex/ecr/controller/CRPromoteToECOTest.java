/*
 * Tests the dialog that promotes a change request to a change order. Each test starts a
 * ChangeRequest instance and walks it to its PromoteToECO work item. It then opens the controller
 * on that item through the portal's text commands and presses a button or dumps the widgets. The
 * first two tests put the ECR and ECO object ids into the LCAMessage container slots before
 * opening the dialog, because the promotion reads them from there.
 */
package ca.quavivex.ecr.controller;

import ca.quavivex.PortalTestBase;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.ibm.workflow.api.ProcessInstance;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CRPromoteToECOTest extends PortalTestBase
{
	@Test
	void okChecksInAndPromotesTheEcrAndTheEco() throws Exception
	{
		// The ECR object goes into LCAMessage[0] and the ECO into LCAMessage[1], each as its first
		// ENOValue.
		ProcessInstance pi = atPromote();
		String ecr = object("ECR");
		String eco = object("ECO");
		run("element " + pi.persistentOid() + " LCAMessage[0].ENOIO.ENOValue[0] " + ecr,
			"element " + pi.persistentOid() + " LCAMessage[1].ENOIO.ENOValue[0] " + eco);

		// run takes the open command and the button press in one call and returns their combined
		// output, which the asserts search.
		String out = run(open(pi), "press onOK");

		assertTrue(out.contains("status: WorkItem PromoteToECO successfully Checkedin"), out);
		assertEquals(ProcessInstance.FINISHED, pi.state());
		assertEquals("ApplyTransition", ENOVIDataObject.find(ecr).getAttrString("transition"));
		assertEquals("ApplyTransition", ENOVIDataObject.find(eco).getAttrString("transition"));
	}

	@Test
	void withoutTheEcoNothingIsPromotedButTheWorkItemIsCheckedIn() throws Exception
	{
		ProcessInstance pi = atPromote();
		String ecr = object("ECR");
		run("element " + pi.persistentOid() + " LCAMessage[0].ENOIO.ENOValue[0] " + ecr);

		String out = run(open(pi), "press onOK");

		// With the ECO slot left empty, the transition fails and the test expects a message saying
		// so. The work item is still checked in and the instance still finishes.
		assertTrue(out.contains("message: ApplyTransition: parameter eco is not an object of the host"), out);
		assertTrue(out.contains("ECR could not be promoted to ECO"), out);
		assertTrue(out.contains("status: WorkItem PromoteToECO successfully Checkedin"), out);
		assertEquals(ProcessInstance.FINISHED, pi.state());
		// A failed promotion must leave the ECR without a transition attribute.
		assertNull(ENOVIDataObject.find(ecr).getAttrString("transition"));
	}

	@Test
	void theDialogShowsContainerValuesAndNaForEmptyTexts() throws Exception
	{
		ProcessInstance pi = atPromote();
		run("element " + pi.persistentOid() + " ChangeProposalDS.V_description Stronger bracket");

		String out = run(open(pi), "show");

		// Widget names use '$' where container paths use '.', so ChangeProposalDS.V_description is
		// shown as ChangeProposalDS$V_description.
		assertTrue(out.contains("ChangeProposalDS$V_description (CATTextField): Stronger bracket\n"), out);
		// budget was never set, and an empty text is shown as NA.
		assertTrue(out.contains("ChangeProposalDS$budget (CATTextField): NA\n"), out);
	}

	private ProcessInstance atPromote() throws Exception
	{
		// Each call starts a fresh instance, so tests share no work item.
		ProcessInstance pi = started("ChangeRequest");
		advanceTo(pi, "PromoteToECO");
		return pi;
	}

	private String open(ProcessInstance pi)
	{
		// galcheckout is given the oid of the instance's open work item, not the instance oid.
		return "open ENOVEPMCRPromoteToECOController galcheckout " + openItem(pi).persistentOid();
	}

	private String object(String type)
	{
		String out = run("object " + type + " " + type + "-test");
		// Skips the seven characters of the last "object " in the output and keeps the token that
		// follows. For output ending "object E7\n", the result is E7.
		return out.substring(out.lastIndexOf("object ") + 7).split("\\s+")[0];
	}
}
