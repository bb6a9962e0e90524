/*
 * Runs a workflow approval dialog. On creation it reads the work item named by the OID parameter,
 * fetches its data elements and copies them by reflection into the public widget fields whose
 * converted names match the element keys. OK checks the work item back in with a single data
 * element set to true, and Cancel releases the checkout only when the selected object's type is a
 * work item. Both handlers take the selected object from the controller's document and the
 * execution service from GalWFUtil.getServiceFromHash, then report through status messages. Cancel
 * unstacks the panel on every path, while OK leaves it stacked when an exception is thrown.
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
import com.dassault_systemes.pprnblcabase.controller.LCABaseController;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.Item;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

/** Dialog Controller for LC Management */
public class ENOVEPMDRDesignApprovalController extends LCABaseDialogController
{
	
	/** Technical DeskApproval textfield **/
	public CATTextField	DocDS$techcomments;

	/** Design Desk Approval textfield ***/
	public CATTextField	DocDS$designcomments;

	/** Manufacurer Approval textfield ***/
	public CATTextField	DocDS$mfgcomments;

	/** QualityDesk Approval textfield ***/
	public CATTextField	DocDS$qualitycomments;
	
	/** Tech Desk Approval previous comments textfield **/
	public CATTextField	DocDS$techprevcomments;

	/** Design Desk Approval previous comments textfield ***/
	public CATTextField	DocDS$designprevcomments;

	/** Manufacurer Approval previous comments textfield ***/
	public CATTextField	DocDS$mfgprevcomments;
	
	/** QualityDesk Approval previous comments textfield ***/
	public CATTextField	DocDS$qualityprevcomments;
	
	// Trace name.
	private static final String TRACE_NAME = "GalTrace.Workflow";
	
	//----------------------------------------------------------------------------------
	/**
	 * 
	 * Constructor ENOVEPMDRDesignApprovalController.
	 *     
	 */
	//----------------------------------------------------------------------------------
	public ENOVEPMDRDesignApprovalController() {

		// Trace management
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVDesignApprovalController::ENOVDesignApprovalController");
		
		// Only opens and closes a trace scope; all widget setup happens in onCreate.
		trace.endMethod();
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * 
	 * onCreate.
	 *     
	 */
	//----------------------------------------------------------------------------------
	public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iContext) {
		
		//trace
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVDesignApprovalController::onCreate");
		
		// An exception from setup or form loading is only written to the trace, so the dialog
		// still opens, possibly with empty fields.
		try{
			//init
			((LCABaseController)this).init(iDialog, iNotification, iContext);
			super.onCreate(iDialog, iNotification, iContext);
			// Runs after both base-class setup calls and reads the OID parameter through
			// getParameter.
			initDialogForm(iDialog);
			
		}catch(Exception e){
			//Exception Handling
			trace.println(e.getMessage());
			
		}finally{
			//end method
			trace.endMethod();					
		}
	}

	//--------------------------------------------------------------------------------------
	/**
	 * Event on Cancel.
	 * 
	 */
	//--------------------------------------------------------------------------------------
	public void onCancel(CATDialog iDialog, CATNotification iNotify, Object iData) {
		
		// Only the work-item type can release the checkout; every other type pushes an error onto
		// the message stack and shows the failure status, and ret stays false so no success notice
		// follows.
		try{
				System.out.println("GWFWorkItem.cancelcheckout::execute");
				ENOVIDataObject doSelected = getDataObject(this._document);
				String workitemoid = doSelected.getAttrString( "persistantOID"  );				
				String progname = doSelected.getAttrString( "implementation"  );	
				System.out.println("workitem OID is "+workitemoid + " ** progname is "+ progname);
				
				// gwftype is compared in turn with four values looked up in the GalWorkflowStates
				// bundle; a null gwftype makes the first equals call throw, which lands in the
				// catch.
				String gwftype = doSelected.getAttrString( "gwftype" );
				
				//session
				CATSession session = this._session;
				
				// The service's user ID is passed to cancelCheckoutWorkItem along with the work
				// item OID.
				ExecutionService pVExecutionService = GalWFUtil.getServiceFromHash();
				String userName = pVExecutionService.userID();
				
				//return value
				boolean ret = false; 
				
				//if workitem
				if (gwftype.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeWorkitem"))) {
					// This is the only branch that can set ret; a false result shows the failure
					// status here and skips the success block below.
					ret = GalCommandHandler.getInstance().cancelCheckoutWorkItem(workitemoid,userName);
					if (!ret)
						showStatusMessage("ChechOut is Unsuccesfull", false);
				}
					
				//not support
				else if (gwftype.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ActivityNotification"))){
					MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification", session);
					showStatusMessage("ChechOut is Unsuccesfull", false);
					
				//not support
				}else if (gwftype.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ProcessNotification"))){
					MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.Notification", session);
					showStatusMessage("ChechOut is Unsuccesfull", false);
					
				//not support
				}else if (gwftype.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeProcess"))){
					MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.ProcessActivity", session);
					showStatusMessage("ChechOut is Unsuccesfull", false);
					
				//not support
				}
				else{
					// Any type not matched above falls here and reports the automatic-activity
					// error.
					MessageStack.pushErrorMessage("GalErrorMessages","Error.GWFWorkItem.Cancelcheckout.AutomaticActivity", session);
					showStatusMessage("ChechOut is Unsuccesfull", false);
				}
					
				// Display Message in EnterpriseNet Navigator
				if (ret){
					// On success the notice is both pushed onto the message stack and shown as a
					// status, and an object-updated notification is raised for the selected
					// object.
					MessageStack.pushErrorMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", session);
					showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
					raiseObjectUpdatedNotification(doSelected);						
				}
				
				//unstack
				unstack();
			}		
		   // Exception handling...
		   catch (Exception e) {
				// A failure anywhere above, such as a null data object, still shows the failure
				// status and unstacks the panel.
				System.out.println(e.getMessage());
				showStatusMessage("ChechOut is Unsuccesfull", false);
				unstack();
			}
	}
	
	//--------------------------------------------------------------------------------------
	/**
	 * Event on Ok.
	 * 
	 */
	//--------------------------------------------------------------------------------------
	public void onOk( CATDialog dialog, CATNotification notify, Object data )
	{
		// OK ignores the comment text fields and checks the work item in with one data element,
		// DocDS$designapproval, set to the string true.
		try{
				ENOVIDataObject doSelected = getDataObject(this._document);
				// With no selected object the handler returns before check-in and leaves the panel
				// stacked.
				if (doSelected == null) {
					System.out.println("No objects");
					return;
				}
				System.out.println("In onOk...");
				
				//get execution service
				ExecutionService pVExecutionService = GalWFUtil.getServiceFromHash();
				String userName = pVExecutionService.userID();
				
				Hashtable hash = new Hashtable();
				hash.put("DocDS$designapproval", "true");
				
				String workitemoid = doSelected.getAttrString( "persistantOID"  );				
				String piName = doSelected.getAttrString( "name"  );
				
				//call command handler
				boolean ret = GalCommandHandler.getInstance().checkinWorkItem(pVExecutionService, workitemoid, hash,userName);
				
				// The panel is unstacked on both outcomes; a failure shows the check-in error.
				if (ret){
					// The success text embeds the selected object's name attribute and is wrapped
					// in a Message with code 3; the failure path shows the check-in error key
					// instead.
					System.out.println("WorkItem "+piName+" successfully Checkedin");
					unstack();
					showStatusMessage(new Message("WorkItem "+piName+" successfully Checkedin", 3));				
				}else{			
					unstack();
					System.out.println("Cannot checkin workitem");
					showStatusMessage("Error.GWFWorkItem.CheckIn", false);
				}		
			}
			
			// Exception handling...
			catch (Exception e) {
				// An exception shows the check-in error but does not unstack, so the panel stays
				// open.
				System.out.println(e);
				showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			}
	}

	//---------------------------------------------------------------------------
	/**
	 *Populate all dialog fields, private method
	 * 
	 */
	//---------------------------------------------------------------------------
	private void populateDialog(Hashtable hash)
	{
		// Debug management
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,  "GalE10AddDocumentsController::populateDialog");

		
		// Each field declared directly on the runtime class is matched against a key in hash;
		// getDeclaredFields excludes inherited fields, so only widgets declared on this controller
		// are filled.
		try
		{	
			
			Field[] fields = (this.getClass()).getDeclaredFields();
			for ( int f = 0; f < fields.length; f ++ )
			{
				
				Field lfield = fields[f];
				String fname= lfield.getName();
				System.err.println("fname is "+ fname);
				// Names containing '$' are converted by GalWFUtil.getWFFormat before the lookup;
				// other names, such as TRACE_NAME, are looked up unchanged.
				int index = fname.indexOf('$');
				if (index != -1)
					fname = GalWFUtil.getWFFormat(fname);
				
				// The hash check comes first, so a field is read only when a matching entry
				// exists; the widget is then chosen by its exact runtime class name, so a subclass
				// of any of the three widget classes is skipped.
				if (hash.get(fname) != null && lfield.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField"))
				{
					String fvalue = (String) hash.get(fname);
					((CATTextField)lfield.get(this)).setText(fvalue);
				}
				else if (hash.get(fname) != null && lfield.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor"))
				{
					String fvalue = (String) hash.get(fname);
					// Date values must follow the month/day/year pattern; a parse failure throws,
					// is caught below and ends the loop, leaving every later field unfilled.
					CATDate d = new CATDate(new SimpleDateFormat("MM/dd/yyyy").parse(fvalue));
					((CATDateEditor)lfield.get(this)).setDate(d);
				}
				else if (hash.get(fname) != null && lfield.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox"))
				{
					String fvalue = (String) hash.get(fname);
					((CATComboBox)lfield.get(this)).setSelection(fvalue);
				}
			}
			
		}
		catch (Exception e) {
			// Any failure, including a hash value that is not a String, ends population with only
			// a trace error.
			trace.printError(e.getMessage());
		}
		
		finally {
			trace.endMethod();
		}

	}
	
	/**
	 * 
	 * Loads the work item's data elements and fills the dialog fields with them
	 * 
	 * @param dialog
	 */
	private void initDialogForm(CATDialog dialog)
	{
		
		// Debug management
		WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "TransferController::initDialogForm");

		String wName = "";
		Item workItem = null;
		String piName = "";
		String piOid = "";
		
		try{
			// The work item OID comes from the dialog's OID parameter; the same parameter is read
			// again below for the trace and the data-element lookup.
			String	wOID = (String) getParameter ("OID"); 

			//get execution service
			ExecutionService pVExecutionService = GalWFUtil.getServiceFromHash();
			
			//refresh
			pVExecutionService.refresh();

			//get process instance
			piOid = pVExecutionService.persistentWorkItem(wOID).persistentOidOfProcessInstance();
			piName = pVExecutionService.persistentWorkItem(wOID).name();	
	
			//workitem name
			trace.println("in onCreate: wOID is  "+getParameter ("OID"));

			GalWFUtil galWFUtil = new GalWFUtil();

        	// getDataElements gets the OID and an empty second argument; if it returns null, the
        	// first lookup in populateDialog throws and is only traced there.
        	Hashtable hash = galWFUtil.getDataElements((String) getParameter ("OID"),"");

 			populateDialog(hash);
		
		}catch (Exception ee){
			// Any failure here leaves the form unfilled and records only the message in the trace.
			trace.println("Exception "+ee.getMessage());
		}
		
		//trace
		trace.endMethod();
	}	
	
}
