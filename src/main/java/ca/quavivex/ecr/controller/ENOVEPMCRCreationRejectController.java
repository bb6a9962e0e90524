/*
 * Runs the workflow dialog that rejects a change request workitem. onCreate initializes the base
 * controller and calls initDialogForm, which loads the workitem's data elements by its OID
 * parameter. It hands them to populateDialog, which fills the four text fields by reflection. onOK
 * checks the workitem in through GalCommandHandler with an empty argument table, and onCancel
 * cancels the checkout only for a TypeWorkitem workitem. Both buttons take the workitem from
 * getDataObject(_document) and the user from the ExecutionService returned by
 * GalWFUtil.getServiceFromHash.
 */
package ca.quavivex.ecr.controller;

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

import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class ENOVEPMCRCreationRejectController extends LCABaseDialogController {
	/**
	 * populateDialog fills these text fields, but onOK never reads them, so text typed into them
	 * is not sent with the check-in.
	 */
	public CATTextField ChangeProposalDS$V_description;
	public CATTextField ChangeProposalDS$MfgNotifictionComments;
	public CATTextField ChangeProposalDS$EnggNotifictionComments;
	public CATTextField ChangeProposalDS$budget;
	
	private static final String TRACE_NAME="GalTrace.Workflow";
  /**
* Constructs the ENOVEPMCRCreationRejectController.
	*/
  public ENOVEPMCRCreationRejectController() {
      // Only opens and closes a trace entry; setup waits for onCreate.
      WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDocumentReviewController::" + "GalDocumentReviewController"); 
      trace.endMethod(); 
  }

  /**
* Initializes the dialog and fills its fields from the workitem data.
	* @param iDialog the associated dialog.
	* @param iSource the associated notification.
	* @param iData the data (object) sent from the dialog object to its controller.
	*/
  public void onCreate(CATDialog iDialog, CATNotification iSource, Object iData) {
	WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDocumentReviewController::" + "onCreate");
		
  try { 
  		// If init or the base onCreate throws, the catch logs it and initDialogForm is skipped.
  		this.init(iDialog, iSource, iData);
	    super.onCreate(iDialog, iSource, iData);
	    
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
      wkItemObject = this.getDataObject(_document);
      // A missing data object returns without check-in, status message or unstack.
      if (wkItemObject == null) {
        System.out.println("No objects"); 
        return;
      }
      System.out.println("In onOk..."); 

      
      
      
      ExecutionService wfService = GalWFUtil.getServiceFromHash();
      String logonName = wfService.userID();
      
      // The table stays empty, so the check-in carries no flags and no LCAMessage commands.
      Hashtable hashTabArgs = new Hashtable();
      String oid = wkItemObject.getAttrString("persistantOID");
      String name = wkItemObject.getAttrString("name");
    
	// Both outcomes unstack before reporting; only an exception, caught below without unstack,
	// leaves the dialog open.
	boolean rc = GalCommandHandler.getInstance().checkinWorkItem(wfService, oid, hashTabArgs,logonName);
	  if(rc){
	      System.out.println("WorkItem "+ name+" successfully Checkedin");
		  this.unstack(); 
	      this.showStatusMessage(new Message("WorkItem "+ name+" successfully Checkedin",3));
		}
		else  {
		  this.unstack();
		  System.out.println("Cannot checkin workitem");
		  showStatusMessage("Error.GWFWorkItem.CheckIn", false);
	    }
    } catch(Exception ex){
     	System.out.println(ex); 
        this.showStatusMessage("Error.GWFWorkItem.CheckIn", false);
	}
  }

  
  /**
   * Same cancel-checkout rule as the approval dialog: only a TypeWorkitem workitem is cancelled.
   * Other types push an error; if anything throws, the catch shows the failure and unstacks.
   */
  public void onCancel(CATDialog iDialog,CATNotification iSource,Object iData){
		try{
			System.out.println("GWFWorkItem.cancelcheckout::execute");
			ENOVIDataObject wkItemObject = null;
			wkItemObject = this.getDataObject(_document);
			
			String oid = wkItemObject.getAttrString("persistantOID");
			String program = wkItemObject.getAttrString("implementation");
			System.out.println("workitem OID is "+oid+ " ** progname is "+program);
			// gwftype picks the branch; each candidate type is read from the GalWorkflowStates
			// settings when it is compared.
			String wkType= wkItemObject.getAttrString("gwftype");
		 	CATSession session = _session;
		
			ExecutionService wfService = GalWFUtil.getServiceFromHash();
			String logonName = wfService.userID();
			boolean rc = false;
		
			// Only this branch can set rc, so the success notification needs a TypeWorkitem
			// workitem whose cancel call returned true.
			if(wkType.equals(GalObjectBuilder.getValue("GalWorkflowStates","TypeWorkitem"))){
				rc = GalCommandHandler.getInstance().cancelCheckoutWorkItem(oid,logonName); 
				if (!rc)
					showStatusMessage("ChechOut is Unsuccesfull", false);
			}else if(wkType.equals(GalObjectBuilder.getValue("GalWorkflowStates","ActivityNotification"))){
				  // Both notification types push the same error key; no branch except the first
				  // cancels anything.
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
				// Success is pushed through pushErrorMessage with the GalNotifMessages bundle and
				// is also shown with the success flag true.
				MessageStack.pushErrorMessage("GalNotifMessages","Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", session);
				this.showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
				this.raiseObjectUpdatedNotification(wkItemObject);
	 		}
		
		 	// Closes the dialog on every normal path, cancelled or not; the catch unstacks too.
		 	this.unstack();
		}catch(Exception ex){
			System.out.println(ex.getMessage());
			showStatusMessage("ChechOut is Unsuccesfull", false);
			unstack();
		}
	 }

  
  /**
   * Unlike the approval dialog, every CATTextField gets text here: its value when present and
   * non-empty, otherwise "NA". Dates and combo selections are set only for non-empty values, so an
   * empty value leaves those widgets unchanged.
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
			// A converted key that maps to "" or to nothing takes the second branch; for example,
			// an empty budget value shows NA rather than an empty box.
			if(hashTable.get(fname) != null &&
			   !hashTable.get(fname).equals("") &&	
			   f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField") )  {
				String attrVal = (String)hashTable.get(fname);
	      	((CATTextField)f.get(this)).setText(attrVal);					 
			} else if((hashTable.get(fname) == null ||
					  hashTable.get(fname).equals("")) &&
					  f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField") )  {
				// empty text fields are shown as "NA"
				String attrVal = (String)hashTable.get(fname);
				((CATTextField)f.get(this)).setText("NA");
			} else if(hashTable.get(fname) != null &&
					  !hashTable.get(fname).equals("") &&				  	
					  f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")) {
				String attrVal = (String)hashTable.get(fname);
				// Values must be month/day/year; a parse failure throws, and the catch ends the
				// loop so later fields stay unfilled.
				SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
				java.util.Date dt1 = df1.parse(attrVal);  							
		      CATDate dt2 = new CATDate(dt1);
		      ((CATDateEditor)f.get(this)).setDate(dt2);
			} else if (hashTable.get(fname) != null &&
					   !hashTable.get(fname).equals("") &&
					   f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox"))  {
		  					    	
				String attrVal = (String)hashTable.get(fname);
		    ((CATComboBox)f.get(this)).setSelection(attrVal);
			}
		}
	  } catch(Exception ex) {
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
  
		// Both results are discarded. If either lookup throws, the catch logs it and
		// populateDialog is not reached, so the text fields stay unset rather than showing NA.
		wfService.persistentWorkItem(wOID).persistentOidOfProcessInstance(); 
		wfService.persistentWorkItem(wOID).name();
	  trace.println("in onCreate: wOID is  "+ getParameter("OID"));
	    
	  GalWFUtil gu = new GalWFUtil();
	  // Its keys are matched against the converted field names in populateDialog.
	  Hashtable h = gu.getDataElements((String)getParameter("OID"), "");

	  populateDialog(h);
	  
	} catch (Exception e) {
	    trace.println("Exception " + e.getMessage()); 
	}
  	// The catch does not rethrow, so the trace closes on both paths.
  	trace.endMethod();
	} 
}
