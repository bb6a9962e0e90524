/*
 * Runs the workflow dialog that approves creating a change request. onCreate initializes the base
 * controller, titles three impact checkboxes from the cpcrcreationapproval settings, then calls
 * initDialogForm. That method loads the workitem's data elements by its OID parameter, and
 * populateDialog copies them into matching widgets by reflection. onOK turns the checkbox states
 * into flags and numbered LCAMessage commands and checks the workitem in through
 * GalCommandHandler; onCancel cancels the checkout instead. Both buttons read the workitem from
 * getDataObject(_document) and the user from the ExecutionService returned by
 * GalWFUtil.getServiceFromHash.
 */
package ca.quavivex.ecr.controller;

import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATCheckBox;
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

import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class ENOVEPMCRCreationApprovalController extends LCABaseDialogController {
	/**
	 * Each box name is also the hashtable key that onOK sets to "true" or "false"; the Mfg and
	 * Engg boxes also decide which LCAMessage commands are sent.
	 */
	public CATCheckBox ChangeProposalDS$doMfgImpact;
	public CATCheckBox ChangeProposalDS$doEnggImpact;
	public CATCheckBox ChangeProposalDS$doFinancialImpact;
	
	
	/**
	 * Trace channel for every WSTraceMgr.startMethod call in this class; each of those methods
	 * closes its trace with endMethod.
	 */
	private static final String TRACE_NAME="GalTrace.Workflow";
  /**
* Constructs the ENOVEPMCRCreationApprovalController.
	*/
  public ENOVEPMCRCreationApprovalController () {
      // Only opens and closes a trace entry; all dialog setup waits for onCreate.
      WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVEPMCRCreationApprovalController::" + "ENOVEPMCRCreationApprovalController"); 
      trace.endMethod(); 
  }

  public void onCreate(CATDialog iDialog, CATNotification iSource, Object iData) {
    WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVEPMCRCreationApprovalController::" + "onCreate");
    
    try { 
     	this.init(iDialog, iSource, iData);
	    super.onCreate(iDialog, iSource, iData);
	    // If a title lookup or a null checkbox throws, the catch logs it and initDialogForm is
	    // skipped, leaving the form unfilled.
	    ChangeProposalDS$doMfgImpact.setTitle(GalObjectBuilder.getValue("cpcrcreationapproval","MfgImpactActionTitle"));
	    ChangeProposalDS$doEnggImpact.setTitle(GalObjectBuilder.getValue("cpcrcreationapproval","EnggImpactActionTitle"));
	    ChangeProposalDS$doFinancialImpact.setTitle(GalObjectBuilder.getValue("cpcrcreationapproval","FinanceImpactActionTitle"));
	    initDialogForm(iDialog);
  	}
  	catch (Exception e) {
	    trace.println(e.getMessage()); 
      return; 
		}
    finally {
      trace.endMethod(); 
    }
  }

  public void onOK(CATDialog iDialog, CATNotification iSource, Object iData) {
    try {
      ENOVIDataObject wkItemObject = null;
      // A missing data object returns without check-in, status message or unstack.
      wkItemObject = this.getDataObject(_document);
      if (wkItemObject == null) {
        System.out.println("No objects"); 
        return;
      }
      System.out.println("In onOk..."); 

      ExecutionService wfService = GalWFUtil.getServiceFromHash();
      String logonName = wfService.userID();

	    Hashtable hashTabArgs = new Hashtable();

			hashTabArgs.put("ChangeProposalDS$isCRCreationApproved","true");

			// LCAMessage entries are numbered commands sent with the check-in; entry 0 always
			// promotes the workitem with comment "Promote" and an empty status.
			hashTabArgs.put("LCAMessage__0__$LCACommand", "ApplyTransition");
            hashTabArgs.put("LCAMessage__0__$ENOApplyTransition$ENOATTransition", "Promote");
            hashTabArgs.put("LCAMessage__0__$ENOApplyTransition$ENOATComment", "Promote");
            hashTabArgs.put("LCAMessage__0__$ENOApplyTransition$ENOATStatus", "");
            
            // When checked, entry 1 creates an ENOVIA_Action_Design named Mfg_Impact_Action and
            // entry 3 attaches objects to an action through ENOVIA_AFLAttachement; when unchecked,
            // only the false flag is written.
            if(ChangeProposalDS$doMfgImpact.getState()){
           	 hashTabArgs.put("ChangeProposalDS$doMfgImpact","true");
           	hashTabArgs.put("LCAMessage__1__$LCACommand", "CreateObject");
            	hashTabArgs.put("LCAMessage__1__$ENOCreateObject$ENOCOObject$ENOObjectType","ENOVIA_Action_Design");
	            hashTabArgs.put("LCAMessage__1__$ENOCreateObject$ENOCOObject$ENOCOObjectName","Mfg_Impact_Action");
	            hashTabArgs.put("LCAMessage__1__$ENOCreateObject$ENOCOObject$ENOCOFlagString", "");
	            
	            hashTabArgs.put("LCAMessage__3__$LCACommand", "AddObjectsToAction");
	            hashTabArgs.put("LCAMessage__3__$ENOAddObjectsToAction$ENOAOARelation","ENOVIA_AFLAttachement");
            }
            else hashTabArgs.put("ChangeProposalDS$doMfgImpact","false");
            
            // The Engg box fills entries 2 and 4 the same way, so with only Engg checked the table
            // holds entries 0, 2 and 4, not a contiguous run.
            if(ChangeProposalDS$doEnggImpact.getState()){
           	 hashTabArgs.put("ChangeProposalDS$doEnggImpact","true");
           	hashTabArgs.put("LCAMessage__2__$LCACommand", "CreateObject");
            	hashTabArgs.put("LCAMessage__2__$ENOCreateObject$ENOCOObject$ENOObjectType","ENOVIA_Action_Design");
	            hashTabArgs.put("LCAMessage__2__$ENOCreateObject$ENOCOObject$ENOCOObjectName","Engg_Impact_Action");
	            hashTabArgs.put("LCAMessage__2__$ENOCreateObject$ENOCOObject$ENOCOFlagString", "");
	            
	            hashTabArgs.put("LCAMessage__4__$LCACommand", "AddObjectsToAction");
	            hashTabArgs.put("LCAMessage__4__$ENOAddObjectsToAction$ENOAOARelation","ENOVIA_AFLAttachement");
            }
            else hashTabArgs.put("ChangeProposalDS$doEnggImpact","false");
            
            // The Financial box only sets its flag and adds no command.
            if(ChangeProposalDS$doFinancialImpact.getState()){
           	 hashTabArgs.put("ChangeProposalDS$doFinancialImpact","true");
            }
            else hashTabArgs.put("ChangeProposalDS$doFinancialImpact","false");
            

            // name is used only in the log and the success text.
            String oid = wkItemObject.getAttrString("persistantOID");
            String name = wkItemObject.getAttrString("name");
      
          // A false return still unstacks the dialog and shows the check-in error.
          boolean rc = GalCommandHandler.getInstance().checkinWorkItem(wfService, oid, hashTabArgs,logonName);
            if(rc){
                // With name ECR-12 the message reads "WorkItem ECR-12 successfully Checkedin".
                System.out.println("WorkItem "+ name+" successfully Checkedin");
                this.unstack(); 
                this.showStatusMessage(new Message("WorkItem "+ name+" successfully Checkedin",3));
              }
            else  {
              this.unstack();
              System.out.println("Cannot checkin workitem");
              showStatusMessage("Error.GWFWorkItem.CheckIn", false);
            }
    }
      catch(Exception ex){
          // Unlike the two result branches, this path does not unstack, so the dialog stays open
          // after the error is shown.
          System.out.println(ex); 
      this.showStatusMessage("Error.GWFWorkItem.CheckIn", false);
        }
  }

	/**
	 * Cancels the checkout only when the workitem's "gwftype" equals the TypeWorkitem value. Every
	 * other type pushes an error message and a failed status, and nothing is cancelled. A null
	 * data object or type throws into the catch, which shows the failure and unstacks.
	 */
	public void onCancel(CATDialog iDialog,CATNotification iSource,Object iData){
	try{
		System.out.println("GWFWorkItem.cancelcheckout::execute");
		ENOVIDataObject wkItemObject = null;
		wkItemObject = this.getDataObject(_document);
		
		String oid = wkItemObject.getAttrString("persistantOID");
		String program = wkItemObject.getAttrString("implementation");
		System.out.println("workitem OID is "+oid+ " ** progname is "+program);
		String wkType= wkItemObject.getAttrString("gwftype");
	 	CATSession session = _session;
	
		ExecutionService wfService = GalWFUtil.getServiceFromHash();
		String logonName = wfService.userID();
		boolean rc = false;
	
		// Only this branch can set rc, so the success notification below needs a TypeWorkitem
		// workitem whose cancel call returned true.
		if(wkType.equals(GalObjectBuilder.getValue("GalWorkflowStates","TypeWorkitem"))){
			rc = GalCommandHandler.getInstance().cancelCheckoutWorkItem(oid,logonName); 
			if (!rc)
				showStatusMessage("ChechOut is Unsuccesfull", false);
		}else if(wkType.equals(GalObjectBuilder.getValue("GalWorkflowStates","ActivityNotification"))){
			  // Both notification types push the same error key; TypeProcess and unmatched types
			  // each push their own key.
			  MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification", session);
				this.showStatusMessage("ChechOut is Unsuccesfull",false);
		}else if(wkType.equals(GalObjectBuilder.getValue("GalWorkflowStates","ProcessNotification"))){
			MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification", session);
			this.showStatusMessage("ChechOut is Unsuccesfull",false);
		}else if(wkType.equals(GalObjectBuilder.getValue("GalWorkflowStates","TypeProcess"))){
			  MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.ProcessActivity", session);
				this.showStatusMessage("ChechOut is Unsuccesfull",false);	
		}else{
			MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.AutomaticActivity", session);
			this.showStatusMessage("ChechOut is Unsuccesfull",false);			
		}
		
		if(rc){
			// Success goes through pushErrorMessage with the GalNotifMessages bundle and is also
			// shown as a status with the success flag true.
			MessageStack.pushErrorMessage("GalNotifMessages","Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", session);
			this.showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
			this.raiseObjectUpdatedNotification(wkItemObject);
 		}
	
	 	// Closes the dialog for every type, whether or not the checkout was cancelled.
	 	this.unstack();
	}catch(Exception ex){
		System.out.println(ex.getMessage());
		showStatusMessage("ChechOut is Unsuccesfull", false);
		unstack();
	}
 }
  
  /**
   * Scans this class's declared fields; a name containing '$' is converted by
   * GalWFUtil.getWFFormat, and the result is the lookup key. Only CATTextField, CATDateEditor and
   * CATComboBox widgets are filled, matched by exact class name, so the CATCheckBox fields keep
   * their state.
   */
  private void populateDialog(Hashtable hashTable) {
	  WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalE10AddDocumentsController::populateDialog"); 
	  try {
	    java.lang.reflect.Field[] df = this.getClass().getDeclaredFields();
	        
		for (int i = 0; i < df.length; i++) {
			java.lang.reflect.Field f = df[i];
			String fname = f.getName();
			System.err.println("fname is " + fname);
	        	
			if(fname.indexOf('$') != -1) 
				fname = GalWFUtil.getWFFormat(fname);
			// The null check runs first, so a missing key never touches the widget. A matching key
			// on a null widget field throws, and the catch ends the loop with later fields
			// unfilled.
			if(hashTable.get(fname) != null && f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField")) {
	        	  
				String attrVal = (String)hashTable.get(fname);
				((CATTextField)f.get(this)).setText(attrVal);
					 
				} 
		        else if(hashTable.get(fname) != null && f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")) {
					String attrVal = (String)hashTable.get(fname);
						 
					// Values must be month/day/year with a four-digit year; any other form makes
					// parse throw, which likewise ends the loop.
					SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
					java.util.Date dt1 = df1.parse(attrVal);  
							
					CATDate dt2 = new CATDate(dt1);
					((CATDateEditor)f.get(this)).setDate(dt2);
				  } else if (hashTable.get(fname) != null && f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox"))   {
		  		    	
				String attrVal = (String)hashTable.get(fname);
				((CATComboBox)f.get(this)).setSelection(attrVal);    				
				}
			}
	    }
	    	

   	
	  catch(Exception ex) {
		trace.printError(ex.getMessage());
	  } finally {
		  trace.endMethod();
	  }
	}
 
  private void initDialogForm(CATDialog iDialog) {
	WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "TransferController::initDialogForm");
	Object attributesNames = null;
    String attributeValue = "";
    String attributeValue1 = "";
    String attributeValue2 = "";

	try {
	  String wOID = (String)getParameter("OID");
	  ExecutionService wfService =GalWFUtil.getServiceFromHash();
	  wfService.refresh();
  
		// Both results are discarded; if either lookup throws, the catch logs it and
		// populateDialog is not reached.
		wfService.persistentWorkItem(wOID).persistentOidOfProcessInstance(); 
		wfService.persistentWorkItem(wOID).name();
	    trace.println("in onCreate: wOID is  "+ getParameter("OID"));
	    GalWFUtil gu = new GalWFUtil();
	    // Its keys are what populateDialog matches against the converted field names.
	    Hashtable h = gu.getDataElements((String)getParameter("OID"), "");
	    
	    populateDialog(h);	  
	
	}
	catch (Exception e) {
	    trace.println("Exception " + e.getMessage()); 
	}
     // The catch does not rethrow, so the trace closes on both paths.
     trace.endMethod();
	}	
	


    
}
