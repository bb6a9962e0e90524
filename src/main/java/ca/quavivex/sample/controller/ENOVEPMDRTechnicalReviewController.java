/*
 * Drives a technical-review dialog for a workflow work item: OK stamps the reviewer's new comment
 * with the date and user, puts it in front of the stored comment history, and checks the work item
 * in with both values, while Cancel cancels the work item's checkout. Both actions read the work
 * item from the dialog's data object and get the execution service from GalWFUtil. They hand the
 * workflow call to the GalCommandHandler singleton, then unstack the dialog and post a status
 * message. The private initDialogForm loads the work item's data elements, and onOK takes the
 * previous comment history from them.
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
import com.ibm.workflow.api.Item;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * 
 * Controller class for the ENOVTechnicalReviewController Page.
 * <br>
 * 
 */


public class ENOVEPMDRTechnicalReviewController extends LCABaseDialogController  {
	/**
	 * Reviewer's new comment; onOK reads its text and sends the stamped result under the key
	 * "DocDS$techcomments", which spells this field's name.
	 */
	public CATTextField DocDS$techcomments;
	public CATLabel _lblDocDS$techcomments;
	/**
	 * trace name used to set trace filters.
	 */
	private static final String TRACE_NAME = "GalTrace.Workflow";
	private static String prevComments = "";
	
	/**
	 * constructor ENOVTechnicalReviewController
	 */
	public ENOVEPMDRTechnicalReviewController() {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVTechnicalReviewController::ENOVTechnicalReviewController");
		trace.endMethod();
	}

	

	/**
	 * The base init runs before the base onCreate; any exception from either is only traced and is
	 * not rethrown.
	 */
	public void onCreate(CATDialog iDialog, CATNotification iNotification,
			Object iNotificationInfo) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVTechnicalReviewController::onCreate");

		try {

			super.init(iDialog, iNotification, iNotificationInfo);

			/**
			 * call of parent onCreate method
			 */
			super.onCreate(iDialog, iNotification, iNotificationInfo);

		} catch (Exception e) {
			trace.println(e.getMessage());
		} finally {
			trace.endMethod();
		}
	}


	/**
	 * Implement default action if no UI item specified when creating a
	 * LCAConditionalButton in the model.
	 */
	public void onOK(CATDialog iDialog, CATNotification iNotification,
			Object iNotificationInfo) {

		// An exception in any step below, such as the service lookup or the check-in, is printed
		// and reported as the check-in error, and the dialog is not unstacked.
		try {

			// Fetch the document, check to see if it null.
			ENOVIDataObject theObject = this.getDataObject(super._document);
			// With no data object there is no work item to check in, so the method returns with no
			// message and no unstack.
			if (null == theObject) {
				System.out.println("No objects");
				return;
			}

			System.out.println("nrcTrace:ENOVTechnicalReviewController In onOk...");
			/* getting Execution Service from hashtable */
			ExecutionService execServiceObj = GalWFUtil
					.getServiceFromHash();

			String uName = execServiceObj.userID();
			Hashtable hashObj = new Hashtable();
			String newcomments = DocDS$techcomments.getText();
			// An empty comment counts as none, so it adds no stamped entry to the history.
			if (null != newcomments && newcomments.trim().equals(""))
				newcomments = null;
			String sessionName = uName;
			String prevcomments = "";
			// initDialogForm returns null when its lookup throws; the get below then throws, and
			// the catch reports the check-in error.
			Hashtable dialogdata = initDialogForm(iDialog);
			
			prevcomments = (String) dialogdata.get("DocDS.techprevcomments");
			
			if (null != newcomments) {
		
				Calendar calendar = Calendar.getInstance();

				String formatedDate  =
				 GalDateFormatter. formatWorkflowDate(super. _session, calendar);

				// Builds the entry "comment on <date> by <user>:<text>", so user alice typing ok
				// gives "comment on D by alice:ok", where D comes from formatWorkflowDate.
				newcomments = "comment on "
						+ formatedDate + " by "
						+ sessionName+ ":" + newcomments; 
			}
			// The newest entry goes first, joined by five spaces: a new "comment on D2 by bob:yes"
			// and a history of "comment on D1 by alice:ok" give "comment on D2 by bob:yes
			// comment on D1 by alice:ok". With no new comment, the history is written back
			// unchanged.
			if (null != newcomments && null != prevcomments)
				prevcomments = newcomments + "     " + prevcomments;
			else if (null != newcomments) // previous coments null
				prevcomments = newcomments;
			// With neither a new nor a previous comment there is no history to write.
			if (null != prevcomments)
				hashObj.put("DocDS$techprevcomments", prevcomments);
			// The comment key is always sent, as the stamped entry or as an empty string when the
			// reviewer typed nothing or only blanks.
			if (null != newcomments)
				hashObj.put("DocDS$techcomments", newcomments);
			else
				hashObj.put("DocDS$techcomments", "");
			System.out.println("nrcTrace:hash.put");
			// The persistantOID attribute names the work item to check in, and the user passed is
			// the execution service's user, the same one named in the stamp.
			String workItemOID = theObject.getAttrString("persistantOID");
			String workItemName = theObject.getAttrString("name");
			boolean checkedIn = GalCommandHandler.getInstance()
					.checkinWorkItem(
					execServiceObj, workItemOID, hashObj, uName);
			System.out.println("nrcTrace:checkinworkItem");
			// The dialog is unstacked in both branches; a failed check-in shows the check-in
			// error.
			if (checkedIn) {
				System.out.println( "WorkItem " + workItemName + " successfully Checkedin");
				super. unstack();
				super. showStatusMessage( new Message( "WorkItem " + workItemName + " successfully Checkedin",
					3));
			} // end if
			else {
				super. unstack();
				System.out.println("Cannot checkin workitem");
				showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			}
		} catch (Exception ce) {
			System.out.println(ce);
			super. showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			// end catch
		}

	};

	/**
	 * onCancel.
	 * @param iDialog - the CATDialog
	 * @param iNotification - the notification
	 * @param iNotificationInfo - the notification Info
	 */
	public void onCancel(CATDialog iDialog, CATNotification iNotification,
					Object iNotificationInfo) {
			
			// An exception from any attribute lookup or from the cancel call goes to the catch,
			// which shows the failure and unstacks.
			try {
				System.out.println("GWFWorkItem.cancelcheckout::execute");
				ENOVIDataObject obj = super.getDataObject(super._document);
				String workItemOID = obj.getAttrString("persistantOID");
				String progname = obj.getAttrString("implementation");
				System.out.println("workitem OID is " + workItemOID
											+ " ** progname is " + progname);
				String strType = obj.getAttrString("gwftype");
				CATSession iSession = super. _session;
				String userName = GalWFUtil.getServiceFromHash().userID();
				// chk becomes true only when a work item's cancel succeeds, so every other gwftype
				// ends without the success notice.
				boolean chk = false;
				// Only the TypeWorkitem kind has its checkout cancelled; each of the other kinds
				// pushes its own error key from GalErrorMessages and shows the failure.
				if (strType.equals(GalObjectBuilder.getValue("GalWorkflowStates",
					"TypeWorkitem"))) {
					chk = GalCommandHandler.getInstance()
					.cancelCheckoutWorkItem( workItemOID, userName);
					// A false cancel result shows the failure, but control still reaches the
					// unstack below.
					if (!chk)
						showStatusMessage("ChechOut is Unsuccesfull", false);
				} else if (strType.equals(GalObjectBuilder
					.getValue("GalWorkflowStates", "ActivityNotification"))) {
				MessageStack. pushErrorMessage("GalErrorMessages",
					"Error.GWFWorkItem.Cancelcheckout.Notification", iSession);
				super. showStatusMessage("ChechOut is Unsuccesfull",false);
			
			} else if (strType.equals(GalObjectBuilder
					.getValue("GalWorkflowStates", "ProcessNotification"))) {
				MessageStack.pushErrorMessage("GalErrorMessages",
					"Error.GWFWorkItem.Cancelcheckout.Notification", iSession);
				super. showStatusMessage("ChechOut is Unsuccesfull", false);
			} else if (strType.equals(GalObjectBuilder
					.getValue("GalWorkflowStates", "TypeProcess"))) {

				MessageStack.pushErrorMessage("GalErrorMessages",
					"Error.GWFWorkItem.Cancelcheckout.ProcessActivity",
					iSession);
				super. showStatusMessage("ChechOut is Unsuccesfull", false);
			} else {
				MessageStack.pushErrorMessage("GalErrorMessages",
				"Error.GWFWorkItem.Cancelcheckout.AutomaticActivity",
				iSession);
				super. showStatusMessage("ChechOut is Unsuccesfull",
				false);
			}

			// On success, the notification message is pushed and shown, and the object-updated
			// notification is raised for the same data object.
			if (chk) {
				MessageStack.pushErrorMessage("GalNotifMessages",
				"Notification.galNotifMessages.WorkitemSuccCancelCheckedOut",
				iSession);
				super. showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
				super.raiseObjectUpdatedNotification(obj);
			}
			// The dialog is unstacked for every type; an exception above shows the failure and
			// unstacks in the catch.
			super. unstack();
		}catch (Exception e) {
			System. out. println(e.getMessage());
			showStatusMessage("ChechOut is Unsuccesfull", false);
			unstack();
		 }
	};
	/**
	 * Returns the work item's data elements as a Hashtable, from which onOK reads the comment
	 * history. The OID comes from the dialog parameter, and the service is refreshed before the
	 * work item is fetched. Any exception is traced and makes the method return null.
	 */
	private Hashtable initDialogForm(CATDialog iDialog) {
		WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow",
			"TransferController::initDialogForm");
		String wOID = "", dataFromCue = "", wfid = "", uName = "";
		Object obj = null;
		String stateName = "", scheduleDate = "";
		Hashtable dialogData = null;

		try {

			wOID = (String) super.getParameter("OID");
			ExecutionService es = GalWFUtil
			.getServiceFromHash();
			es. refresh();
			dataFromCue = ((Item) es.persistentWorkItem(wOID)). persistentOidOfProcessInstance();
			wfid = ((Item) es.persistentWorkItem(wOID)). name();

			trace.println("in onCreate: wOID is  "
			 + super. getParameter("OID"));
			GalWFUtil wfUtilObj = new GalWFUtil();
			// The elements are read by GalWFUtil.getDataElements for the same OID, with an empty
			// second argument.
			dialogData = wfUtilObj.getDataElements((String) super.getParameter("OID"), "");
		} catch (Exception ce) {
		trace.println("Exception " + ce.getMessage());
		}
		trace.endMethod();
		return dialogData;
	}


}
