/*
 * Tests GalSTCreateAndStartController, which creates and starts an instance from a template or
 * starts one that is already ready. The tests check the container values written from the form
 * fields, including the date format and the group fields. They also check that Insert puts
 * selected users into ticked groups, and that a missing date starts nothing. Each test works
 * through run and then reads the instance, its container and its first work item.
 */
package ca.quavivex.st.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GalSTCreateAndStartControllerTest extends PortalTestBase
{
	@Test
	void okOnTheTemplateCreatesAndStartsAnInstanceHoldingTheFields()
	{
		// ENOGroup__0__$privategroup is the widget for the container path
		// ENOGroup[0].privategroup.
		String out = run("open GalSTCreateAndStartController galcreateandstartinstance PT-SampleTemplate",
			"set CR_Number 42", "set CR_StartDate 01/05/2024", "set CR_EndDate 12/31/2024", "set CR_Type Major",
			"set CR_Comment Needs review", "set ENOGroup__0__$privategroup demo;", "press onOK");

		assertTrue(out.contains("unstack") && out.contains("successfully created and started"), out);
		// The test expects the new instance to be named after the template id.
		ProcessInstance pi = named("PT-SampleTemplate");
		assertNotNull(pi, out);
		assertEquals("SampleTemplate", pi.processTemplateName());
		assertEquals("42", element(pi, "CR_Number"));
		assertEquals("Needs review", element(pi, "CR_Comment"));
		assertEquals("Major", element(pi, "CR_Type"));
		// The start date entered with leading zeros is stored without them, so month 01 becomes 1
		// and day 05 becomes 5. The end date has none to drop.
		assertEquals("1/5/2024", element(pi, "CR_StartDate"));
		assertEquals("12/31/2024", element(pi, "CR_EndDate"));
		assertEquals("demo;", element(pi, "ENOGroup[0].privategroup"));
		assertEquals("SampleActivity", openItem(pi).name());
	}

	@Test
	void okOnAReadyInstanceStartsIt() throws Exception
	{
		ProcessInstance pi = ready("DocumentReview");
		String oid = pi.persistentOid();

		// The instance's elements are written before galstartinstance opens the dialog on it, so
		// show lists them.
		String out = run("element " + oid + " DocDS.d_name Doc1", "element " + oid + " DocDS.d_description First draft",
			"open GalSTCreateAndStartController galstartinstance " + oid, "show",
			"set CR_StartDate 01/05/2024", "set CR_EndDate 01/06/2024", "press onOK");

		// The attribute frame lists each container element indented under it, in the order set.
		assertTrue(out.contains("_attrFrameContainer (CATFrame): \n    DocDS.d_name (CATTextField): Doc1\n"
			+ "    DocDS.d_description (CATTextField): First draft\n"), out);
		assertTrue(out.contains("unstack") && out.contains("status: Start success full !"), out);
		// OK moves the ready instance to running and opens its first work item.
		assertEquals(ProcessInstance.RUNNING, pi.state());
		assertEquals("CreateDocument", openItem(pi).name());
	}

	@Test
	void insertPutsTheSelectedUserIdsInFrontOfEachTickedGroup()
	{
		// Search "*n*" for people, select rows 0 and 2, tick groups 0 and 1, then press Insert.
		String out = run("open GalSTCreateAndStartController galcreateandstartinstance PT-SampleTemplate",
			"set _personSearchValue *n*", "press onPersonSearch", "set _personTable 0,2",
			"set ENOGroup__0__$privategroup demo;", "set _cbPrivateGroup0 true", "set _cbPrivateGroup1 true", "press onInsert");

		GalSTCreateAndStartController dialog = (GalSTCreateAndStartController) portal.dialog();
		// The two selected ids, each followed by ";", go in front of the text already in group 0.
		assertEquals("asmith;jmartin;demo;", dialog.ENOGroup__0__$privategroup.getText(), out);
		assertEquals("asmith;jmartin;", dialog.ENOGroup__1__$privategroup.getText());
		// Group 2 was not ticked, so it stays empty.
		assertEquals("", dialog.ENOGroup__2__$privategroup.getText());
	}

	@Test
	void anEmptyDateShowsTheErrorAndStartsNothing() throws Exception
	{
		ProcessInstance pi = ready("DocumentReview");
		int instances = service.queryProcessInstances().length;

		String out = run("open GalSTCreateAndStartController galstartinstance " + pi.persistentOid(),
			"set CR_Number 42", "set CR_StartDate 01/05/2024", "press onOK");

		assertTrue(out.contains("status (error): The process instance could not be created from the template."), out);
		assertFalse(out.contains("unstack"), out);
		// The instance must stay ready, with no work item and no instance added.
		assertEquals(ProcessInstance.READY, pi.state());
		assertNull(openItem(pi));
		assertEquals(instances, service.queryProcessInstances().length);
	}
}
