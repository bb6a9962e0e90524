/*
 * Backs a review dialog for one workflow work item: on creation it sets up the LCA layer and fills
 * the dialog's text fields from the work item's data elements, and its buttons either check the
 * item back in or cancel its checkout. onOK and onRework differ only in the data element values
 * sent with the check-in, and onRework also asks for a Demote transition. onCreate must run init,
 * then the base onCreate, then initDialogForm, which reads the OID parameter. All handlers act on
 * the object from getDataObject(_document) and close the dialog with unstack.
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
import com.ibm.workflow.api.Service;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class ENOVEPMDRCollateReviewController extends LCABaseDialogController
{

    /**
     * Fields whose names contain '$' are filled by populateDialog through reflection, so each
     * name, once converted by GalWFUtil.getWFFormat, must match a data element key; renaming a
     * field changes which value it shows.
     */
    public CATTextField DocDS$techcomments;
    public CATTextField DocDS$designcomments;
    public CATTextField DocDS$mfgcomments;
    public CATTextField DocDS$qualitycomments;
    
    /**
     * Filled the same way as the fields above, each from the data element whose converted name
     * matches its own.
     */
    public CATTextField DocDS$techprevcomments;
    public CATTextField DocDS$designprevcomments;
    public CATTextField DocDS$mfgprevcomments;
    public CATTextField DocDS$qualityprevcomments;
    
    /**
     * Trace channel passed to every WSTraceMgr.startMethod call in this controller.
     */
    private static final String TRACE_NAME = "GalTrace.Workflow";

    public ENOVEPMDRCollateReviewController()
    {
    	WSTraceMgr.startMethod(TRACE_NAME, "GalDocumentReviewController::GalDocumentReviewController").endMethod();
    }

    /**
     * @method onCreate
     */
    public void onCreate(CATDialog dialog, CATNotification notification, Object data)
    {
    	 // The trace is ended in the finally block, so it closes even when initialization throws.
    	 WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDocumentReviewController::onCreate");
         try {
             // initialization of the LCA layer
            init(dialog, notification, data);
            
            super.onCreate(dialog, notification, data);          
            
            // Runs only after the LCA layer and the base dialog are set up, since it relies on
            // getParameter("OID").
            initDialogForm(dialog);  
          	
         }
         catch (Exception ex) {
    	    // An exception here is only traced, so the dialog still opens, possibly with fields
    	    // left unfilled.
    	    trace.println(ex.getMessage());
         }
         finally{
        	 trace.endMethod();
         }

    }
    
    /**
     * @method onOK
     */
    public void onOK(CATDialog dialog, CATNotification notification, Object data)
    {
        try  {
                ENOVIDataObject dataObject = getDataObject(_document); 
                
                // With no selected object the handler returns without a status message and leaves
                // the dialog open.
                if(dataObject == null) {
                    System.out.println("No objects"); 
                    return; 
                }
                System.out.println("In onOk...");
                ExecutionService service = GalWFUtil.getServiceFromHash();
                String userId = ((Service) service).userID();
                // Keys are data element names in the workflow '$' format, and every value is a
                // string, not a Boolean.
                Hashtable ht = new Hashtable();
                // Accepting the review marks both the review and the rework as complete and clears
                // the rework flag.
                ht.put("DocDS$isReviewComplete", "true");
                ht.put("DocDS$isReviewReworkComplete", "true");
                ht.put("DocDS$rework", "false");

                String poid = dataObject.getAttrString("persistantOID");
				String wiName =  dataObject.getAttrString("name");
				// Both outcomes close the dialog with unstack; only the status message shown
				// differs.
				if(GalCommandHandler.getInstance().checkinWorkItem(service, poid, ht, userId)){
					System.out.println("WorkItem " + wiName + " successfully Checkedin");
                    unstack();
                    showStatusMessage(new Message("WorkItem " +wiName+" successfully Checkedin",3));
				} else {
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
     * @method onRework
     */
    public void onRework(CATDialog dialog, CATNotification notification, Object data)
    {
        try  {
                ENOVIDataObject dataObject = getDataObject(_document); 
                
                if(dataObject == null) {
                    System.out.println("No objects"); 
                    return; 
                }
                System.out.println("In OnRework...");
                ExecutionService service = GalWFUtil.getServiceFromHash();
                String userId = ((Service) service).userID();
                Hashtable ht = new Hashtable();
                // Unlike onOK, isReviewReworkComplete is not set, and rework is set to "true".
                ht.put("DocDS$isReviewComplete", "true");
                ht.put("DocDS$rework", "true");
                // The LCAMessage entries ask the check-in to apply the Demote transition, with
                // "Demote" also used as its comment.
                ht.put("LCAMessage$LCACommand", "ApplyTransition");
                ht.put("LCAMessage$ENOApplyTransition$ENOATTransition", "Demote");
                ht.put("LCAMessage$ENOApplyTransition$ENOATComment", "Demote");
                
                String poid = dataObject.getAttrString("persistantOID");
				String wiName =  dataObject.getAttrString("name");
				if(GalCommandHandler.getInstance().checkinWorkItem(service, poid, ht, userId)){
					System.out.println("WorkItem " + wiName + " successfully Checkedin");
					unstack();
					showStatusMessage(new Message("WorkItem " +wiName+" successfully Checkedin",3));                   
				} else {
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
     * @method onCancel
     */
    public void onCancel(CATDialog dialog, CATNotification notification, Object data)
    {
      try
      {
        System.out.println("GWFWorkItem.cancelcheckout::execute");
        // No null check is made here, so a missing object throws and is handled by the catch block
        // below.
        ENOVIDataObject dataObject = getDataObject(_document);
        String workitemOID = dataObject.getAttrString("persistantOID");
        String progname = dataObject.getAttrString("implementation");
        System.out.println("workitem OID is "+workitemOID +" ** progname is "+ progname);
        String type = dataObject.getAttrString("gwftype");
        CATSession session= this._session;
        ExecutionService service = GalWFUtil.getServiceFromHash();
        String userId = ((Service) service).userID();
        boolean status = false;
        // Only a work item type calls cancelCheckoutWorkItem; each other type pushes its own error
        // message, and any type not matched at all gets the AutomaticActivity message.
        if (type.equals (GalObjectBuilder.getValue("GalWorkflowStates", "TypeWorkitem"))) {
                status =GalCommandHandler.getInstance().cancelCheckoutWorkItem(workitemOID, userId);
                // A failed cancel shows a status message but still falls through to unstack.
                if (!status)
                	showStatusMessage("ChechOut is Unsuccesfull", false);
        } 
        
        else if(type.equals (GalObjectBuilder.getValue("GalWorkflowStates", "ActivityNotification"))) {
            MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", session); 
            showStatusMessage("ChechOut is Unsuccesfull", false);                   
          } 
          else if(type.equals (GalObjectBuilder.getValue("GalWorkflowStates", "ProcessNotification"))) {
            MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", session);  
            showStatusMessage("ChechOut is Unsuccesfull", false); 
          }
          else if(type.equals (GalObjectBuilder.getValue("GalWorkflowStates", "TypeProcess"))) {
            MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.ProcessActivity", session);  
            showStatusMessage("ChechOut is Unsuccesfull", false); 
          }
          else {
              MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.AutomaticActivity", session);  
              showStatusMessage("ChechOut is Unsuccesfull", false); 
          } 
         
        // status is true only after a successful cancel on a work item, so only then is the
        // success notice pushed and the object update raised.
        if(status){
          MessageStack.pushErrorMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", session);
          showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
          raiseObjectUpdatedNotification(dataObject);
        }  
                    // Reached on every non-exception path, so the dialog closes whatever the
                    // outcome.
                    unstack();
      } catch (Exception ex) {
        System.out.println(ex.getMessage());   
        showStatusMessage("ChechOut is Unsuccesfull", false);
        // The catch also closes the dialog, unlike the catch blocks in onOK and onRework.
        unstack();
      }
    }

    
    

    // field names containing '$' are converted to the workflow format used by the data elements
    private void populateDialog(Hashtable ht){
    	WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalE10AddDocumentsController::populateDialog");
    	try {
    		// getDeclaredFields on the runtime class sees only fields declared by that class, not
    		// inherited ones.
    		Class cls = getClass();
    		Field [] fields = cls.getDeclaredFields();
    		
    		for(int i=0; i<fields.length; i++){
    			Field f = fields[i];
    			String fname = f.getName();    						
    			System.err.println("fname is " + fname);
    			// Only names containing '$' are converted; other names are looked up in ht
    			// unchanged.
    			int position = fname.indexOf('$');	
				if(position != -1){						
					fname = GalWFUtil.getWFFormat(fname);	
				}	
				// Types are compared by exact class name, so a subclass of CATTextField matches
				// none of the branches; a field whose value is null makes getClass throw, which
				// ends the loop for all remaining fields.
				if((ht.get(fname)!=null && !ht.get(fname).equals(""))&&(f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField"))){
					String value = (String)ht.get(fname);	
					((CATTextField)f.get(this)).setText(value);
				} else if((ht.get(fname)==null || ht.get(fname).equals("")) && (f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField"))) {
					String value = (String)ht.get(fname);	
					((CATTextField)f.get(this)).setText("NA");
				} else if((ht.get(fname)!=null && !ht.get(fname).equals(""))&&(f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor"))){		
					String value = (String)ht.get(fname);
					// Values must be month/day/year with slashes; a parse failure throws and,
					// through the catch, skips every field after this one.
					SimpleDateFormat dateformatter = new SimpleDateFormat("MM/dd/yyyy");
					Date d = dateformatter.parse(value);					
					CATDate duedate = new CATDate(d);
					((CATDateEditor)f.get(this)).setDate(duedate);
				} else if((ht.get(fname)!=null && !ht.get(fname).equals(""))&&(f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox"))){					
					// The raw data element string is passed straight to setSelection.
					String value = (String)ht.get(fname);
					((CATComboBox)f.get(this)).setSelection(value);			
				}
    		}
    	}	
		catch (Exception ex) {
			// Only the message is traced; fields already filled keep their values.
			trace.printError(ex.getMessage());
		}
		finally{
			trace.endMethod();
		}
    }	
    
    private void initDialogForm(CATDialog dialog){
    	WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "TransferController::initDialogForm");
    	String owner = "";
    	String header = null;
    	String processInstanceOID = "";
    	String processInstanceName = "";
    	
    	try{
    		// The OID parameter is the persistent OID of the work item, used both for the service
    		// lookups and for reading data elements.
    		String wOID = (String)getParameter("OID");
    		ExecutionService service = GalWFUtil.getServiceFromHash();
    		((Service) service).refresh(); 
    		processInstanceOID = ((Item)service.persistentWorkItem(wOID)).persistentOidOfProcessInstance();
    		processInstanceName = ((Item)service.persistentWorkItem(wOID)).name();
    		
    		trace.println("in onCreate: wOID is  " + getParameter("OID"));
    		GalWFUtil temp = new GalWFUtil();
    		// Reads the work item's data elements into a table keyed by their workflow names,
    		// which populateDialog then matches against field names.
    		Hashtable ht = temp.getDataElements((String)getParameter("OID"),"");
    		populateDialog(ht);  		
    	
    		
    	}
    	catch(Exception ex){
    		// Any failure in the lookups skips populateDialog, so the fields keep their designed
    		// contents.
    		trace.println("Exception " + ex.getMessage());	
    	}
    	
    	
    	
    	
    	// Not in a finally block, but the catch above handles every Exception, so this is reached
    	// unless an Error is thrown.
    	trace.endMethod();

    }
}
