/*
 * Tests the four DocumentReview review dialogs and their approval dialogs. A review stamps the
 * entered comment with the date and user and puts the stamp in front of the earlier comment
 * history. An empty comment leaves the history unchanged. An approval sets its prefix's approval
 * flag. The review helper advances to an activity, checks it in with a fixed comment and returns
 * the expected stamped text.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.PortalTestBase;

import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReviewAndApprovalTest extends PortalTestBase
{
	private String review(ProcessInstance pi, String activity, String prefix) throws Exception
	{
		WorkItem wi = advanceTo(pi, activity);
		String out = run("open ENOVEPMDR" + activity + "Controller galcheckout " + wi.persistentOid(),
			"set DocDS$" + prefix + "comments Fine as is", "press onOK");
		assertTrue(out.contains("status: WorkItem " + activity + " successfully Checkedin"), out);
		// The expected stamp uses today's date in MM/dd/yyyy with two-digit month and day, the
		// user demo and the comment after a colon.
		return "comment on " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + " by demo:Fine as is";
	}

	@ParameterizedTest
	@CsvSource({ "TechnicalReview, tech, DesignReview", "DesignReview, design, ManufacturingReview",
		"ManufacturingReview, mfg, QualityReview", "QualityReview, quality, CollateReview" })
	void reviewStampsTheCommentAndPutsItBeforeTheHistory(String activity, String prefix, String next) throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		// Seeds one older history entry under the activity's prefix.
		pi.inContainer().setString("DocDS." + prefix + "prevcomments", "comment on 01/02/2020 by ann:Too long");

		String stamped = review(pi, activity, prefix);

		assertEquals(stamped, element(pi, "DocDS." + prefix + "comments"));
		// The new stamp comes first, then five spaces, then the old history.
		assertEquals(stamped + "     comment on 01/02/2020 by ann:Too long", element(pi, "DocDS." + prefix + "prevcomments"));
		assertEquals(next, openItem(pi).name());
	}

	@ParameterizedTest
	@CsvSource({ "TechnicalReview, tech", "DesignReview, design", "ManufacturingReview, mfg", "QualityReview, quality" })
	void reviewWithNoHistoryStartsItWithTheStampedComment(String activity, String prefix) throws Exception
	{
		ProcessInstance pi = started("DocumentReview");

		String stamped = review(pi, activity, prefix);

		// With no earlier history, the history holds the stamp alone, with no separator.
		assertEquals(stamped, element(pi, "DocDS." + prefix + "prevcomments"));
	}

	/**
	 * The last two rows leave the third column empty, which CsvSource passes as null.
	 */
	@ParameterizedTest
	@CsvSource({ "TechnicalReview, tech, comment on 01/02/2020 by ann:Too long", "DesignReview, design, comment on 01/02/2020 by ann:Too long",
		"ManufacturingReview, mfg, ", "QualityReview, quality, " })
	void reviewWithAnEmptyCommentLeavesTheHistoryAsItWas(String activity, String prefix, String history) throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		// For the null rows no history is seeded, so the check expects the element to stay unset.
		if (history != null)
			pi.inContainer().setString("DocDS." + prefix + "prevcomments", history);
		WorkItem wi = advanceTo(pi, activity);

		String out = run("open ENOVEPMDR" + activity + "Controller galcheckout " + wi.persistentOid(), "press onOK");

		assertTrue(out.contains("status: WorkItem " + activity + " successfully Checkedin"), out);
		// An empty comment stays empty and is not stamped.
		assertEquals("", element(pi, "DocDS." + prefix + "comments"));
		assertEquals(history, element(pi, "DocDS." + prefix + "prevcomments"));
	}

	@ParameterizedTest
	@CsvSource({ "TechApproval, tech", "DesignApproval, design", "ManufacturingApproval, mfg", "QualityApproval, quality" })
	void approvalChecksTheItemInApproved(String activity, String prefix) throws Exception
	{
		ProcessInstance pi = started("DocumentReview");
		WorkItem wi = advanceTo(pi, activity);

		// The approval dialogs' handler is named onOk, not onOK.
		String out = run("open ENOVEPMDR" + activity + "Controller galcheckout " + wi.persistentOid(), "press onOk");

		assertTrue(out.contains("status: WorkItem " + activity + " successfully Checkedin"), out);
		assertEquals("true", element(pi, "DocDS." + prefix + "approval"));
		// An approval both sets the flag and finishes the work item.
		assertTrue(wi.isFinished());
	}
}
