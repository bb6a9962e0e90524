/*
 * Tests the context search panel shared by three controllers, each of which holds the project
 * value in a field of its own name. Each test opens the controller and searches for a project. It
 * then selects a table row by key and presses the panel's buttons. The printed dialog is checked
 * after each step, and in the second test the table model is read directly.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.PortalTestBase;

import com.dassault_systemes.catjdialog.CATKeyTableModel;
import com.dassault_systemes.catjdialog.CATTable;
import com.dassault_systemes.catjdialog.CATTextField;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ContextSearchTest extends PortalTestBase
{
	private Object widget(String name) throws Exception
	{
		// Finds the widget by public field name with reflection, so the name must match a public
		// field of the open dialog exactly.
		return portal.dialog().getClass().getField(name).get(portal.dialog());
	}

	/**
	 * Each row gives a controller and the widget name of its project field.
	 */
	@ParameterizedTest
	@CsvSource({ "GalContextSearchController, _newProjValue", "GalDPContextSearchController, ENOGetPersonAssignments$ENOGPAProj",
		"GalECOResolveApproverLeadController, LCAMessage$ENOGetPersonAssignments$ENOGPAProj" })
	void searchSelectAndClear(String controller, String project) throws Exception
	{
		// "*" as the project matches every row. The show command then prints the table so the rows
		// can be checked.
		String found = run("open " + controller + " galcreateandstartinstance PT-DynamicPerformers", "set " + project + " *",
			"press onSearch", "show");
		String selected = run("set _contextTable 1", "press onContextSelected", "show");
		String cleared = run("press onClear", "show");

		// Rows print as their key, a marker and their cells joined by " | ". Keys 0 and 4 are both
		// present, so the search found at least five rows.
		assertTrue(found.contains("0  ECO | ENGINEERING | APPROVER") && found.contains("4  DOCREVIEW | ENGINEERING | REVIEWER"), found);
		// A "*" after the key marks the selected row.
		assertTrue(selected.contains("1* ECO | ENGINEERING | DESIGNER"), selected);
		// The three cells of the selected row are joined with dots into the POContext1 field.
		assertTrue(selected.contains("ENOResolveContext$POContext1 (CATTextField): ECO.ENGINEERING.DESIGNER\n"), selected);
		assertTrue(selected.contains(project + " (CATTextField): ECO\n"), selected);
		assertTrue(cleared.contains("ENOResolveContext$POContext1 (CATTextField): \n"), cleared);
		assertTrue(cleared.contains("_poSelectionFrame (CATFrame): (hidden)"), cleared);
		// No "*" may remain, neither the search text nor a row marker.
		assertFalse(cleared.contains("*"), cleared);
	}

	@ParameterizedTest
	@CsvSource({ "GalContextSearchController, _newProjValue", "GalDPContextSearchController, ENOGetPersonAssignments$ENOGPAProj",
		"GalECOResolveApproverLeadController, LCAMessage$ENOGetPersonAssignments$ENOGPAProj" })
	void keyOnePastTheLastRowGivesAnEmptyCellAndSelectsNothing(String controller, String project) throws Exception
	{
		// Searching ECO gives the three rows keyed 0 to 2, and key 3 is selected, one past the
		// last.
		run("open " + controller + " galcreateandstartinstance PT-DynamicPerformers", "set " + project + " ECO", "press onSearch",
			"set _contextTable 3", "press onContextSelected");
		CATKeyTableModel model = ((CATTable) widget("_contextTable")).getKeyModel();

		assertEquals(3, model.getKeyCount());
		// Row keys are hex strings, so key 2 is "2", while a tenth row would be keyed "a".
		assertEquals("ECO", model.getCell(Integer.toHexString(2), 0));
		assertEquals("", model.getCell(Integer.toHexString(3), 0));
		// The expected ".." is what three empty cells joined by dots would give, as
		// ECO.ENGINEERING.DESIGNER does above.
		assertEquals("..", ((CATTextField) widget("ENOResolveContext$POContext1")).getText());
	}
}
