/*
 * Checks what the CR creation approval dialog writes to a started ChangeRequest instance: the
 * approval and impact flags and the indexed LCAMessage entries. The first test finds the Promote
 * transition at index 0 and the engineering impact messages at 2 and 4. The second finds the
 * manufacturing impact messages at 1 and 3 and nothing at 2, 4 or 5, the financial impact setting
 * only its flag.
 */
package ca.quavivex.ecr.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CRCreationApprovalTest extends PortalTestBase
{
	@Test
	void engineeringImpactAddsMessagesTwoAndFourAfterThePromotion() throws Exception
	{
		ProcessInstance pi = started("ChangeRequest");

		String out = run("open ENOVEPMCRCreationApprovalController galcheckout " + openItem(pi).persistentOid(),
			"set ChangeProposalDS$doEnggImpact true", "show", "press onOK");

		assertTrue(out.contains("ChangeProposalDS$doEnggImpact (CATCheckBox): [x] Create an engineering impact action"), out);
		assertTrue(out.contains("status: WorkItem CRCreationApproval successfully Checkedin"), out);
		// Only the engineering box was set, so the other two impact flags are sent as the text
		// false.
		assertEquals("true", element(pi, "ChangeProposalDS.isCRCreationApproved"));
		assertEquals("true", element(pi, "ChangeProposalDS.doEnggImpact"));
		assertEquals("false", element(pi, "ChangeProposalDS.doMfgImpact"));
		assertEquals("false", element(pi, "ChangeProposalDS.doFinancialImpact"));
		assertEquals("ApplyTransition", element(pi, "LCAMessage[0].LCACommand"));
		assertEquals("Promote", element(pi, "LCAMessage[0].ENOApplyTransition.ENOATTransition"));
		assertEquals("Promote", element(pi, "LCAMessage[0].ENOApplyTransition.ENOATComment"));
		// The transition status is sent as an empty string rather than left unset.
		assertEquals("", element(pi, "LCAMessage[0].ENOApplyTransition.ENOATStatus"));
		assertEquals("CreateObject", element(pi, "LCAMessage[2].LCACommand"));
		assertEquals("ENOVIA_Action_Design", element(pi, "LCAMessage[2].ENOCreateObject.ENOCOObject.ENOObjectType"));
		assertEquals("Engg_Impact_Action", element(pi, "LCAMessage[2].ENOCreateObject.ENOCOObject.ENOCOObjectName"));
		assertEquals("AddObjectsToAction", element(pi, "LCAMessage[4].LCACommand"));
		assertEquals("ENOVIA_AFLAttachement", element(pi, "LCAMessage[4].ENOAddObjectsToAction.ENOAOARelation"));
		// No leaf exists under index 1 or 3, so the manufacturing messages are absent.
		assertEquals("[]", messages(pi, "LCAMessage[1]", "LCAMessage[3]"));
		assertEquals("CRCreationReject", openItem(pi).name());
	}

	@Test
	void manufacturingImpactAddsMessagesOneAndThreeAndFinancialImpactOnlyItsFlag() throws Exception
	{
		ProcessInstance pi = started("ChangeRequest");

		run("open ENOVEPMCRCreationApprovalController galcheckout " + openItem(pi).persistentOid(),
			"set ChangeProposalDS$doMfgImpact true", "set ChangeProposalDS$doFinancialImpact true", "press onOK");

		assertEquals("true", element(pi, "ChangeProposalDS.doMfgImpact"));
		assertEquals("false", element(pi, "ChangeProposalDS.doEnggImpact"));
		assertEquals("true", element(pi, "ChangeProposalDS.doFinancialImpact"));
		assertEquals("CreateObject", element(pi, "LCAMessage[1].LCACommand"));
		assertEquals("ENOVIA_Action_Design", element(pi, "LCAMessage[1].ENOCreateObject.ENOCOObject.ENOObjectType"));
		assertEquals("Mfg_Impact_Action", element(pi, "LCAMessage[1].ENOCreateObject.ENOCOObject.ENOCOObjectName"));
		assertEquals("", element(pi, "LCAMessage[1].ENOCreateObject.ENOCOObject.ENOCOFlagString"));
		assertEquals("AddObjectsToAction", element(pi, "LCAMessage[3].LCACommand"));
		assertEquals("ENOVIA_AFLAttachement", element(pi, "LCAMessage[3].ENOAddObjectsToAction.ENOAOARelation"));
		// With financial impact on and engineering off, nothing is written at index 2, 4 or 5.
		assertEquals("[]", messages(pi, "LCAMessage[2]", "LCAMessage[4]", "LCAMessage[5]"));
	}

	/**
	 * Names of the container leaves that start with any of the prefixes, in allLeaves order, as
	 * Arrays.toString text, so "[]" means none. The closing bracket in a prefix such as
	 * LCAMessage[1] keeps it from also matching LCAMessage[10].
	 */
	private static String messages(ProcessInstance pi, String... prefixes)
	{
		return Arrays.toString(Arrays.stream(pi.inContainer().allLeaves())
			.filter(name -> Arrays.stream(prefixes).anyMatch(name::startsWith)).toArray());
	}
}
