/*
 * Drives a dialog that completes a document-creation work item. After the base setup,
 * initDialogForm reads the "OID" parameter, refreshes the workflow service and fetches that item's
 * data elements. populateDialog then copies matching values into text, date and combo fields by
 * reflection. onOK sends the description with fixed LCAMessage entries requesting an
 * ApplyTransition "Promote" and checks the item in. onCancel cancels the checkout only for the
 * configured work-item type.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDateEditor;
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
import com.ibm.workflow.api.Service;

import java.lang.reflect.Field;
import java.util.Hashtable;

public class ENOVEPMDRCreateDocumentController extends LCABaseDialogController 
{
	private static final String TRACE_NAME = "GalTrace.Workflow";
	
	/**
	 * populateDialog finds these fields by reflection, so their names are the lookup keys; a name
	 * containing '$' is first converted with GalWFUtil.getWFFormat.
	 */
	public CATTextField      DocDS$d_description ;
	public CATTextField      DocDS$d_name;

	
	/**
	 * A CATLabel matches none of the three types populateDialog fills, so this field is never set
	 * from data elements.
	 */
	public CATLabel			_lblDescription;
	
			
	public ENOVEPMDRCreateDocumentController()
	{
		WSTraceMgr.startMethod(TRACE_NAME, "GalDocumentReviewController::GalDocumentReviewController").endMethod();
	}

	public void onCreate(
					CATDialog dialog,
					CATNotification notification,
					Object elementInfo)
	{
		WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, "GalDocumentReviewController::onCreate");
		try
		{
			init(dialog, notification, elementInfo);
			super.onCreate(dialog, notification, elementInfo);
			// The form is filled only after the base onCreate; any exception from init or the base
			// class is only traced.
			initDialogForm(dialog);
		}
		catch (Exception e)
		{
			tracer.println(e.getMessage());
		}
		finally
		{
			tracer.endMethod();
		}	
		
	}
	public void onOK(CATDialog dialog, CATNotification notification,Object elementInfo)
	{
		try
		{
			ENOVIDataObject curObj = getDataObject(_document); 
			// Without a data object the method returns with no message and the dialog stays open.
			if (curObj == null)
			{
				System.out.println("No objects");
				return;
			}
			
			System.out.println("In onOk...");
			ExecutionService	service = GalWFUtil.getServiceFromHash();
			Service    servicesession   = service;
			String     user = servicesession.userID();
			
			
			// Besides the description text, every check-in carries the same fixed entries: command
			// ApplyTransition, transition and comment both "Promote", and an empty status. The
			// description key keeps its '$' unconverted, unlike the names populateDialog looks up.
			Hashtable  hashAttribute = new Hashtable();	
			hashAttribute.put("DocDS$d_description",  DocDS$d_description.getText());
			hashAttribute.put("LCAMessage$LCACommand", "ApplyTransition");
			hashAttribute.put("LCAMessage$ENOApplyTransition$ENOATTransition", "Promote");
			hashAttribute.put("LCAMessage$ENOApplyTransition$ENOATComment", "Promote");
			hashAttribute.put("LCAMessage$ENOApplyTransition$ENOATStatus", "");
			String 	 persistantOID = curObj.getAttrString("persistantOID");
			String   nameOfobj=curObj.getAttrString("name");			
			// Both outcomes close the dialog before the status message; success shows a Message
			// naming the item, failure the check-in error key.
			if (GalCommandHandler.getInstance().checkinWorkItem(service,persistantOID,hashAttribute, user))
			{
	 			System.out.println("WorkItem "+ nameOfobj + " successfully Checkedin");
	 			this.unstack();
	 			showStatusMessage(new Message("WorkItem "+ nameOfobj + " successfully Checkedin", 3));
			}
			else
			{
				this.unstack();
				System.out.println("Cannot checkin workitem");
				showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			}
		}
		catch (Exception e)
		{
			// An exception shows the check-in error but does not unstack, so the dialog stays
			// open.
			System.out.println(e);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		}
	}	
	
	// Fills the dialog fields whose names match keys of the given data elements
	private void populateDialog(Hashtable hashAttribute )
    	{
		WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, "GalE10AddDocumentsController::populateDialog");
		 try
		 {
				// Scans the declared fields of the runtime class, fetching the array again on each
				// pass; Java does not fix the order of that array.
				for (int i = 0; i < this.getClass().getDeclaredFields().length; i++)
				{
					String nrCuename="";
					Field fld = this.getClass().
					getDeclaredFields()[i];
					nrCuename= fld.getName();
					System.err.println("fname is " + nrCuename);
					
					// Only names holding a '$' are converted; others, such as _lblDescription, are
					// looked up unchanged.
					if ((nrCuename.indexOf('$')) != -1) 
					{
						nrCuename = GalWFUtil.getWFFormat(nrCuename);
					}
					// The widget type is matched by exact class name, so a subclass of
					// CATTextField, CATDateEditor or CATComboBox is skipped. A matching value that
					// is not a String throws ClassCastException.
					if ((hashAttribute.get(nrCuename)) != null &&
						(fld.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField"))) 					
					{
						String result = (String) hashAttribute.get(nrCuename);
						((CATTextField) (fld.get(this))).setText(result);
					} 
					else if (hashAttribute.get(nrCuename) != null &&                              
						(fld.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor"))) 
					{
						String result = (String) hashAttribute.get(nrCuename);
						// The stored date must be in MM/dd/yyyy form; otherwise parse throws and
						// the catch below ends the scan.
						final com.dassault_systemes.catjsystem.CATDate varCurrentDate =  new com.dassault_systemes.catjsystem.CATDate(new java.text.SimpleDateFormat("MM/dd/yyyy").parse(result));
						((CATDateEditor) (fld.get(this))).setDate(varCurrentDate);
					} 
					else if (hashAttribute.get(nrCuename) != null &&
						(fld.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox"))) 
					{
						String result = (String) hashAttribute.get(nrCuename);
						((CATComboBox) (fld.get(this))).setSelection(result);
					}
					
				}
		}
		catch (Exception e)
		{
			// One failing field stops the whole loop: fields handled before it keep their new
			// values, and later ones stay as they were.
			tracer.printError(e.getMessage());
		}
	    	finally
		{
			tracer.endMethod();
		}	

   }  
	
	private void initDialogForm(CATDialog dialog)
	{   
		WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, "TransferController::initDialogForm");
		String formName = "";
		String applyTo = null;
		String guid = "";
		String process = "";
		String wOID = "";
		try
		{
			// The OID parameter is cast to String, so a value of another type throws into the
			// catch and the form stays empty.
			wOID=(String )this.getParameter("OID");					
			// The refresh and the two work-item lookups that follow run before the data elements
			// are read; if any of them throws, populateDialog is skipped.
			ExecutionService service = GalWFUtil.getServiceFromHash();
			((Service)service).refresh();
			((Item)service.persistentWorkItem(wOID)).persistentOidOfProcessInstance();
			((Item)service.persistentWorkItem(wOID)).name();
			tracer.println("in onCreate: wOID is  " + this.getParameter("OID"));
			GalWFUtil helper = new GalWFUtil();
			Hashtable hashtable_services = helper.getDataElements((String)this.getParameter("OID"),"");
			populateDialog(hashtable_services);         
		}
		catch (Exception e)
		{
			// Failures are only traced; the method returns with the fields unfilled.
			tracer.println(new StringBuffer().append("Exception ")
			.append(e.getMessage()).toString());
		}
		tracer.endMethod();
	}      

	public void onCancel(CATDialog dialog, CATNotification notification,Object elementInfo)
	{	
		try
		{
			System.out.println("GWFWorkItem.cancelcheckout::execute");
			// No null check here. A missing data object is caught below, which shows the failure
			// and closes the dialog.
			ENOVIDataObject wi = getDataObject(_document);
			String OID = wi.getAttrString("persistantOID");
			String progname = wi.getAttrString("implementation");
			System.out.println("workitem OID is "+OID+" ** progname is "+progname);
			String sType = wi.getAttrString("gwftype");
			boolean result=false;
			CATSession       session = _session;
			Service   servicesession = GalWFUtil.getServiceFromHash();
			String user = servicesession.userID();
			// Only the configured work-item type tries a cancel; every other type pushes its own
			// error key, and a null gwftype throws into the catch.
			if (sType.equals(GalObjectBuilder.getValue("GalWorkflowStates","TypeWorkitem")) ) 
			{
				result =GalCommandHandler.getInstance().cancelCheckoutWorkItem(OID,user); 
				if (!result)
					showStatusMessage("ChechOut is Unsuccesfull", false);
			} 
			else if (sType.equals(GalObjectBuilder.getValue("GalWorkflowStates","ActivityNotification")) ) 
			{
				MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification",session);
				showStatusMessage("ChechOut is Unsuccesfull", false);
			} 
			else if (sType.equals(GalObjectBuilder.getValue("GalWorkflowStates","ProcessNotification"))) 
			{
				MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification",session);
				showStatusMessage("ChechOut is Unsuccesfull", false);
			} 
			else if (sType.equals(GalObjectBuilder.getValue("GalWorkflowStates","TypeProcess"))) 
			{
				MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.ProcessActivity",session);
				showStatusMessage("ChechOut is Unsuccesfull", false);
			} 
			else 
			{
				MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.AutomaticActivity",session);
				showStatusMessage("ChechOut is Unsuccesfull", false);
			} 
			// result is true only after a successful cancel, which adds the success message and
			// the object-updated notification.
			if (result) 
			{
				MessageStack.pushErrorMessage("GalNotifMessages","Notification.galNotifMessages.WorkitemSuccCancelCheckedOut",session);
				showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
				super.raiseObjectUpdatedNotification(wi);
			}
			
			this.unstack();
		}
		catch(Exception e)
		{			
			System.out.println(e.getMessage());
			showStatusMessage("ChechOut is Unsuccesfull", false);
			unstack();
		}
	} 
	
}
