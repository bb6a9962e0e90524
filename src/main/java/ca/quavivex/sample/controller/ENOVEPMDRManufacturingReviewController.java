/*
 * Drives a manufacturing-review dialog in which the user adds a manufacturing comment to a
 * workflow work item. OK stamps any non-empty comment with the time and user and re-fetches the
 * stored data elements through initDialogForm to get the earlier comment history. It prepends the
 * new comment and checks the work item in with both the current comment and the history. Cancel
 * undoes the checkout, but only for work items. Creation runs only init and the base setup, so no
 * field is filled from the workflow data.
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

public class ENOVEPMDRManufacturingReviewController extends LCABaseDialogController {
    
 
    public ENOVEPMDRManufacturingReviewController(){
		WSTrace l_MethodTrace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVManufacturingReviewController::ENOVManufacturingReviewController");
		l_MethodTrace.endMethod();
	}
    
	public void onCreate(CATDialog iDlg,CATNotification iNotification,Object iUserData){
		WSTrace l_MethodTrace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVManufacturingReviewController::onCreate");
		try
		{
			// init runs before the base onCreate; an exception from either is only traced.
			init(iDlg, iNotification, iUserData);
			super.onCreate(iDlg, iNotification, iUserData);		
		
		
		}
		catch(Exception l_Error)
		{
			l_MethodTrace.println(l_Error.getMessage());
		}
		finally
		{
			l_MethodTrace.endMethod();
		}
		return ;
	}
	
	/**
     * <b>Role:</b> Callback method for the 'Ok' button. 
     */	

	public void onOK(CATDialog iDlg, CATNotification iNotification,
			Object iUserData) {
		try {
	
			// With no document the method returns early, without checking in and without closing
			// the dialog.
			ENOVIDataObject l_doc = getDataObject(_document);
			if (l_doc == null) {
				System.out.println("No objects");
				return;
			}
			System.out.println("In onOk...");

			ExecutionService srv = GalWFUtil.getServiceFromHash();

			String userId = srv.userID();
			java.util.Hashtable hash = new java.util.Hashtable();
			
			Calendar cal;
			String workflowTime = null;
			String wfComments = null;
			// A non-empty entry becomes "comment on <time> by <user>:<text>". For example, user u1
			// typing ok gives "comment on <time> by u1:ok". An empty entry counts as none.
			wfComments = this.DocDS$mfgcomments.getText();
			// Text made only of whitespace, such as three spaces, counts as no comment.
			if ( null != wfComments && wfComments.trim().equals(""))
				wfComments = null;
			if ( null != wfComments){			
				cal = Calendar.getInstance();					
				workflowTime = GalDateFormatter.formatWorkflowDate(_session,cal);
				wfComments = "comment on "+workflowTime+" by "+userId+":"+wfComments;
			}
			
			String temp="";
			// The history is read fresh from the workflow, not from the form. If initDialogForm
			// failed and returned null, the get below throws, and the catch shows the check-in
			// error without closing the dialog.
			java.util.Hashtable tmpHash = initDialogForm(iDlg);
			// The stored history is read under the dot-form key but written back below under the
			// $-form key.
			String pc = (String)tmpHash.get("DocDS.mfgprevcomments");
			
			// The newest comment goes first, followed by five spaces and then the older text. New
			// "A" and old "B" give "A     B". If both are null, temp is null and no history is
			// written.
			if ( null != wfComments && null != pc ){
			
				String oldTextComments = pc;
				String commentSeparator="     ";
			
				temp = wfComments+commentSeparator+oldTextComments;
			}else if (null != wfComments) {
				temp = wfComments;  // first comment on this activity
			}else temp = pc;  // a null comment has been entered in the current activity.
			
		
			
			if ( null != temp)
				hash.put("DocDS$mfgprevcomments",temp);	
			
			// With no new comment the current-comment element is still sent, as an empty string.
			if ( null != wfComments)		
				hash.put("DocDS$mfgcomments",wfComments);
			else hash.put("DocDS$mfgcomments","");
			
			System.out.println("nrcTrace:hash.put");
			
			String workitemOid = l_doc.getAttrString("persistantOID");
			String workitemName = l_doc.getAttrString("name");
			// The data always carries DocDS$mfgcomments, and it carries DocDS$mfgprevcomments
			// whenever temp is non-null.
			boolean checkIn = GalCommandHandler.getInstance().checkinWorkItem (srv,workitemOid,hash,userId);
			System.out.println("nrcTrace:checkinworkItem");
			if (checkIn) {
				System.out.println("WorkItem "+ workitemName + " successfully Checkedin");							
				unstack();
				showStatusMessage(new Message("WorkItem "+ workitemName + " successfully Checkedin", 3));
			} else {
				// The dialog closes even when the check-in fails, with the check-in error.
				unstack();
				System.out.println("Cannot checkin workitem");
				showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			}
		} catch (Exception e) {
			System.out.println(e);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		}
	
	}	 
	
	/**
     * <b>Role:</b> Callback method for the 'Cancel' button. 
     */	
	public void onCancel(CATDialog iDlg,CATNotification iNotification,Object iUserData) {
    try{
        
    	System.out.println( "GWFWorkItem.cancelcheckout::execute");
        
        // A null document or a null gwftype makes a call below throw. The catch then shows the
        // failure status and still closes the dialog.
        ENOVIDataObject l_doc =getDataObject(_document);
        
        String workitemOid = l_doc.getAttrString("persistantOID");
        
        
        String progname = l_doc.getAttrString("implementation");
        
        System.out.println( "workitem OID is "+workitemOid+" ** progname is "+progname);
        String key = l_doc.getAttrString("gwftype");
        
        CATSession session = this._session;
        String username = GalWFUtil.getServiceFromHash().userID();
        boolean sucess = false;
        
    
        // Only the TypeWorkitem kind is released through cancelCheckoutWorkItem. Every other kind
        // gets a pushed error message and the failure status, and sucess stays false.
        if (key.equals(GalObjectBuilder.getValue("GalWorkflowStates","TypeWorkitem"))) {
        	sucess = GalCommandHandler.getInstance().cancelCheckoutWorkItem(workitemOid, username);
        	if (!sucess)
        		showStatusMessage("ChechOut is Unsuccesfull", false);
        }
        	
        else if (key.equals(GalObjectBuilder.getValue("GalWorkflowStates","ActivityNotification"))){
        	MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification",session);
        	showStatusMessage("ChechOut is Unsuccesfull", false);
        }else if (key.equals(GalObjectBuilder.getValue("GalWorkflowStates","ProcessNotification"))){
        	MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification",session);
        	showStatusMessage("ChechOut is Unsuccesfull", false);
        }else if (key.equals(GalObjectBuilder.getValue("GalWorkflowStates","TypeProcess"))){
        	MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.ProcessActivity",session);
        	showStatusMessage("ChechOut is Unsuccesfull", false);
        }else
        {
        	MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.AutomaticActivity",session);//error msg
        	showStatusMessage("ChechOut is Unsuccesfull", false);
        }
    	    
        
        // On success the notification is pushed and shown, and l_doc is reported as updated.
        if(sucess){
        	MessageStack.pushErrorMessage("GalNotifMessages","Notification.galNotifMessages.WorkitemSuccCancelCheckedOut",session);
        	showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
        	
            this.raiseObjectUpdatedNotification(l_doc);
            
        }
        // The dialog closes whether or not the cancel succeeded.
        unstack();
        
    }catch(Exception e){
    	System.out.println(e.getMessage());
    	showStatusMessage("ChechOut is Unsuccesfull", false);
    	unstack();
    }   
	}
	
	//Getting Old comments for Dialog
	private java.util.Hashtable initDialogForm(CATDialog iDlg) {

		WSTrace l_MethodTrace = WSTraceMgr.startMethod(TRACE_NAME,
				"TransferController::initDialogForm");
		String procInstanceName = "";
		String procInstanceOid = null;
		String procName = "";
		String procOid = "";
		String wOid="";
		java.util.Hashtable h = null;
		try {
 
			 wOid = (String) getParameter("OID");
			ExecutionService srv = GalWFUtil.getServiceFromHash();
			srv.refresh();
			procOid = ((Item)srv.persistentWorkItem(wOid)).persistentOidOfProcessInstance();
			procInstanceName = ((Item)srv.persistentWorkItem(wOid)).name();
			l_MethodTrace.println("in onCreate: wOID is  "
					+ (String) getParameter("OID"));
		h = new GalWFUtil().getDataElements((String)getParameter("OID"),"");
			
		} catch (Exception ex) {
			l_MethodTrace.println("Exception " + ex.getMessage());
		}

		l_MethodTrace.endMethod();
		return h;

	}
	
	private static final String TRACE_NAME = "GalTrace.Workflow";
	/**
	 * onOK reads the new comment from this field; nothing in this class fills it from the workflow
	 * data.
	 */
	public CATTextField DocDS$mfgcomments;
	public CATLabel _lblDocDS$mfgcomments;

}
