/*
 * Runs a dialog for one workflow work item. When the dialog opens, it reads the work item's data
 * elements and copies them into widget fields whose names match. On OK it may create or start a
 * process instance, and then it checks the work item in. onCreate fills the form through
 * initDialogForm and populateDialog. onOK picks its path from the command passed in the
 * LCACommandObject parameter, and a successful create or start falls through to the check-in step.
 * onCancel cancels the work item's checkout and removes the session property "actName". Failures
 * are caught and traced, and the OK and cancel handlers also show them as status messages.
 */
package ca.quavivex.eco.controller;

import ca.quavivex.GalException;
import ca.quavivex.GalWFUtil;
import ca.quavivex.epm.core.ang.AutoNameGenerator;
import ca.quavivex.workflow.GalCommandHandler;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDateEditor;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATDate;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.pprcommand.PPRCommand;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.view.AttributesView;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.Item;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class GalECOAddAffectedObject extends LCABaseDialogController {

   

   /**
    * populateDialog matches widgets by field name, so a data element keyed "V_name" or
    * "V_description" fills the matching text field, and renaming a field breaks that link.
    */
   public CATTextField V_name = null;
   public CATTextField V_description = null;
    
	boolean workflowCheckIn = false;
	
	
	protected ENOVIType _type;
	protected AttributesView _attrView;
	protected ENOVIClientCommand _cmd;
	public CATFrame _attrFrameContainer;
	/**
	 * Its runtime class is not one of the three widget classes, so populateDialog skips it even
	 * when a data element has the same name.
	 */
	protected Hashtable widgets = new Hashtable();
	
	
     /** Message file */
     private static final String MSG_FILE 	= "GalErrorMessages";
    
    
    /** Trace name */    
    private static final String TRACE_NAME 		= "LCAJGalProcessMgmt.LCAJGalEPM.GalECOAddAffectedObject";
	
	



   public void onCreate(CATDialog catDialog, CATNotification catNotification, Object object) 
   {

	    // Trace method
		WSTrace wsTr = WSTraceMgr.startMethod(TRACE_NAME, "GalECOAddAffectedObject::onCreate");
    	
	    // Base controller setup runs first, and only then is the form filled from the workflow
	    // data.
	    super.onCreate(catDialog, catNotification, object);
	    
	    
	    /* Initialize the dialog form with the current state of the workflow process
	     * and workitem.
	     */
	    
	    initDialogForm(catDialog);
	    
		wsTr.endMethod();
   }
      
   
   
   private void initDialogForm(CATDialog catDialog)
   {
	   
	   // Trace method
	   WSTrace wsTr = WSTraceMgr.startMethod(TRACE_NAME, "GalECOAddAffectedObject::initDialogForm");
	   
	   String processId = "";
	   String processName = null;
	   String status = "";
	   String assignedTo = "";
	   

	   try{
			// The OID parameter names the work item; it is used for the execution service lookups
			// and as the key for fetching data elements.
			String sOID = (String) this.getParameter("OID");

			ExecutionService service = GalWFUtil.getServiceFromHash();
	        processId = ((Item) service.persistentWorkItem(sOID)).persistentOidOfProcessInstance();
	        processName = ((Item) service.persistentWorkItem(sOID)).name();
	        
	        wsTr.println("in onCreate: wOID is  " + this.getParameter("OID"));
	            // Data elements come back keyed by name, and the second argument is passed as an
	            // empty string. A failure here or in the lookups above is only traced, so the
	            // widgets keep their initial state.
	            Hashtable hashData = new GalWFUtil().getDataElements((String) this.getParameter("OID"), "");
	            // Call populateDialog method which helps to restore the data of the dialog. 
	            populateDialog(hashData);

	      } catch (Exception ex1){
			wsTr.println("Exception "+ex1.getMessage());
	    	  
	      } 
	   
		wsTr.endMethod();
	   
   }
   
   private void populateDialog(Hashtable data){
	   
	   WSTrace wsTr = WSTraceMgr.startMethod(TRACE_NAME, "GalECOAddAffectedObject::populateDialog");
	   
	   try {
         // getClass() gives the runtime class, so only fields declared on that class are scanned,
         // not ones inherited from the base controller.
         Field[] fields = this.getClass().getDeclaredFields();
         
         // A field is filled only when the data holds a non-null entry under exactly its name and
         // its object's class name equals one of the three widget class names. Subclasses of those
         // widgets are therefore skipped.
         for (int ii = 0; ii < fields.length; ii++) {
            
            // Get the field name
            Field field = fields[ii];
            // If a matched name belongs to a field holding null, the getClass call throws. The
            // single catch below then ends the whole loop, so later fields stay unfilled.
            String fieldName = field.getName();
            // Get the field value
            if ( (data.get(fieldName) != null) && (field.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField"))) {
               //Assume all other fields are string
            	String val = (String) data.get(fieldName);
            	CATTextField txtField = (CATTextField)field.get(this);
            	txtField.setText(val);
            } else if ( (data.get(fieldName) != null) && (field.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor"))) {
		         //Assume all other fields are string
		    	String val = (String) data.get(fieldName);
		    	
		    	// Date values must be text in month/day/four-digit-year form. A value that fails
		    	// to parse throws ParseException and, like any other failure, stops filling the
		    	// remaining fields.
		    	SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		    	Date parsed = format.parse(val);

		    	CATDate d = new CATDate(parsed);
		    	CATDateEditor dateField = (CATDateEditor)field.get(this);
		    	dateField.setDate(d);
            } else if ( (data.get(fieldName) != null) && (field.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox"))) {
		         //Assume all other fields are string
		    	String val = (String) data.get(fieldName);
		    	CATComboBox comboBox = (CATComboBox)field.get(this);
		    	// The combo box is selected by the stored text itself.
		    	comboBox.setSelection(val);
         }  
	     
         }
		   
	    } catch (Exception e) {
	    	wsTr.printError(e.getMessage());
	    } finally {
	    	wsTr.endMethod();
	    }
	   
   }



	public void onOK(CATDialog catDialog, CATNotification catNotification, Object object) 
	{
		
		 WSTrace wsTr = WSTraceMgr.startMethod(TRACE_NAME, "GalECOAddAffectedObject.onOK");
		 try {				
			
			 	// With no data object behind the current document, nothing is started or checked
			 	// in and only a trace line is written.
			 	ENOVIDataObject enoviDataObject = this.getDataObject(_document);
				
				if ( enoviDataObject != null ){
					
					String eventId = enoviDataObject.getAttrString("name");
					// The object's name goes through the auto name generator, and the result is
					// the event id used when a new instance is created.
					eventId=AutoNameGenerator.getAutogeneratedName(eventId,true);
					
					
					Hashtable attributesMap = new Hashtable();
					
					
					ExecutionService service = GalWFUtil.getServiceFromHash();
					String userId = service.userID();
					//Determine method of execution (new or resume) based on incoming command
					String sCommand =  ((PPRCommand)this.getParameter("LCACommandObject")).getName();
					
					Object sResult = null;
					if("galcreateandstartinstance".equalsIgnoreCase(sCommand)){
						
							// The attribute map passed here is the empty one built above. A null
							// result leaves the command unchanged, so no check-in follows.
							sResult = GalCommandHandler.getInstance().createAndStartInstance(service, "DynamicPerformers", eventId , attributesMap);
							if(null != sResult){
								sCommand = "galcheckout";
							}
					}else if("galstartinstance".equalsIgnoreCase(sCommand)){
						String processId="";
	
					        processId = enoviDataObject.getAttrString("persistantOID");
					        // The event id is reset to the plain object name, so this path does
					        // not use the generated name from above.
					        eventId = enoviDataObject.getAttrString("name");
	
						boolean bState = GalCommandHandler.getInstance().startInstance(service, processId, "DynamicPerformers", eventId, attributesMap);
						// A failed start shows the create-and-start error key and skips the
						// check-in.
						if(!bState){
							System.out.println("process unable to start");
							showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
						}else{						
							sCommand = "galcheckout";
						}
					}
					
					
					if("galcheckout".equalsIgnoreCase(sCommand)){
						
						//Get the attributes
							String oID = enoviDataObject.getAttrString("persistantOID");
	
		
							// The object's persistantOID is checked in for the execution service's
							// user; the name only appears in trace and status text.
							String workItemOID = enoviDataObject.getAttrString("name");
						
							//return true if success - else fail					
							if(GalCommandHandler.getInstance().checkinWorkItem(service, oID, attributesMap, userId)){
								wsTr.println("WorkItem " +workItemOID+ " successfully Checkedin");	
								// The dialog is unstacked before the status is shown, on both the
								// success and failure paths.
								unstack();
								this.showStatusMessage(new Message("WorkItem " +workItemOID+ " successfully Checkedin",3));
							} else {
								unstack();
								System.out.println("Cannot checkin workitem");
								showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
							}
						}
				
					
					
					
					
				} else {
					wsTr.println("No objects");
				}
				
            return;
			 } catch (GalException gex) {
				// A GalException's message is the key for both the pushed error and the shown
				// status. The handlers below push the exception message but show the fixed
				// check-in key.
				workflowCheckIn = false;		    	
		    	wsTr.printError("Message :" + gex.getMessage());		    	 
		    	 
				MessageStack.pushErrorMessage(MSG_FILE, gex.getMessage(), _session);
				this.showStatusMessage(MSG_FILE, gex.getMessage(), false);
				
			} catch (FmcException fmcEx) {
				workflowCheckIn = false;		    	
		    	wsTr.printError("Message :" + fmcEx.messageText);
		    	
				MessageStack.pushErrorMessage(MSG_FILE, fmcEx.getMessage(), _session);
				this.showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
				
			} catch (Exception ex) { 
				workflowCheckIn = false;		    	
		    	wsTr.printError("Message :" + ex.getMessage());		    	 
		    	 
				MessageStack.pushErrorMessage(MSG_FILE, ex.getMessage(), _session);
				this.showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
			} finally {
	    		wsTr.endMethod();
			}
   }
   
   
 
           
   public void onCancel(CATDialog catDialog, CATNotification catNotification, Object object) 
   {
		// Trace method
		WSTrace wsTr = WSTraceMgr.startMethod(TRACE_NAME, "GalECOAddAffectedObject.onCancel");
		
		try {
			
			// The same OID parameter used to fill the form names the work item whose checkout is
			// cancelled for the logged-on user.
			String oID			= (String) this.getParameter("OID");          
			String sUserName 	= this.getLogonToken().getUserId();
		
			//return true if success - else fail
			if(GalCommandHandler.getInstance().cancelCheckoutWorkItem(oID, sUserName)){
				wsTr.println("Workitem " +oID+ " successfully checked in");
			}
		
			// Remove the application property "actName" from the session
        	// so that it cannot be used anymore
        	_session.removeProperty("actName");
				
			// This is reached only when the steps above did not throw. After a failure the base
			// cancel handling is skipped, and the error is only traced, pushed and shown.
			super.onCancel(catDialog, catNotification, object);
		       
		} catch (GalException gex) {	    	
	    	wsTr.printError("Message :" + gex.getMessage());	    	 	    	 
			MessageStack.pushErrorMessage(MSG_FILE, gex.getMessage(), _session);
			// Unlike in onOK, these status calls pass only the key, without MSG_FILE.
			this.showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			
		} catch (FmcException fmcEx) {	    	
	    	wsTr.printError("Message :" + fmcEx.messageText);    	
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", _session);
			this.showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			
		} catch (Exception ex) {
	    	
	    	wsTr.printError("Message :" + ex.getMessage());	    	 
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", _session);
			this.showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		} finally {
    		wsTr.endMethod();
		}
   }

}
