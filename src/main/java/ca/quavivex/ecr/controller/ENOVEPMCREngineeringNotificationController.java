/*
 * Drives a workflow dialog that either checks in the current work item with an optional
 * engineering notification comment or cancels its checkout. Both actions read the work item from
 * the shared _document data object. Both take the acting user from the execution service returned
 * by GalWFUtil.getServiceFromHash and delegate to the GalCommandHandler singleton. onOK stamps the
 * comment with the formatted current date and user before it goes into the check-in hash. onCancel
 * chooses its path from the item's gwftype attribute, and onCreate only runs the base init and
 * onCreate.
 */
package ca.quavivex.ecr.controller;

import ca.quavivex.GalDateFormatter;
import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATDialog;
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

public class ENOVEPMCREngineeringNotificationController extends LCABaseDialogController {
    /**
     * onOK puts the comment under a literal key spelled exactly like this field's name; nothing in
     * code links the two, so a rename must change both.
     */
    public CATTextField ChangeProposalDS$EnggNotifictionComments;

    /**
      * Name of Logger trace.
      */
     private static final String		TRACE_NAME = "GalTrace.Workflow";

    /**
     * Only records an entry and exit in the workflow trace; no state is set up here.
     */
    public ENOVEPMCREngineeringNotificationController() {
        WSTraceMgr.startMethod(TRACE_NAME, "ENOVManufacturingReviewController::ENOVManufacturingReviewController").endMethod();

    }

    /**
     * Calls the base init and then the base onCreate with the same arguments. Any exception is
     * written to the trace and swallowed, so dialog creation does not fail from here, and the
     * finally block still closes the trace entry on the early return.
     */
    public void onCreate(CATDialog catdialog, CATNotification catnotification, Object obj) {
        WSTrace wsTrace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVManufacturingReviewController::onCreate");
        try {
            super.init(catdialog, catnotification, obj);
            super.onCreate(catdialog, catnotification, obj);
        } catch(Exception e) {
            wsTrace.println(e.getMessage());
            return;
        } finally {
            wsTrace.endMethod();
        }

    }

    public void onOK(CATDialog catdialog, CATNotification catnotification, Object obj) {
        try {
            // With no data object behind the document the handler returns quietly: nothing is
            // checked in, no status is shown and unstack is not called.
            ENOVIDataObject enovDataObj = getDataObject(_document);
            if(enovDataObj == null) {
                System.out.println("No objects");
                return;
            }
             System.out.println("In onOk...");

		    // Get the service
	        ExecutionService es = GalWFUtil.getServiceFromHash();
	        // The same user ID stamps the comment and is passed as the check-in user; if the
	        // service does not implement Service, the cast throws and the outer catch reports a
	        // check-in error.
	        String provider = ((Service)es).userID();


            Hashtable hash = new Hashtable();

            String enggNotificationComments =ChangeProposalDS$EnggNotifictionComments.getText();
		    // A null or empty text leaves the key out of the hash, so no comment is sent.
		    if (null != enggNotificationComments && enggNotificationComments.trim().equals(""))
		        enggNotificationComments = null;
		    // Trimming only decides emptiness, so the stored text keeps its own spaces; text "ok"
		    // from user u at formatted date D becomes "comment on D by u:ok".
		    if (null != enggNotificationComments) {
		        Calendar cal = Calendar.getInstance();
		        String strDate = GalDateFormatter.formatWorkflowDate(_session,cal);
		        enggNotificationComments = "comment on " + strDate + " by " + provider +":" + enggNotificationComments;
		    }

	       	if(null != enggNotificationComments){
				hash.put("ChangeProposalDS$EnggNotifictionComments",enggNotificationComments );

			}
            System.out.println("nrcTrace:hash.put");
            // The persistantOID attribute, spelled as the data object stores it, identifies the
            // item to check in; name is used only in messages.
            String workItemOID = enovDataObj.getAttrString("persistantOID");
            String workItemName = enovDataObj.getAttrString("name");

            // The hash holds at most the one comment entry, and an empty hash is still passed to
            // the check-in.
            boolean status = GalCommandHandler.getInstance().checkinWorkItem(es,workItemOID,hash,provider);
            System.out.println("nrcTrace:checkinworkItem");
            // Both outcomes call unstack before showing a status: success through a Message built
            // from the item name, failure through the Error.GWFWorkItem.CheckIn key.
            if(status) {
                System.out.println("WorkItem " + workItemName + " successfully Checkedin");
                unstack();
                showStatusMessage(new Message("WorkItem " + workItemName +
    				" successfully Checkedin", 3));
            }
            else {
                unstack();
                System.out.println("Cannot checkin workitem");
                showStatusMessage("Error.GWFWorkItem.CheckIn", false);
            }
        } catch(Exception e) {
            // Any exception, such as a null text field or a failed cast, is printed and shows the
            // check-in error; this path does not call unstack.
            System.out.println(e);
            showStatusMessage("Error.GWFWorkItem.CheckIn", false);
        }
    }


    /**
     * Only a TypeWorkitem item is really cancelled. Every other gwftype pushes an error and shows
     * a failure status. A null gwftype throws, and the catch shows the failure and unstacks.
     */
    public void onCancel(CATDialog catdialog, CATNotification catnotification, Object obj) {
        try {
            System.out.println("GWFWorkItem.cancelcheckout::execute");
			// A null data object makes the next call throw, which lands in the catch that shows
			// the failure and unstacks.
			ENOVIDataObject enovidataobject = getDataObject(_document);
			String workItemOID = enovidataobject.getAttrString("persistantOID");
			String implementation = enovidataobject.getAttrString("implementation");
			System.out.println("workitem OID is " + workItemOID + " ** progname is " + implementation);
			String gwfType = enovidataobject.getAttrString("gwftype");
			CATSession catsession = _session;
			ExecutionService es = GalWFUtil.getServiceFromHash();
	        // Only the TypeWorkitem branch uses the provider, but the lookup and cast run first,
	        // so a failure here takes the catch path for every gwftype.
	        String provider = ((Service)es).userID();
			boolean cancelled = false;

			// Each expected type string comes from the GalWorkflowStates bundle through
			// GalObjectBuilder, and the first matching branch wins.
			if(gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeWorkitem"))) {
				cancelled = GalCommandHandler.getInstance().cancelCheckoutWorkItem(workItemOID, provider);
				if (!cancelled)
					showStatusMessage("ChechOut is Unsuccesfull", false);
			}
			else
			if(gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ActivityNotification"))) {
				MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", catsession);
				showStatusMessage("ChechOut is Unsuccesfull", false);
			}
			else
				if(gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ProcessNotification"))) {
					MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", catsession);
					showStatusMessage("ChechOut is Unsuccesfull", false);
				}
				else
					if(gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeProcess"))) {
						// Process-type items get the ProcessActivity message; any unmatched type
						// falls to the AutomaticActivity message below.
						MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.ProcessActivity", catsession);
						showStatusMessage("ChechOut is Unsuccesfull", false);
					}
					else {
						MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.AutomaticActivity", catsession);
						showStatusMessage("ChechOut is Unsuccesfull", false);
					}

			// cancelled is true only when the TypeWorkitem cancel succeeded; the success notice is
			// pushed through pushErrorMessage with the notification bundle before the data object
			// is passed to raiseObjectUpdatedNotification.
			if(cancelled)
			{
				MessageStack.pushErrorMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", catsession);
				showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
				raiseObjectUpdatedNotification(enovidataobject);
			}
			// unstack runs after every branch that did not throw.
			unstack();
        } catch(Exception e) {
            System.out.println(e.getMessage());
            showStatusMessage("ChechOut is Unsuccesfull", false);
            unstack();
        }
    }
}
