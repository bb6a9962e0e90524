/*
 * Backs a financial impact analysis workflow dialog that is filled from the work item's data
 * elements when it opens. It then checks the item in with the budget value or cancels its
 * checkout. onCreate runs the base init and onCreate, then initDialogForm loads the data elements
 * for the OID parameter and hands them to populateDialog. populateDialog matches them against this
 * class's fields by reflection. onOK sends the budget field through the GalCommandHandler
 * singleton, and onCancel chooses its path from the item's gwftype attribute. All of them use the
 * execution service from GalWFUtil.getServiceFromHash.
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
import com.ibm.workflow.api.Item;
import com.ibm.workflow.api.Service;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class ENOVEPMCRFinancialImpactAnalysisController extends LCABaseDialogController {
	/**
	 * populateDialog finds this field by reflection, converts its '$' name with
	 * GalWFUtil.getWFFormat and fills it from the matching data element; onOK writes back under
	 * the literal unconverted name.
	 */
	public CATTextField ChangeProposalDS$budget;
	/**
	 * Name of Logger trace.
	 */
	private static final String		TRACE_NAME	= "GalTrace.Workflow";

	/**
	 * Only records an entry and exit in the workflow trace.
	 */
	public ENOVEPMCRFinancialImpactAnalysisController() {
		WSTraceMgr.startMethod(TRACE_NAME, "ENOVEPMCRFinancialImpactAnalysisController::ENOVEPMCRFinancialImpactAnalysisController").endMethod();
	}

	public void onCreate(CATDialog catdialog, CATNotification catnotification, Object obj) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVEPMCRFinancialImpactAnalysisController::onCreate");
		try {
			super.init(catdialog, catnotification, obj);
			super.onCreate(catdialog, catnotification, obj);
			// initDialogForm catches its own exceptions, so a failure while loading values is only
			// traced there and the dialog still opens; only errors from the base calls reach the
			// catch below.
			initDialogForm(catdialog);
		} catch (Exception exception) {
			trace.println(exception.getMessage());
		} finally {
			trace.endMethod();
		}
	}

	public void onOK(CATDialog catdialog, CATNotification catnotification, Object obj) {
		try {
			ENOVIDataObject enovdataobject = getDataObject(_document);
			// Without a data object nothing is checked in, no status is shown and unstack is not
			// called.
			if (enovdataobject == null) {
				System.out.println("No objects");
				return;
			}
			System.out.println("In onOk...");

			// Get the service
			ExecutionService es = GalWFUtil.getServiceFromHash();
			// The user ID is passed to the check-in; a service that does not implement Service
			// makes this cast throw into the catch.
			String provider = ((Service) es).userID();
			Hashtable hashtable = new Hashtable();

			// The budget text is always sent, even when empty. Hashtable rejects null values, so a
			// null text would throw and end in the catch's check-in error.
			hashtable.put("ChangeProposalDS$budget", ChangeProposalDS$budget.getText());

			// Get the workitem OID
			String workItemOID = enovdataobject.getAttrString("persistantOID");

			// Get the workitem Name
			String workItemName = enovdataobject.getAttrString("name");

			// Check in the workitem
			boolean status = GalCommandHandler.getInstance().checkinWorkItem(es,workItemOID,hashtable,provider);
			// Both outcomes call unstack first, then show success through a Message built from the
			// item name or failure through the Error.GWFWorkItem.CheckIn key.
			if(status){
				System.out.println("WorkItem "+workItemName+" successfully Checkedin");

				unstack();

				showStatusMessage( new Message("WorkItem "+workItemName+" successfully Checkedin",3) );
			}
			else{
				unstack();
				System.out.println("Cannot checkin workitem");
				showStatusMessage("Error.GWFWorkItem.CheckIn", false);
			}

		} catch (Exception e) {
			// Exceptions are printed and show the check-in error; unstack is not called on this
			// path.
			System.out.println(e);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		}

	}

	/**
	 * Walks the fields declared by the runtime class and fills each one whose name, converted if
	 * needed, has a non-null entry in hashtable. The non-null test comes first in every condition,
	 * so a field holding null is only dereferenced when a value exists for it. One try wraps the
	 * whole loop, so the first failing field stops the fields after it while earlier fields keep
	 * what they were given.
	 */
	private void populateDialog(Hashtable hashtable) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalE10AddDocumentsController::populateDialog");
		try {

			Field fields[] = this.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				String fieldName = field.getName();
				System.err.println("fname is " + fieldName);
				// Field names containing '$' are converted to the workflow format
				if (fieldName.indexOf('$') != -1) {
					// Only names containing '$' are converted; all others, TRACE_NAME included,
					// are looked up under their Java name unchanged.
					fieldName = GalWFUtil.getWFFormat(fieldName);
				}
				// The widget type is matched by its exact runtime class name, so a subclass of any
				// of the three widget classes is left unfilled.
				if (hashtable.get(fieldName) != null && field.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField")) {
					String value = (String) hashtable.get(fieldName);
					((CATTextField) field.get(this)).setText(value);
				}
				else if (hashtable.get(fieldName) != null && field.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")) {
					// The value is cast to String, so a non-String entry throws and ends the loop.
					String value = (String) hashtable.get(fieldName);
					// Date values must follow the month/day/year pattern with slashes; an
					// unparsable string throws ParseException into the catch and the fields after
					// it stay unfilled.
					SimpleDateFormat simpledateformat = new SimpleDateFormat("MM/dd/yyyy");
					Date date = simpledateformat.parse(value);
					CATDate catdate = new CATDate(date);
					((CATDateEditor) field.get(this)).setDate(catdate);
				}
				else if (hashtable.get(fieldName) != null && field.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox")) {
					// The combo box gets its selection from the stored string as is.
					String value = (String) hashtable.get(fieldName);
					((CATComboBox) field.get(this)).setSelection(value);
				}
			}
		} catch (Exception exception) {
			trace.printError(exception.getMessage());
		} finally {
			trace.endMethod();
		}
	}

	/**
	 * Uses the OID dialog parameter as the work item's persistent OID. It refreshes the service,
	 * looks the item up, then reads the item's data elements through a new GalWFUtil and passes
	 * them to populateDialog. Any exception is only traced, leaving the fields as they were.
	 */
	private void initDialogForm(CATDialog catdialog) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "TransferController::initDialogForm");
		String label = "";
		Item workitem = null;
		String firstValue = "";
		String secondValue = "";
		try {

			String wOID = (String) getParameter("OID");
			ExecutionService executionService = GalWFUtil.getServiceFromHash();
			((Service) executionService).refresh();
			// If this lookup or its cast throws, populateDialog is never reached and no field is
			// filled.
			workitem = (Item) executionService.persistentWorkItem(wOID);
			java.lang.String processOID = workitem.persistentOidOfProcessInstance();
			String workitemName = ((Item) executionService.persistentWorkItem(wOID)).name();
			trace.println("in onCreate: wOID is  " + (String) getParameter("OID"));
			GalWFUtil galwfutil = new GalWFUtil();
			// The returned map's keys must equal the field names after getWFFormat conversion for
			// populateDialog to fill anything.
			Hashtable hashtable = galwfutil.getDataElements((String) getParameter("OID"), "");
			populateDialog(hashtable);


		} catch (Exception e) {
			trace.println("Exception " + e.getMessage());
		}
		// endMethod sits after the try because the catch never rethrows, so it is reached on both
		// paths.
		trace.endMethod();
	}


	/**
	 * Only a TypeWorkitem item is really cancelled. Every other gwftype pushes an error and shows
	 * a failure status. A null gwftype throws, and the catch shows the failure and unstacks.
	 */
	public void onCancel(CATDialog catdialog, CATNotification catnotification, Object obj) {
		try {
			System.out.println("GWFWorkItem.cancelcheckout::execute");
			// A null data object makes the next call throw, so the catch shows the failure and
			// unstacks.
			ENOVIDataObject enovidataobject = getDataObject(_document);
			String workItemOID = enovidataobject.getAttrString("persistantOID");
			String implementation = enovidataobject.getAttrString("implementation");
			System.out.println("workitem OID is " + workItemOID + " ** progname is " + implementation);
			String gwfType = enovidataobject.getAttrString("gwftype");
			CATSession catsession = _session;
			ExecutionService es = GalWFUtil.getServiceFromHash();
	        // Only the TypeWorkitem branch needs the provider, but this lookup runs for every
	        // gwftype, and a failed cast sends all of them to the catch.
	        String provider = ((Service)es).userID();

			boolean cancelled = false;
			// The expected type strings come from the GalWorkflowStates bundle through
			// GalObjectBuilder, and the first matching branch wins.
			if(gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeWorkitem"))) {
				// Cancel is keyed by OID and provider only; the execution service itself is not
				// passed.
				cancelled = GalCommandHandler.getInstance().cancelCheckoutWorkItem(workItemOID, provider);
				if (!cancelled)
					showStatusMessage("ChechOut is Unsuccesfull", false);
			}
			else
			if(gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ActivityNotification"))) {
				MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", catsession);
				showStatusMessage("ChechOut is Unsuccesfull", false);
			}
			else
				if(gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ProcessNotification"))) {
					MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", catsession);
					showStatusMessage("ChechOut is Unsuccesfull", false);
				}
				else
					if(gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeProcess"))) {
						// Process-type items get the ProcessActivity message; any unmatched type
						// gets the AutomaticActivity message below.
						MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.ProcessActivity", catsession);
						showStatusMessage("ChechOut is Unsuccesfull", false);
					}
					else {
						MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.AutomaticActivity", catsession);
						showStatusMessage("ChechOut is Unsuccesfull", false);
					}
			// Set only by a successful TypeWorkitem cancel; the success notice is pushed with the
			// notification bundle and the data object is then passed to
			// raiseObjectUpdatedNotification.
			if(cancelled)
			{
				MessageStack.pushErrorMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", catsession);
				showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
				raiseObjectUpdatedNotification(enovidataobject);
			}
			// unstack runs after every branch that did not throw.
			unstack();
		} catch(Exception e) {
			System.out.println(e.getMessage());
			showStatusMessage("ChechOut is Unsuccesfull", false);
			unstack();
		}
	}
	}
