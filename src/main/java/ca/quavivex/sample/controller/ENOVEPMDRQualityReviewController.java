/*
 * Runs a workflow dialog for a quality review step that stamps the reviewer's comment and puts it
 * in front of a running comment history. OK builds an update table from the DocDS$qualitycomments
 * field and the current DocDS.qualityprevcomments value. initDialogForm fetches that value from
 * the workflow service at the moment OK is pressed. The work item is then checked in under the
 * user ID of GalWFUtil's service. Cancel cancels the checkout only for a plain work item and
 * otherwise reports an error chosen by type. Creation only initialises the base controller and
 * prefills no fields.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.GalDateFormatter;
import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATLabel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.Service;

import java.util.Calendar;
import java.util.Hashtable;

public class ENOVEPMDRQualityReviewController extends LCABaseDialogController {
    private static final String TRACE_NAME = "GalTrace.Workflow";
    /**
     * onOK reads this field as the new comment; whitespace-only text counts as no comment.
     */
    public CATTextField DocDS$qualitycomments;
    public CATLabel _lblDocDS$qualitycomments;

    public ENOVEPMDRQualityReviewController() {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVQualityReviewController::ENOVQualityReviewController");
        trace.endMethod();
    }

    public void onCreate(CATDialog iDialog,CATNotification iNotification,Object iData) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVQualityReviewController::onCreate");

        // An Exception in init skips the base onCreate, and it is only traced.
        try {
            init(iDialog, iNotification, iData);
            super.onCreate(iDialog, iNotification, iData);
        } catch (Exception e) {
            trace.println(e.getMessage());
        } finally {
            trace.endMethod();
        }
    }

    public void onOK(CATDialog iDialog, CATNotification iNotification, Object iData) {
        try {
            ENOVIDataObject o = getDataObject(_document);
            // A null data object returns at once, with no status message and no unstack.
            if (o == null) {
                System.out.println("No objects");
                return;
            }
            System.out.println("In onOk...");

            //  InitiaLize service with workflow user
            ExecutionService service = GalWFUtil.getServiceFromHash();
            String userID = service.userID();

            //  Hastable containing data elements to update
            Hashtable hash = new Hashtable();

            // A null or empty text is treated as "no comment" and produces no stamped entry.
            String comment = DocDS$qualitycomments.getText();
            // Whitespace-only text such as "   " trims to "" and is dropped as well.
            if (null != comment && comment.trim().equals(""))
                comment = null;

            if (null != comment) {
                Calendar today = Calendar.getInstance();
                // The date text comes from GalDateFormatter with the session, so its format is set
                // there.
                String date = GalDateFormatter.formatWorkflowDate(_session, today);

                // For user u1 typing ok, the entry reads "comment on <date> by u1:ok", with no
                // space after the colon.
                comment = "comment on " + date + " by " + userID + ":" + comment;
            }

            String oldComment = "";
            String newComment = null;

            // The data elements are fetched again at OK time. If that fetch fails, initDialogForm
            // returns null, elts.get throws, and the catch shows the check-in error without
            // unstacking.
            Hashtable elts = initDialogForm(iDialog);
            // The history is read under the dotted name, while the update table writes the $
            // names.
            oldComment = (String)elts.get("DocDS.qualityprevcomments");

            // the new comment is prepended to the previous ones
            if ((null != comment) && (null != oldComment)) {
                // Five spaces separate entries. With old text A, the history becomes "comment on
                // <date> by u1:ok     A", newest first.
                newComment = comment + "     " + oldComment;
            } else if (null != comment) {
                newComment = comment;
            } else {
                // If both values are null, newComment is null and no history is written.
                newComment = oldComment;
            }

            // With no new comment, the old history is written back unchanged. If both are null the
            // key is left out, since a Hashtable rejects null values.
            if (null != newComment)
                hash.put("DocDS$qualityprevcomments", newComment);

            if (null != comment) {
                hash.put("DocDS$qualitycomments", comment);
            } else {
                // With no comment, the element is set to an empty string rather than left out of
                // the table.
                hash.put("DocDS$qualitycomments", "");
            }

            System.out.println("nrcTrace:hash.put");

            //  Get workitem OID from Object
            String OID = o.getAttrString("persistantOID");

            //  Get workitem name from Object
            String workItemName = o.getAttrString("name");

            //  Checkin workitem
            boolean done = GalCommandHandler.getInstance().checkinWorkItem(service, OID, hash, userID);
            System.out.println("nrcTrace:checkinworkItem");

            // unstack() runs on both outcomes. A failed check-in shows the check-in error.
            if (done) {
                System.out.println("WorkItem " + workItemName + " successfully Checkedin");
                unstack();
                showStatusMessage(new Message("WorkItem " + workItemName + " successfully Checkedin", 3));
            } else {
                unstack();
                System.out.println("Cannot checkin workitem");
                showStatusMessage("Error.GWFWorkItem.CheckIn", false);
            }
        } catch (Exception e) {
            // Any Exception above, including one from the check-in call, shows the check-in error
            // without unstacking.
            System.out.println(e);
            showStatusMessage("Error.GWFWorkItem.CheckIn", false);
        }
    }

    /**
     * Only a plain work item has its checkout cancelled. Other types push an error and leave
     * result false, so no update notification is raised. Null attributes throw into the catch,
     * which shows the failure and unstacks.
     */
    public void onCancel(CATDialog iDialog,CATNotification iNotification,Object iData) {
        try {
            System.out.println("GWFWorkItem.cancelcheckout::execute");
            ENOVIDataObject o = getDataObject(_document);
            String OID = o.getAttrString("persistantOID");
            String progname = o.getAttrString("implementation");
            System.out.println("workitem OID is " + OID + " ** progname is " + progname);

            // The type is compared in turn with GalWorkflowStates values; the first match wins,
            // and an unmatched type falls to the final else.
            String workitemType = o.getAttrString("gwftype");

            CATSession CATSession = _session;
            String UserName = GalWFUtil.getServiceFromHash().userID();
            boolean result = false;

            // depending on the type of workitem, do alternate checkOut/checkIn behavior
            if (workitemType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeWorkitem"))) {
                // Only this branch can set result; a false return shows the failure and skips the
                // success notice.
                result = GalCommandHandler.getInstance().cancelCheckoutWorkItem(OID, UserName);
                if (!result)
                	showStatusMessage("ChechOut is Unsuccesfull", false);
            }
            else if (workitemType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ActivityNotification"))) {
                MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", CATSession);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (workitemType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ProcessNotification"))) {
                MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", CATSession);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (workitemType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeProcess"))) {
                MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.ProcessActivity", CATSession);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else {
                MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.AutomaticActivity", CATSession);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            }


            if (result) {
                // On success the notification key is both pushed and shown, and an object-updated
                // notification is raised for o.
                MessageStack.pushErrorMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", CATSession);
                showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
                raiseObjectUpdatedNotification(o);
            }
            // Runs after every branch; the catch also unstacks.
            unstack();

        } catch (Exception e) {
            System.out.println(e.getMessage());
            showStatusMessage("ChechOut is Unsuccesfull", false);
            unstack();
        }
    }

    private Hashtable initDialogForm(CATDialog iDialog) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"TransferController::initDialogForm");

        String wOID = "";
        String mapping = null;
        String pOID = "";
        Hashtable hash = null;

        try {

            // The work item OID comes from the dialog parameter, not from _document.
            wOID = (String) getParameter("OID");

            // The service is refreshed before the work item is looked up.
            ExecutionService service = GalWFUtil.getServiceFromHash();

            ((Service) service).refresh();
            String processOID = service.persistentWorkItem(wOID).persistentOidOfProcessInstance();
            String workitemName = service.persistentWorkItem(wOID).name();

            // ask for parent workitem's data elements
            trace.println("in onCreate: wOID is  " + getParameter("OID"));
            // If any step above throws, hash stays null and the caller receives null.
            hash = new GalWFUtil().getDataElements((String)getParameter("OID"), "");

        } catch (Exception e) {
            trace.println("Exception " + e.getMessage());
        }

        trace.endMethod();
        return hash;
    }
}
