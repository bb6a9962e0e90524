/*
 * Drives an approver review dialog for a workflow work item whose id arrives in the "OID"
 * parameter. On creation it fetches that item's data elements and copies each one into the widget
 * field of the same name by reflection. OK sends the item on with a Promote transition: it may
 * first create or start a process instance, depending on the command name, and then checks the
 * item in. Reject reads the widgets back into a table and checks the item in with a Reject
 * transition, while Cancel releases the checkout. The workflow service comes from GalWFUtil and
 * every workflow call goes through the GalCommandHandler singleton.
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
import com.dassault_systemes.pprnblcabase.controller.LCABaseController;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.pprcommand.PPRCommand;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.view.AttributesView;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.Item;
import com.ibm.workflow.api.Service;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class GalECOApproverReviewController extends LCABaseDialogController {

    /**
     * Widget fields are found by name: a data element key such as "V_name" fills this field in
     * populateDialog, and onReject sends its text back under the same key.
     */
    public CATTextField V_name;
	public CATTextField		V_description;

    /**
     * Set by onReject to the outcome of the check-in, and reset to false by the error handlers of
     * onOK and onReject.
     */
    boolean workflowCheckIn = false;

    protected ENOVIType      _type;
	protected AttributesView _attrView; 
	protected ENOVIClientCommand _cmd;

	public CATFrame _attrFrameContainer;
	protected Hashtable widgets = new Hashtable();


	/**
	 * Message file whose keys, such as "Error.GWFWorkItem.CheckIn", the status and error messages
	 * refer to.
	 */
	private static final String MSG_FILE    = "GalErrorMessages";
	private static final String TRACE_NAME = "LCAJGalProcessMgmt.LCAJGalEPM.GalECOApproverReviewController";


    public void onCreate(CATDialog iDialog, CATNotification iNotif, Object iUserData) 
    {
      // The base controller's onCreate runs first, then the widgets are filled from the work item.
      WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GalECOApproverReviewController::onCreate");
      super.onCreate(iDialog, iNotif, iUserData);

      initDialogForm(iDialog);
      
      trace.endMethod();
	  
    }


/*
	* This method retrieves input from the task, associated to that activity.
	* Then it populates that to the approver review dialog.
	* @Param iDialog - Handle returned by CATDialog.
 
	*/
	
	private void initDialogForm(CATDialog iDialog){

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"TransferController::initDialogForm");
		String wOID = "";
		Item objItem = null;
		String actName ="";
		String procInstOID="";		
		
		// Any failure here is only traced, so the dialog still opens, with its widgets left at
		// their defaults.
		try{

				// Get the hashtable and extract the task id
				wOID = ( String ) getParameter("OID");
				
				// Create the service to fetch dataelement
				ExecutionService WSE = GalWFUtil.getServiceFromHash();
				actName  = ((Item)WSE.persistentWorkItem(wOID)).persistentOidOfProcessInstance();
				actName  = ((Item)WSE.persistentWorkItem(wOID)).name();
				
				trace.println("in onCreate: wOID is  " + getParameter("OID"));
				// Get the elements from task and populate the dialog

				GalWFUtil g1 = new GalWFUtil();
				// The table holds the task's data elements keyed by name, and populateDialog
				// matches those names against this class's field names.
				Hashtable dataElem = g1.getDataElements((String)getParameter("OID"),"");
				populateDialog(dataElem);
			

								
		} 
		
		catch(Exception e){
			
			trace.println("Exception "+e.getMessage());
		}
		
		trace.endMethod();

	}

	
	/*
		The method populates the dialog widgets with values retreived by invoking getDataElements()
		in ca.quavivex.GalWFUtil. The method uses Reflection to find out the type of each declared
        widget field. And then populates the dialog component with that information.
	*/
	
	private void populateDialog(Hashtable hseInput){
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GalE10AddDocumentsController::populateDialog");


		try{
			String val ="";

			// Declared fields include non-widget members too; they are passed over because their
			// runtime class matches none of the three widget class names.
			Field obj[] = this.getClass().getDeclaredFields();

			for(int i=0; i <obj.length; i++) {

					Field field1 = obj[i];
					String widgetName = field1.getName();


					// The hashtable is checked first, so field1.get(this) is read only for fields
					// that have a data element. The class name must match exactly, so a subclass
					// of a widget type is not filled.
					if(hseInput.get(widgetName) != null && field1.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField")){

						val = (String) hseInput.get(widgetName);
						((CATTextField)field1.get(this)).setText(val);

					}

					else if(hseInput.get(widgetName) != null && field1.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")){

						val = (String) hseInput.get(widgetName);
						// Dates are expected as month/day/year, for example "03/15/2024";
						// SimpleDateFormat also takes unpadded numbers such as "3/15/2024".
						SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
					    Date sdf = format.parse(val);
						CATDate date = new CATDate(sdf);
						((CATDateEditor)field1.get(this)).setDate(date);

					}

					else if(hseInput.get(widgetName) != null && field1.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox")){

							val = (String)hseInput.get(widgetName);
							((CATComboBox)field1.get(this)).setSelection(val);

					}
			}
		}

		catch(Exception e){
			// One exception, such as a date that fails to parse, stops the loop, so fields visited
			// after it stay unfilled.
			trace.printError(e.getMessage());

		}
		finally{

			trace.endMethod();

		}

	}
	public void onOK(CATDialog iDialog,CATNotification iNotif,Object iUserData) 
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GalECOApproverReviewController.onOK");

		try{
			//Create hashtables to fetch the object

			ENOVIDataObject enovidata = getDataObject(_document);
				
			// Without a data object there is nothing to name or check in, so the method returns
			// without a status message.
			if(null == enovidata) 
			{
				trace.println("No objects");  
				return;
			}
			
			//get the name and calculate naming rule and set the naming rule
		

			String processObjectName = AutoNameGenerator.getAutogeneratedName(enovidata.getAttrString("name"), true);
		
			Hashtable masterVals = new Hashtable();


			// These flags and the Promote transition are the opposites of the values onReject
			// sends, so the process can tell which button ended the review.
			masterVals.put("isApproverReview","Yes");
			masterVals.put("isReject", "False");
					
			// Set Approver value

			masterVals.put("LCAMessage$LCACommand", "ApplyTransition");
			masterVals.put("LCAMessage$ENOApplyTransition$ENOATTransition","Promote");

			
		
			// Start the process if requested, then check in the work item
			
			ExecutionService WSE = GalWFUtil.getServiceFromHash();
			String userID = WSE.userID();
			// The command name picks the path: create and start a new instance, start an existing
			// one, or just check in. After a successful start, actName is set to "galcheckout" so
			// the check-in below runs in the same call. Any other name does nothing.
			String actName  = ((PPRCommand)getParameter("LCACommandObject")).getName();	

			Item objItem = null;

			if("galcreateandstartinstance".equalsIgnoreCase(actName)){
				objItem = GalCommandHandler.getInstance().createAndStartInstance(WSE,"DynamicPerformers",processObjectName,masterVals);
				if(objItem!=null){
					actName ="galcheckout";
				}
			
		   }
			else if("galstartinstance".equalsIgnoreCase(actName)){
			
				// Starting an existing instance uses the object's own name instead of the
				// generated one computed above.
				String wfOID = enovidata.getAttrString("persistantOID");
				processObjectName = enovidata.getAttrString("name");
				boolean brTrue = GalCommandHandler.getInstance().startInstance(WSE,wfOID,"DynamicPerformers",processObjectName,masterVals);
				if(!brTrue){
					System.out.println("process unable to start");
					showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);

				
				}
				else{
					actName ="galcheckout";
				
				}
			}
		
			if("galcheckout".equalsIgnoreCase(actName)){
				// The check-in takes the work item id from the object's "persistantOID" attribute,
				// while onReject and onCancel use the "OID" parameter.
				String wfOID = enovidata.getAttrString("persistantOID");
				String wiName = enovidata.getAttrString("name");
				boolean brTrue = GalCommandHandler.getInstance().checkinWorkItem(WSE,wfOID,masterVals,userID);
				if(brTrue){
					trace.println( "WorkItem "+ wiName+" successfully Checkedin" );
					// The dialog is unstacked whether or not the check-in succeeds; a failure shows
					// the check-in error.
					unstack();
					showStatusMessage(new Message("WorkItem "+ wiName+" successfully Checkedin",3));
				}
				else{
					unstack();
					System.out.println("Cannot checkin workitem");
					showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
				}
		 	} 
		
		
   }

	catch(GalException galException){
		// All three handlers show the create-and-start error key, even when the failure came from
		// the check-in step. Only a GalException also pushes its text onto the session's message
		// stack.
		workflowCheckIn = false;
		trace.printError("Message :"+  galException.getMessage());	
		MessageStack.pushErrorMessage(MSG_FILE, galException.getMessage(), ((LCABaseController) this)._session);
		showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);  
	}
	catch(FmcException fmcException){
		workflowCheckIn = false;
		trace.printError("Message :"+  fmcException.messageText);				
		showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);  
	}
	catch(Exception e){
		
		workflowCheckIn = false;
	    trace.printError("Message :"+   e.getMessage());	
		showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);  
	}

	finally{ 
	
	trace.endMethod();

	}

}
 
   /*
		This method Cancels the checked out work item
    */
	
	public void onCancel(CATDialog iDialog,CATNotification iNotif,Object iUserData) 
	{
	   WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GalECOApproverReviewController.onCancel");

		try{
			
			// The checkout is released with the "OID" parameter and the logged-on user's id.
			boolean cancelCheckOut = GalCommandHandler.getInstance().cancelCheckoutWorkItem((String)getParameter("OID"), getLogonToken().getUserId());
			if(cancelCheckOut){
				trace.println("Workitem " + (String)getParameter("OID") + " successfully checked in");
			}
			// The "actName" session property is cleared before the base class closes the dialog.
			_session.removeProperty("actName");
			super.onCancel(iDialog,iNotif,iUserData);
			
		} 
		catch(GalException galException){
		// An exception skips super.onCancel, so the dialog stays open and shows the check-in
		// error.
		trace.printError("Message :"+  galException.getMessage());	
		MessageStack.pushErrorMessage(MSG_FILE, galException.getMessage(), ((LCABaseController) this)._session);
		showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		}
		
		catch(FmcException fmcException){
		trace.printError("Message :"+  fmcException.messageText);	
		MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", ((LCABaseController) this)._session);
		showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		}
		catch(Exception e){
			trace.printError("Message :"+  e.getMessage());	
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", ((LCABaseController) this)._session);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		}

		
		finally{ 
		
		trace.endMethod();

		}

	}

	/*
		This method populate the reject values in hashtables and checks in the work item.
    */

	public void onReject(CATDialog iDialog, CATNotification iNotif, Object iUserData) {

	WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GalECOApproverReviewController.onReject");


	try{
			
			Hashtable htRejectVals = new Hashtable();

			Field obj[] = this.getClass().getDeclaredFields();

			for(int i=0; i <obj.length; i++) {

					Field field1 = obj[i];
					// Unset fields are skipped, which also keeps the class-name checks below from
					// failing on null.
					if (field1.get(this) == null)
						continue;
					if(field1.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField")){

								// Each widget's value is stored under its field name, the same
								// keys populateDialog reads.
								String replyVal = ((CATTextField)field1.get(this)).getText();
								htRejectVals.put(field1.getName(), replyVal);
					}

					if(field1.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox")){

								String comboBox  = ((CATComboBox)field1.get(this)).getSelection();
								htRejectVals.put(field1.getName(), comboBox);
					}

					if(field1.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")){

								com.dassault_systemes.catjsystem.CATDate dt1 = ((com.dassault_systemes.catjdialog.CATDateEditor)field1.get(this)).getDate();
								int yr = dt1.getYear();
								// 1900 is added to the year the editor reports, so a value of 124
								// is written as 2024. The string is then month/day/year without
								// zero padding.
								yr=yr+1900;
								String  catDate = dt1.getMonth() + "/"+dt1.getDate()+ "/"+ yr;

								htRejectVals.put(field1.getName(), catDate);
					}

			}

			// isReject "True" and isApproverReview "No" mark this check-in as a rejection, and the
			// widget values travel with it.
			htRejectVals.put("isReject","True");
			htRejectVals.put("isApproverReview","No");

			
					ExecutionService WSE = GalWFUtil.getServiceFromHash();
					htRejectVals.put("LCAMessage$LCACommand", "ApplyTransition");
					htRejectVals.put("LCAMessage$ENOApplyTransition$ENOATTransition","Reject");
					String userID = WSE.userID();
					String actName  = ((PPRCommand)getParameter("LCACommandObject")).getName();
			
			// The dialog is unstacked only when the check-in succeeds, so on failure it stays open
			// with the error shown.
			workflowCheckIn = GalCommandHandler.getInstance().checkinWorkItem(WSE,(String)getParameter("OID"),htRejectVals,getLogonToken().getUserId());
			if(workflowCheckIn)
				unstack();
		} 
	
		catch(GalException galException){
		workflowCheckIn = false;		
		trace.printError("Message :"+  galException.getMessage());	
		MessageStack.pushErrorMessage(MSG_FILE, galException.getMessage(), ((LCABaseController) this)._session);
		// For a GalException, its message text is passed to showStatusMessage in place of a fixed
		// message key.
		showStatusMessage(MSG_FILE, galException.getMessage(), false);
		}
		
		catch(FmcException fmcException){
		workflowCheckIn = false;		
		trace.printError("Message :"+  fmcException.messageText);	
		MessageStack.pushErrorMessage(MSG_FILE, fmcException.getMessage(), ((LCABaseController) this)._session);
		showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		}
		catch(Exception e){
			
			workflowCheckIn = false;
			trace.printError("Message :"+  e.getMessage());	
			MessageStack.pushErrorMessage(MSG_FILE, e.getMessage(), ((LCABaseController) this)._session);
			showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		}

		
		finally{ 
		
		trace.endMethod();

		}
	}

		
	

}
