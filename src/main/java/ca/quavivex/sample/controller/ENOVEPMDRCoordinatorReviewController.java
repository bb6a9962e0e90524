/*
 * Drives a review-routing dialog for a workflow work item. onCreate binds the controller to the
 * dialog and labels four review checkboxes from the drcoordinatorreview resource. onOK turns each
 * box's state into a "true" or "false" string keyed by the box's field name, then checks the bound
 * work item in for the current workflow user. onCancel cancels the checkout, but tries only when
 * the item's gwftype matches the configured work-item type. Both handlers take the work item from
 * the base class's _document and the user from GalWFUtil's service.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.Service;

import java.util.Hashtable;

public class ENOVEPMDRCoordinatorReviewController
	extends LCABaseDialogController
{
	/**
	 * Trace channel for the constructor and onCreate spans; the dialog handlers print to
	 * System.out instead.
	 */
	private static final String TRACE_NAME = "GalTrace.Workflow";
	
	/**
	 * Each checkbox's field name is also the attribute key onOK writes for it, so renaming a field
	 * changes what the check-in sends.
	 */
	public CATCheckBox 		DocDS$to_mfgreview;
	public CATCheckBox 		DocDS$to_techreview;	
	public CATCheckBox      DocDS$to_designreview;
	public CATCheckBox      DocDS$to_qualityreview;
	
				
	public ENOVEPMDRCoordinatorReviewController()
	{
		// Opens a trace span and closes it at once; the constructor does no other setup.
		WSTraceMgr.startMethod(TRACE_NAME, "ENOVCoordinatorReviewController::ENOVCoordinatorReviewController").endMethod();
	}

	public void onCreate(
					CATDialog dialog,
					CATNotification notification,
					Object elementInfo)
	{
		WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, "ENOVCoordinatorReviewController::onCreate");
		try
		{
			init(dialog, notification, elementInfo);
			super.onCreate(dialog, notification, elementInfo);
			// All four titles share one try block: if a lookup or a null checkbox throws, the
			// remaining titles are skipped, the exception is only traced and onCreate returns
			// normally.
			DocDS$to_designreview.     setTitle(GalObjectBuilder.getValue("drcoordinatorreview", "DesisgnReviewTitle"));
			DocDS$to_mfgreview.     setTitle(GalObjectBuilder.getValue("drcoordinatorreview", "MFGReviewTitle"));
			DocDS$to_techreview.    setTitle(GalObjectBuilder.getValue("drcoordinatorreview", "TechReviewTitle"));	
			DocDS$to_qualityreview.    setTitle(GalObjectBuilder.getValue("drcoordinatorreview", "QualityReviewTitle"));		
		}
		catch (Exception e)
		{
			tracer.println(e.getMessage());
		}
		finally
		{
			// Sits in finally so the trace span is closed on both the normal and the exception
			// path.
			tracer.endMethod();
		}	
	}
	
	public void onCancel(CATDialog dialog, CATNotification notification,Object elementInfo)
	{	
		try
		{
			System.out.println("GWFWorkItem.cancelcheckout::execute");
			// With no data object bound, the catch shows the failure and closes the dialog.
			ENOVIDataObject wi = getDataObject(_document);
			String OID = wi.getAttrString("persistantOID");
			String progname = wi.getAttrString("implementation");
			System.out.println("workitem OID is "+OID+" ** progname is "+progname);
			// gwftype selects the branch below; a null value makes equals throw, which lands in
			// the catch.
			String sType = wi.getAttrString("gwftype");
			boolean result=false;
			CATSession       session = _session;
			Service   servicesession = GalWFUtil.getServiceFromHash();
			String user = servicesession.userID();
			// Only the configured work-item type tries a cancel, so only it can set result to
			// true. Every other type pushes its own error key and leaves result false. For
			// example, an item whose gwftype equals the TypeProcess value gets the ProcessActivity
			// error and closes with no update notification.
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
			// On success a notification message is pushed and the base class raises an
			// object-updated notification for wi before the dialog closes.
			if (result) 
			{
				MessageStack.pushErrorMessage("GalNotifMessages","Notification.galNotifMessages.WorkitemSuccCancelCheckedOut",session);
				showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
				super.raiseObjectUpdatedNotification(wi);
			}
			
			// The dialog closes for every type; an exception above closes it in the catch.
			this.unstack();
		}
		catch(Exception e)
		{			
			System.out.println(e.getMessage());
			showStatusMessage("ChechOut is Unsuccesfull", false);
			unstack();
		}
	}
	
	public void onOK(CATDialog dialog, CATNotification notification,Object elementInfo)
	{
		try
		{
			ENOVIDataObject curObj = getDataObject(_document);
			//get the selected object
			if (curObj == null)
			{
				System.out.println("No objects");
				return;
			}
			System.out.println("nrcTrace:In onOk...");
			ExecutionService	service = GalWFUtil.getServiceFromHash();
			Service    servicesession   = service;
			String     user = servicesession.userID();
			// All four keys are always written, so the check-in carries a full set. For example,
			// ticking only technical and quality review yields DocDS$to_techreview "true",
			// DocDS$to_mfgreview "false", DocDS$to_designreview "false" and DocDS$to_qualityreview
			// "true".
			Hashtable  hashAttribute = new Hashtable();
			if (DocDS$to_techreview.getState()) 
			{
				hashAttribute.put("DocDS$to_techreview", "true");
			} 
			else 
			{
				hashAttribute.put("DocDS$to_techreview", "false");
			}
			if (DocDS$to_mfgreview.getState()) 
			{
				hashAttribute.put("DocDS$to_mfgreview", "true");
			} 
			else 
			{
				hashAttribute.put("DocDS$to_mfgreview", "false");
			}
			if (DocDS$to_designreview.getState()) 
			{
				hashAttribute.put("DocDS$to_designreview", "true");
			} 
			else 
			{
				hashAttribute.put("DocDS$to_designreview", "false");
			}	
			if (DocDS$to_qualityreview.getState()) 
			{
				hashAttribute.put("DocDS$to_qualityreview", "true");
			} 
			else 
			{
				hashAttribute.put("DocDS$to_qualityreview", "false");
			}		
			System.out.println("nrcTrace:hash.put");
			String 	 persistantOID = curObj.getAttrString("persistantOID");
			String   nameOfobj=curObj.getAttrString("name");
			// The same ExecutionService supplies the user and performs the check-in; its boolean
			// result picks the branch below.
			boolean result=GalCommandHandler.getInstance().checkinWorkItem(service,persistantOID,hashAttribute, user);
			System.out.println("nrcTrace:checkinworkItem");
			// The dialog closes either way; a failure shows the check-in error.
			if (result)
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
			// Unlike the check-in branches, an exception shows the check-in error but does not
			// unstack, so the dialog stays open.
			System.out.println(e);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		}
	}
	
	}
