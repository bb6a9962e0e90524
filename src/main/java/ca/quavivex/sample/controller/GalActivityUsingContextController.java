/*
 * Handles a work-item dialog whose inputs are gathered by reflection rather than by fixed keys.
 * onCreate looks up the work item named by the OID parameter, records its process instance OID and
 * activity name, and prints each element of its input container. onOK walks the fields declared on
 * the controller's runtime class, turns each text field, combo box and date editor into a string
 * keyed by the field's name, and checks the work item in. onCancel cancels the checkout and
 * removes the session's actName property. Both hand the workflow call to the GalCommandHandler
 * singleton, and any exception in either shows the same check-in error message.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.GalException;
import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.ContainerData;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDateEditor;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATDate;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.ibm.workflow.api.Container;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.Item;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;

public class GalActivityUsingContextController extends LCABaseDialogController {
	/**
	 * attribute String to store the workitem OID
	 */
	
	private String oid; 
	/**
	 * Process instance OID of the work item, set in onCreate.
	 */
	private String pOID;
	String uuid = "";
	 /**
	  * Result of the last onOK check-in; each exception path resets it to false.
	  */
	 boolean	   workflowCheckIn = false;    
	 /**
	  * Work item name from the execution service, set in onCreate.
	  */
	 String        activityName = ""; 
	/**
	 * convenience constant for the trace facility
	 */
	private static final String TRACE_NAME = "GalTrace.Workflow";
	/**
	 * Message resource in which the error key of onOK and onCancel is looked up.
	 */
	private static final String MSG_FILE = "GalSampleErrorMessages";
	

	/**
	 * constructor GalActivityUsingContextController
	 */
	public GalActivityUsingContextController() {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
			"GalActivityUsingContextController::GalActivityUsingContextController");
		trace.endMethod();
	}   

	
	/**
	 * After the base init and onCreate, the work item for the OID parameter is fetched from the
	 * execution service once for each value it supplies. Any exception is traced, leaving oid,
	 * pOID and activityName as they were when the failure happened.
	 */
	public void onCreate(CATDialog iDialog, CATNotification iNotification,
			Object iNotificationInfo) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
				"GalActivityUsingContextController::onCreate");

		try {

			super.init(iDialog, iNotification, iNotificationInfo);

			/**
			 * call of parent onCreate method
			 */    
			super.onCreate(iDialog, iNotification, iNotificationInfo);
			/* getting workitem OID into the variable; */
	                oid = (String) this.getParameter("OID");
	               
	                /* getting the Execution service */
	                ExecutionService es = GalWFUtil.getServiceFromHash();
	               
	                 /* getting Process instance OID of the workitem */
			pOID = ((com.ibm.workflow.api.Item) es
					.persistentWorkItem(oid))
					.persistentOidOfProcessInstance();
			activityName = ((Item) es.persistentWorkItem(oid)).name();
			trace.println("in onCreate: wOID is  " + this.getParameter("OID"));
			GalWFUtil wfUtilObj = new GalWFUtil();
			Hashtable dialogData = wfUtilObj.getDataElements((String) this
					.getParameter("OID"), "");
			
			Container inputCont = es.persistentWorkItem(oid)
			.inContainer();
			GalObjectBuilder galObjBuilder = new GalObjectBuilder();
			ArrayList dataTypes = new ArrayList();
			// getContainerData fills dataTypes with ContainerData entries for the input container;
			// the loop below only prints their names and values, and the returned list is printed
			// as a whole.
			ArrayList ress = GalObjectBuilder.getContainerData(
					dataTypes, new StringBuffer(1024), "IN", "",inputCont.allLeaves(), inputCont);
			
			System.out.println(" Container values are : " + ress);
			
			for(int i=0;i<dataTypes.size();i++) {
				ContainerData cd = (ContainerData)dataTypes.get(i);
				String elementName = cd.getElementName();
				System.out.println("elementName " + elementName);
				String elementValue = cd.getElementValue();
				System.out.println("elementValue " + elementValue);
			}
		}
		catch (Exception ce) {
			trace.println(ce.getMessage());
		}
		finally{
			trace.endMethod();
		
		}
	}

	/**
	 * method onOK.
	 * @param iDialog the dialog
	 * @param iNotification the notication
	 * @param iNotificationInfo the notification info
	 */
	
	public void onOK(CATDialog iDialog, CATNotification iNotification , Object iNotificationInfo){
		WSTrace tracObj = WSTraceMgr.startMethod(TRACE_NAME ,"GalActivityUsingContextController.onOK");
		try{
		 GalWFUtil wFUtilObj = new GalWFUtil();
		 Hashtable hashObj = new Hashtable();
		 // getDeclaredFields covers only the fields declared on the runtime class, not inherited
		 // ones. When that class is this one, the list also holds fields such as oid and
		 // workflowCheckIn, which match none of the three widget class names and are skipped.
		 Field fields[] = this.getClass().getDeclaredFields();
		 for(int i=0; i<fields.length; i++) {
		 	
		 	Field dfield = fields[i];
		 	// Matching is by exact class name, so a subclass of a widget type is skipped; a field
		 	// holding null makes getClass throw, and the generic catch reports the check-in error.
		 	if(dfield.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField")) {
		 		CATTextField tf = (CATTextField)dfield.get(this);
		 		String textVal = tf.getText();
		 		hashObj.put(dfield.getName(), textVal);
		 	}
		 	if(dfield.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox")) {
		 		CATComboBox cb = (CATComboBox)dfield.get(this);
		 		String textVal = cb.getSelection();
		 		hashObj.put(dfield.getName(), textVal);
		 	}
		 	if(dfield.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")) {
		 		CATDateEditor cda = (CATDateEditor)dfield.get(this);
		 		CATDate date =  cda.getDate();
		 		// The year is offset by 1900 and the month is zero-based, so a month index of 2
		 		// and a day of 7 become "3/7/" followed by the full year, with no zero padding.
		 		int year = date.getYear() + 1900; int day = date.getDate();
		 		int month = date.getMonth() + 1;String strMonth = month
			 	+ ""; String strDay = day + "";
		 		String textVal = strMonth + "/" + strDay + "/"  + year;
		 		hashObj.put(dfield.getName(), textVal);
		 	}
		 	
		 }
		 ExecutionService es = wFUtilObj.getServiceFromHash();
		 String userName = es.userID();
		 
		 // The user passed to check-in is the logon token's user, not the execution service's
		 // userID read above.
		 workflowCheckIn = GalCommandHandler.getInstance().checkinWorkItem(es, (String)this.getParameter("OID"), hashObj, this.getLogonToken().getUserId());
		
		 // A false result takes no branch: the dialog stays stacked and no message is shown.
		 if(workflowCheckIn){
			tracObj.println("Workitem " + this.getParameter("OID") +" successfully checked in");
		 	this.unstack();
		 	this.showStatusMessage(new Message("Workitem successfully checked in", 3));
		 }
		 
		}
		catch(GalException ce){
			// Each failure kind is logged with its own message text, the FmcException through
			// messageText, and all three show the same check-in error.
			workflowCheckIn = false;
			tracObj.printError("Message :" + ce.getMessage());
			super.showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		}
		catch(FmcException fe){
			workflowCheckIn = false;
			tracObj.printError("Message :" + fe.messageText);
			super.showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		}
             catch(Exception e){ 
             	workflowCheckIn = false;
             	tracObj.printError("Message :" + e.getMessage());
             	super.showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
             }
		finally{
			tracObj.endMethod();
		}
	}

	/**
	 * method onCancel.
	 * @param iDialog the dialog
	 * @param iNotification the notication
	 * @param iNotificationInfo the notification info
	 */
	public void onCancel(CATDialog iDialog, CATNotification iNotification , Object iNotificationInfo){
		WSTrace tracObj = WSTraceMgr.startMethod(TRACE_NAME ,"GalActivityUsingContextController.onOK");
		try{
		 // The trace line is written only when the cancel returns true; the session property is
		 // removed and the base onCancel runs whatever the result, but an exception skips both.
		 if(GalCommandHandler.getInstance().cancelCheckoutWorkItem((String)this.getParameter("OID"),this.getLogonToken().getUserId()))
			                 
		 { tracObj.println("Workitem " + this.getParameter("OID") +" successfully checked in");}
		 

		  this._session.removeProperty("actName");
		  
		 super.onCancel(iDialog, iNotification, iNotificationInfo);
		}
		catch(GalException ce){
		tracObj.printError("Message :" + ce.getMessage());
		super.showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		}
		catch(FmcException fe){
		tracObj.printError("Message :" + fe.messageText);
		super.showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		}
		catch(Exception e){ 
		tracObj.printError("Message :" + e.getMessage());
		super.showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		}
		finally{
		  tracObj.endMethod();
		}
	}

	
}
