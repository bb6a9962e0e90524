/*
 * Runs a workflow design-review dialog with one comment field. OK stamps a non-empty comment with
 * the current date and user, puts it in front of the previous comment history read from the work
 * item's data elements, and checks the work item in with both values. Cancel releases the checkout
 * only when the selected object's type is a work item and reports an error for every other type.
 * initDialogForm is called from OK rather than onCreate, so the data elements are read after a
 * service refresh at check-in time and the widgets are not prefilled when the dialog opens.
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
import com.dassault_systemes.pprnblcabase.controller.LCABaseController;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.Item;

import java.util.Calendar;
import java.util.Hashtable;

/** Dialog Controller for LC Management */
public class ENOVEPMDRDesignReviewController extends LCABaseDialogController
{
	
	/** Design comments textfield **/
	public CATTextField	DocDS$designcomments;
	/**
	 * Label for the design comment field; no method in this class reads or writes it.
	 */
	public CATLabel     _lblDocDS$designcomments;

	
	
	// Trace name.
	private static final String TRACE_NAME = "GalTrace.Workflow";
	
	//----------------------------------------------------------------------------------
	/**
	 * 
	 * Constructor ENOVEPMDRDesignReviewController.
	 *     
	 */
	//----------------------------------------------------------------------------------
	public ENOVEPMDRDesignReviewController() {

		// Trace management
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVDesignReviewController::ENOVDesignReviewController");
		
		// Only opens and closes a trace scope; all setup happens in onCreate.
		trace.endMethod();
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * 
	 * onCreate.
	 *     
	 */
	//----------------------------------------------------------------------------------
	public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iContext) {
		
		//trace
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVDesignReviewController::onCreate");
		
		// Only base-class setup runs here, and no widget is filled; an exception is traced and the
		// dialog still opens.
		try{
			//init
			((LCABaseController)this).init(iDialog, iNotification, iContext);
			super.onCreate(iDialog, iNotification, iContext);
			
		}catch(Exception e){
			//Exception Handling
			trace.println(e.getMessage());
			
		}finally{
			//end method
			trace.endMethod();					
		}
	}

	
	//--------------------------------------------------------------------------------------
	/**
	 * Event on Ok.
	 * 
	 */
	//--------------------------------------------------------------------------------------
	public void onOK( CATDialog dialog, CATNotification notify, Object data )
	{
			// The check-in table is built from the text field's current content plus the stored
			// history, so nothing else in the work item's data elements is sent back.
			try{
				ENOVIDataObject doSelected = getDataObject(this._document);
				if (doSelected == null) {
					System.out.println("No objects");
					return;
				}
				System.out.println("In onOk...");
				
				//get execution service
				ExecutionService pVExecutionService = GalWFUtil.getServiceFromHash();
				String userName = pVExecutionService.userID();
				
				Hashtable hash = new Hashtable();
                
                // A non-empty comment is prefixed with the date and user. For example, "ok" by user
                // u1 becomes "comment on <formatted date> by u1:ok". An empty one counts as none.
                String designcomments = DocDS$designcomments.getText();
                // Whitespace-only text also becomes null, so it adds nothing to the history and is
                // sent as an empty string below.
                if (null != designcomments && designcomments.trim().equals(""))
                    designcomments = null;
                if (null != designcomments)
                {
                    // Create a calendar object and store today's date in it.

                    Calendar currentDate = Calendar.getInstance();

                    // Get today's date as a String and store it in the comment.

                    String todaysDate = GalDateFormatter.formatWorkflowDate(this._session, currentDate);

                    // The date text comes from GalDateFormatter for this session, so its format
                    // follows that formatter.
                    designcomments = "comment on " + todaysDate + " by " + userName + ":" + designcomments;
                }
                
                String releasecomments = "";
                
                // Data elements are read again through initDialogForm; if that returns null, the
                // next get throws and the catch shows the check-in error without unstacking.
                Hashtable hTsave = this.initDialogForm(dialog);
                
                // The history is read under the key DocDS.designprevcomments; a missing key gives
                // null.
                releasecomments = (String) hTsave.get("DocDS.designprevcomments");

                // The newest comment goes first, joined by five spaces: a new "c2" with history
                // "c1" gives "c2     c1". With no new comment the old history is written back
                // unchanged.
                if (null != designcomments && null != releasecomments)
                {
                	releasecomments = designcomments + "     "+ releasecomments;
                }
                else if (null != designcomments)
                   releasecomments = designcomments;
                
                // With neither a new nor a previous comment there is no history to write.
                if (null != releasecomments)
                    hash.put("DocDS$designprevcomments", releasecomments);
                
				// An empty string is stored in place of null, which a Hashtable rejects.
				if (null != designcomments)
				    hash.put("DocDS$designcomments", designcomments);
				else
					hash.put("DocDS$designcomments", "");
				
				System.out.println("nrcTrace:hash.put");
				String workitemoid = doSelected.getAttrString( "persistantOID"  );				
				String piName = doSelected.getAttrString( "name"  );
				
				//call command handler
				boolean ret = GalCommandHandler.getInstance().checkinWorkItem(pVExecutionService, workitemoid, hash,userName);
				System.out.println("nrcTrace:checkinworkItem");
				// Unstack happens on both outcomes; a failure shows the check-in error.
				if (ret){
					System.out.println("WorkItem "+piName+" successfully Checkedin");
					unstack();
					// The success Message carries the selected object's name attribute and code 3.
					showStatusMessage(new Message("WorkItem "+piName+" successfully Checkedin", 3));				
				}else{			
					unstack();
					System.out.println("Cannot checkin workitem");
					showStatusMessage("Error.GWFWorkItem.CheckIn", false);
				}		
			}
			
			// Exception handling...
			catch (Exception e) {
				// An exception shows the check-in error but leaves the panel stacked, unlike both
				// outcomes above.
				System.out.println(e);
				showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			}
	}
	/**
	 * Event on Cancel.
	 * 
	 */
	//--------------------------------------------------------------------------------------
	public void onCancel(CATDialog iDialog, CATNotification iNotify, Object iData) {
		
		// Branches the same way as the approval dialog's Cancel: only the work-item type can
		// release the checkout, and every other type pushes an error and shows the failure status.
		try{
				System.out.println("GWFWorkItem.cancelcheckout::execute");
				ENOVIDataObject doSelected = getDataObject(this._document);
				String workitemoid = doSelected.getAttrString( "persistantOID"  );				
				String progname = doSelected.getAttrString( "implementation"  );	
				System.out.println("workitem OID is "+workitemoid + " ** progname is "+ progname);
				
				// A null gwftype makes the first equals call below throw, which lands in the
				// catch.
				String gwftype = doSelected.getAttrString( "gwftype" );
				
				//session
				CATSession session = this._session;
				
				ExecutionService pVExecutionService = GalWFUtil.getServiceFromHash();
				String userName = pVExecutionService.userID();
				
				//return value
				boolean ret = false; 
				
				//if workitem
				if (gwftype.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeWorkitem"))) {
					// This is the only branch that can set ret; a false result shows the failure
					// status and skips the success block.
					ret = GalCommandHandler.getInstance().cancelCheckoutWorkItem(workitemoid,userName);
					if (!ret)
						showStatusMessage("ChechOut is Unsuccesfull", false);
				}
					
				//not support
				else if (gwftype.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ActivityNotification"))){
					MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification", session);
					showStatusMessage("ChechOut is Unsuccesfull", false);
					
				//not support
				}else if (gwftype.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ProcessNotification"))){
					MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification", session);
					showStatusMessage("ChechOut is Unsuccesfull", false);
					
				//not support
				}else if (gwftype.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeProcess"))){
					MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.ProcessActivity", session);
					showStatusMessage("ChechOut is Unsuccesfull", false);
					
				//not support
				}
				else{
					// Any type not matched above falls here with the automatic-activity error.
					MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.AutomaticActivity", session);
					showStatusMessage("ChechOut is Unsuccesfull", false);
				}
					
				// Display Message in EnterpriseNet Navigator
				if (ret){
					// On success the notice is pushed onto the message stack, shown as a status,
					// and an object-updated notification is raised for the selected object.
					MessageStack.pushErrorMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", session);
					showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
					raiseObjectUpdatedNotification(doSelected);						
				}
				
				//unstack
				unstack();
			}		
		   // Exception handling...
		   catch (Exception e) {
				// A failure anywhere above, such as a null data object, still shows the failure
				// status and unstacks the panel.
				System.out.println(e.getMessage());
				showStatusMessage("ChechOut is Unsuccesfull", false);
				unstack();
			}
	}
	

	
	//----------------------------------------------------------------------------------
	/**
	 * Loads the work item's data elements and returns them in a hashtable.
	 *
	 */
	//----------------------------------------------------------------------------------
	private Hashtable initDialogForm(CATDialog dialog)
	{
		// Debug management
		WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "TransferController::initDialogForm");

		String wName = "";
		Item workItem = null;
		String piName = "";
		String piOid = "";
		// Stays null when any step below throws, and that null is returned to the caller.
		Hashtable hash = null;
		
		try{
			// The work item OID comes from the dialog's OID parameter; the same parameter is read
			// again for the trace and the data-element lookup.
			String	wOID = (String) getParameter ("OID"); 

			//get execution service
			ExecutionService pVExecutionService = GalWFUtil.getServiceFromHash();
			
			//refresh
			pVExecutionService.refresh();

			//get process instance
			piOid = pVExecutionService.persistentWorkItem(wOID).persistentOidOfProcessInstance();
			piName = pVExecutionService.persistentWorkItem(wOID).name();	
	
			//workitem name
			trace.println("in onCreate: wOID is  "+getParameter ("OID"));

			GalWFUtil galWFUtil = new GalWFUtil();

			// The table from getDataElements is returned as is; no widget is filled here.
			hash = galWFUtil.getDataElements((String) getParameter ("OID"),"");

 			
		
		}catch (Exception ee){
			// Any failure here is only traced, and the method falls through to return whatever
			// hash holds.
			trace.println("Exception "+ee.getMessage());
		}
		
		//trace
		trace.endMethod();
		return hash;
	}	
}
