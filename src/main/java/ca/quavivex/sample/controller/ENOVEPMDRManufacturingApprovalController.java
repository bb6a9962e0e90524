/*
 * Drives a manufacturing-approval dialog for a workflow work item. On creation it runs the base
 * dialog setup, then fetches the work item's data elements through GalWFUtil and copies each value
 * into the matching public widget field by reflection. OK checks the work item in with one data
 * element that marks approval as true. Cancel undoes the checkout, but only for work items.
 * Loading finds the work item by the OID dialog parameter, while check-in and cancel use the
 * document's persistantOID attribute.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDateEditor;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATDate;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.Item;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class ENOVEPMDRManufacturingApprovalController extends LCABaseDialogController {
    

    public ENOVEPMDRManufacturingApprovalController(){
		WSTrace l_MethodTrace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVManufacturingApprovalController::ENOVManufacturingApprovalController");
		l_MethodTrace.endMethod();
	}
    
	public void onCreate(CATDialog iDlg,CATNotification iNotification,Object iUserData){
		WSTrace l_MethodTrace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVManufacturingApprovalController::onCreate");
		try
		{
			// init runs before the base onCreate, and the form fill comes last; an exception from
			// any of the three is only traced, so a failure in init or the base setup leaves every
			// field unfilled.
			init(iDlg, iNotification, iUserData);
			super.onCreate(iDlg, iNotification, iUserData);
			
			initDialogForm(iDlg);
		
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
     * <b>Role:</b> Callback method for the 'Cancel' button. 
     */	
	public void onCancel(CATDialog iDlg,CATNotification iNotification,Object iUserData) {
    try{
        
    	System.out.println( "GWFWorkItem.cancelcheckout::execute");
        
        // A null document makes the next call throw; the catch then shows the failure status and
        // still closes the dialog.
        ENOVIDataObject l_doc =getDataObject(_document);
        
        String workitemOid = l_doc.getAttrString("persistantOID");
        
        
        String progname = l_doc.getAttrString("implementation");
        
        System.out.println( "workitem OID is "+workitemOid+" ** progname is "+progname);
        String key = l_doc.getAttrString("gwftype");
        
        CATSession session = this._session;
        String username = GalWFUtil.getServiceFromHash().userID();
        boolean sucess = false;
        
    
        // Only the TypeWorkitem kind is actually released through cancelCheckoutWorkItem.
        // Notification, process and any other kind get a pushed error message and the failure
        // status, and sucess stays false. A null gwftype makes equals throw and ends in the catch.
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
    	    
        
        // On success the notification message is both pushed and shown, and
        // raiseObjectUpdatedNotification reports l_doc as updated.
        if(sucess){
        	MessageStack.pushErrorMessage("GalNotifMessages","Notification.galNotifMessages.WorkitemSuccCancelCheckedOut",session);
        	showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
        	
            this.raiseObjectUpdatedNotification(l_doc);
            
        }
        // The dialog closes whether or not the cancel succeeded; the catch closes it too.
        unstack();
        
    }catch(Exception e){
    	System.out.println(e.getMessage());
    	showStatusMessage("ChechOut is Unsuccesfull", false);
    	unstack();
    }   

	}
	
	
	/**
     * <b>Role:</b> Callback method for the 'Ok' button. 
     */	
	
	public void onOk(CATDialog iDlg, CATNotification iNotification,
			Object iUserData) {
		try {
	
			ENOVIDataObject l_doc = getDataObject(_document);
			// With no document the method returns without checking in and without closing the
			// dialog.
			if (l_doc == null) {
				System.out.println("No objects");
				return;
			}
			System.out.println("In onOk...");

			ExecutionService srv = GalWFUtil.getServiceFromHash();

			String userId = srv.userID();
			java.util.Hashtable hash = new java.util.Hashtable();
						
			// Only the approval flag goes into the check-in data; the comment fields on the form
			// are not read here. The key keeps the $ form used by the field names.
			hash.put("DocDS$mfgapproval","true");
			
			String workitemOid = l_doc.getAttrString("persistantOID");
			String workitemName = l_doc.getAttrString("name");
			boolean checkIn = GalCommandHandler.getInstance().checkinWorkItem (srv,workitemOid,hash,userId);
			if (checkIn) {
				System.out.println("WorkItem "+ workitemName + " successfully Checkedin");							
				// The dialog closes on both outcomes; a failed check-in shows the check-in error.
				unstack();
				showStatusMessage(new Message("WorkItem "+ workitemName + " successfully Checkedin", 3));
			} else {
				unstack();
				System.out.println("Cannot checkin workitem");
				showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			}
		} catch (Exception e) {
			// An exception thrown before unstack leaves the dialog open and only shows the
			// check-in error.
			System.out.println(e);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		}
	
	}	 
	
	/**
	 * Walks every field declared on this class and looks up its name, converted when it holds a $,
	 * in the data hashtable. When a value is found, a text field gets the string, a date editor
	 * gets a date parsed as MM/dd/yyyy, and a combo box gets it as its selection. A field with no
	 * value, or whose runtime class is none of those three, is skipped.
	 */
	private void populateDialog(java.util.Hashtable hash){
		WSTrace l_MethodTrace = WSTraceMgr.startMethod(TRACE_NAME, "GalE10AddDocumentsController::populateDialog");
		try{
			Field[] flds = this.getClass().getDeclaredFields();
			
			for (int q = 0; q < flds.length; q++){
				Field f = flds[q];
				String fname = f.getName();
				System.err.println("fname is "+fname);
				//Bean ids that have a $ in them
				//need to change back to the . format.
				
				if (fname.indexOf('$') != -1)
					fname = GalWFUtil.getWFFormat(fname);
				
				// The widget type is matched by exact class name, so an instance of a subclass of
				// one of these widgets is not filled. A value that is not a String makes the cast
				// throw.
				if ((hash.get(fname) != null) && 
						(f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField"))){
					String fvalue = (String) hash.get(fname);
						((CATTextField)f.get(this)).setText(fvalue);
				}
				
				else if ((hash.get(fname) != null) && 
						(f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor"))){
						String fdate = (String) hash.get(fname);
						// A value not in month/day/four-digit-year form makes parse throw. Because
						// one try covers the whole loop, any exception stops the filling of every
						// field after this one.
						SimpleDateFormat m_format = new SimpleDateFormat("MM/dd/yyyy");
						CATDate l_date = new CATDate(m_format.parse(fdate)) ; 
						((CATDateEditor)f.get(this)).setDate(l_date);
						
				}
				
				else if ((hash.get(fname) != null) && 
						(f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox"))){
					String fvalue = (String) hash.get(fname);
					((CATComboBox)f.get(this)).setSelection(fvalue);
						
				} 
				
			}
			
			
		}
		catch(Exception e){
			l_MethodTrace.printError(e.getMessage());
		}
		finally{
			l_MethodTrace.endMethod();
		}
		
	}
	
	
	/**
	 * Refreshes the execution service and reads the process-instance OID and name of the work item
	 * named by the OID parameter into locals. It then loads that work item's data elements and
	 * hands them to populateDialog. Any exception is traced and leaves the form unfilled.
	 */
	private void initDialogForm(CATDialog iDlg) {

		WSTrace l_MethodTrace = WSTraceMgr.startMethod(TRACE_NAME,
				"TransferController::initDialogForm");
		String procInstanceName = "";
		String procInstanceOid = null;
		String procName = "";
		String procOid = "";
		try {
 
			String wOid = (String) getParameter("OID");
			ExecutionService srv = GalWFUtil.getServiceFromHash();
			srv.refresh();
			procOid = ((Item)srv.persistentWorkItem(wOid)).persistentOidOfProcessInstance();
			procInstanceName = ((Item)srv.persistentWorkItem(wOid)).name();
			l_MethodTrace.println("in onCreate: wOID is  "
					+ (String) getParameter("OID"));
		java.util.Hashtable h = new GalWFUtil().getDataElements((String)getParameter("OID"),"");
		populateDialog(h);		
			
		} catch (Exception ex) {
			l_MethodTrace.println("Exception " + ex.getMessage());
		}

		l_MethodTrace.endMethod();

	}
	
	private static final String TRACE_NAME = "GalTrace.Workflow";
	/**
	 * These field names are the keys populateDialog looks up, so renaming one stops that widget
	 * from being filled.
	 */
	public CATTextField DocDS$techcomments;
    public CATTextField DocDS$designcomments;
    public CATTextField DocDS$mfgcomments;
    public CATTextField DocDS$qualitycomments;
    public CATTextField DocDS$techprevcomments;
    public CATTextField DocDS$designprevcomments;
    public CATTextField DocDS$mfgprevcomments;
    public CATTextField DocDS$qualityprevcomments;

}
