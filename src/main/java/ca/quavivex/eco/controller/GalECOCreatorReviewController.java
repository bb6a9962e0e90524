/*
 * Runs one review step of a workflow work item as a dialog. On creation it reads the work item ID
 * from the "OID" parameter, fetches that item's data elements, and copies each value by reflection
 * into the widget field whose name matches the element key. OK starts or resumes a process
 * instance, depending on the name of the invoking command, and then checks the work item in with
 * the creator-review flags set. Reject gathers every widget's current value by reflection and
 * checks the item in with reject flags and a transition request, while Cancel releases the
 * checkout. Because field names double as data element keys, renaming a widget field changes what
 * is read and written.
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
import com.ibm.workflow.api.Service;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class GalECOCreatorReviewController extends LCABaseDialogController {

	/**
	 * The names V_name and V_description are used as data element keys by populateDialog and
	 * onReject, so renaming either field changes which element it maps to.
	 */
	public CATTextField V_name;
	public CATTextField V_description;
	/**
	 * Set to true only by a successful check-in in onReject, and reset to false by any failure in
	 * onOK.
	 */
	boolean workflowCheckIn = false;
	protected ENOVIType _type;
	protected AttributesView _attrView;
	protected ENOVIClientCommand _cmd;
	public CATFrame _attrFrameContainer;
	protected Hashtable widgets = new Hashtable();
	/**
	 * Names the message resource that goes with the error keys passed to showStatusMessage and
	 * MessageStack.
	 */
	private static final String MSG_FILE = "GalErrorMessages";
	private final static String TRACE_NAME = "LCAJGalProcessMgmt.LCAJGalEPM.GalECOCreatorReviewController";

	public GalECOCreatorReviewController() {
		super();
	}

	public void onCreate(CATDialog dialog, CATNotification evt, Object obj) {

		WSTrace _t = WSTraceMgr.startMethod(TRACE_NAME,
				"GalECOCreatorReviewController::onCreate");

		// The base setup runs first because populateDialog dereferences the value of every field
		// that has a matching data element, so those widget fields must already be assigned.
		super.onCreate(dialog, evt, obj);

		initDialogForm(dialog);
		_t.endMethod();
	}

	private void initDialogForm(CATDialog dialog) {
		WSTrace _t = WSTraceMgr.startMethod(TRACE_NAME,
				"TransferController::initDialogForm");

		String procDefVersion = "";
		Object authUserName = null;
		String inputTypeVal = "";

		try {

			ExecutionService serviceDef = null;
			String workItemRID = (String) getParameter("OID");
			String procName = "";

			serviceDef = GalWFUtil.getServiceFromHash();
			((Item) serviceDef.persistentWorkItem(workItemRID)).persistentOidOfProcessInstance();
			Item proc = (Item) serviceDef.persistentWorkItem(workItemRID);
			procName = proc.name();

			_t.println("in onCreate: wOID is  " + (String) getParameter("OID"));

			GalWFUtil gWFUtil = new GalWFUtil();
			// Returns a table keyed by data element name. Any exception in this method is only
			// traced, so a failure leaves the dialog empty without telling the user.
			Hashtable dataElms = gWFUtil.getDataElements((String) getParameter("OID"), "");
			populateDialog(dataElms);

		} catch (Exception e) {
			_t.println("Exception " + e.getMessage());
		}

		_t.endMethod();
	}

	private void populateDialog(Hashtable dataElms) {
		WSTrace _t = WSTraceMgr.startMethod(TRACE_NAME, "GalE10AddDocumentsController::populateDialog");
		try {
			// getDeclaredFields on the runtime class covers only the fields declared by that exact
			// class, not inherited ones. If this controller is subclassed, the widgets must be
			// declared in the subclass to be filled.
			Field[] dialogFields = getClass().getDeclaredFields();
			for (int i = 0; i < dialogFields.length; i++) {
				Field f = dialogFields[i];
				String fldName = f.getName();

				// Widgets are matched by exact class name, so a subclass of a widget type is
				// skipped. Any exception ends the whole loop, leaving the remaining fields unset.
				if (dataElms.get(fldName) != null
						&& f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField")) {
					String inputVal = (String) dataElms.get(fldName);
					CATTextField cmp = (CATTextField) f.get(this);
					cmp.setText(inputVal);

				} else if (dataElms.get(fldName) != null
						&& f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")) {

					String inputDateStr = (String) dataElms.get(fldName);
					// Expects a month/day/four-digit-year string. A value that cannot be parsed
					// throws ParseException and ends the loop.
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
					java.util.Date date = formatter.parse(inputDateStr);
					CATDate cdate = new CATDate(date);
					CATDateEditor cmp = (CATDateEditor) f.get(this);
					cmp.setDate(cdate);

				} else if (dataElms.get(fldName) != null
						&& f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox")) {

					String val = (String) dataElms.get(fldName);
					CATComboBox cmp = (CATComboBox) f.get(this);
					// The stored string is used directly as the selection value.
					cmp.setSelection(val);
				}
			}
		} catch (Exception e) {
			_t.printError(e.getMessage());
		} finally {
			_t.endMethod();
		}
	}

	public void onOK(CATDialog dialog, CATNotification evt, Object obj) {

		final WSTrace _t = WSTraceMgr.startMethod(TRACE_NAME, "GalECOCreatorReviewController.onOK");

		try {
			ENOVIDataObject doc = getDataObject(_document);
			// Without a data object for the current document, the method returns and the dialog
			// stays open.
			if (doc == null) {
				_t.println("No objects");
				return;
			}

			String reason = "";
			String autoName = doc.getAttrString("name");
			// The generated name is used only as the instance name in the create-and-start branch.
			autoName = AutoNameGenerator.getAutogeneratedName(autoName, true);

			// prepare a hashtable of attribute name and its value
			final Hashtable attributesToSet = new Hashtable();

			// Keys here go through getWFFormat, whereas onReject writes the same flag names
			// unformatted.
			String attrkey = GalWFUtil.getWFFormat("isCreatorReview");
			attributesToSet.put(attrkey, "Yes");
			attrkey = GalWFUtil.getWFFormat("isReject");
			attributesToSet.put(attrkey, "False");

			ExecutionService serviceDef = GalWFUtil.getServiceFromHash();
			String userName = ((Service) serviceDef).userID();

			PPRCommand pprCmd = (PPRCommand) this.getParameter("LCACommandObject");
			// The name of the invoking command picks the path: create-and-start, start, or
			// check-in only.
			String commandName = pprCmd.getName();

			// Create and start a new process instance
			if ("galcreateandstartinstance".equalsIgnoreCase(commandName)) {

				Object res = GalCommandHandler.getInstance().createAndStartInstance(serviceDef, "DynamicPerformers",
						autoName, attributesToSet);

				// Switching commandName to "galcheckout" makes the separate if below check the
				// work item in during this same call. When creation returns null, check-in is
				// skipped and no message is shown.
				if (null != res)
					commandName = "galcheckout";
			}

			// Start an existing process instance
			else if ("galstartinstance".equalsIgnoreCase(commandName)) {

				String docOID = doc.getAttrString("persistantOID");
				String folderName = doc.getAttrString("name");

				// If the start fails, an error is shown and commandName stays unchanged, so no
				// check-in follows.
				if (!GalCommandHandler.getInstance().startInstance(serviceDef, docOID, "DynamicPerformers", folderName,
						attributesToSet)) {
					System.out.println("process unable to start");
					showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
				} else
					commandName = "galcheckout";

			}

			// Checkin the workitem defined for checkin_activity
			if ("galcheckout".equalsIgnoreCase(commandName)) {

				String docOID = doc.getAttrString("persistantOID");
				String folderName = doc.getAttrString("name");

				// The work item is identified by the document's "persistantOID" attribute, not by
				// the "OID" parameter used elsewhere.
				if (GalCommandHandler.getInstance().checkinWorkItem(serviceDef, docOID, attributesToSet, userName)) {
					_t.println("WorkItem " + folderName + " successfully Checkedin");
					// The dialog is unstacked whether or not the check-in succeeds; a failure shows
					// the check-in error.
					unstack();
					showStatusMessage(new Message("WorkItem " + folderName + " successfully Checkedin", 3));
				} else {
					unstack();
					System.out.println("Cannot checkin workitem");
					showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
				}
			}
		} catch (GalException e) {
			// All three handlers show the create-and-start error key, even when the failure came
			// from check-in. Only GalException also pushes its own message onto the session stack.
			workflowCheckIn = false;
			_t.printError("Message :" + e.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, e.getMessage(), _session);
			showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
		} catch (FmcException e) {
			workflowCheckIn = false;
			_t.printError("Message :" + e.messageText);
			showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
		} catch (Exception e) {
			workflowCheckIn = false;
			_t.printError("Message :" + e.getMessage());
			showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
		} finally {
			_t.endMethod();
		}
	}

	public void onCancel(CATDialog dialog, CATNotification evt, Object obj) {
		WSTrace _t = WSTraceMgr.startMethod(TRACE_NAME, "GalECOCreatorReviewController.onCancel");

		try {
			GalCommandHandler galCommHandler = null;
			boolean isCheckedIn = true;

			galCommHandler = GalCommandHandler.getInstance();
			String userName = getLogonToken().getUserId();
			String workItemRID = (String) getParameter("OID");

			// The result is only traced. The dialog closes whether or not the cancel succeeded.
			isCheckedIn = galCommHandler.cancelCheckoutWorkItem(workItemRID, userName);
			if (isCheckedIn)
				_t.println("Workitem " + (String) getParameter("OID") + " successfully checked in");

			// The "actName" session property is cleared before the base class closes the dialog.
			_session.removeProperty("actName");

			// Reached only when no exception occurs, so a failure leaves the dialog open with an
			// error shown.
			super.onCancel(dialog, evt, obj);

		} catch (GalException e) {
			_t.printError("Message :" + e.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, e.getMessage(), _session);
			// Unlike onOK, these status calls pass the key without the message file.
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);

		} catch (FmcException e) {
			_t.printError("Message :" + e.messageText);
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", _session);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		} catch (Exception e) {
			_t.printError("Message :" + e.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", _session);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		} finally {
			_t.endMethod();
		}
	}

	public void onReject(CATDialog dialog, CATNotification evt, Object obj) {
		WSTrace _t = WSTraceMgr.startMethod(TRACE_NAME, "GalECOCreatorReviewController.onReject");

		try {

			Hashtable attributesToSet = new Hashtable();

			Field[] dialogFields = getClass().getDeclaredFields();
			for (int i = 0; i < dialogFields.length; i++) {
				Field f = dialogFields[i];
				// Unassigned fields are skipped before their class is inspected.
				if (f.get(this) == null)
					continue;

				// Independent ifs test exact class names, so fields that are not widgets add
				// nothing to the table.
				if (f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField")) {
					CATTextField cmp = (CATTextField) f.get(this);
					String inputVal = cmp.getText();
					attributesToSet.put(f.getName(), inputVal);

				}
				if (f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox")) {
					CATComboBox cmp = (CATComboBox) f.get(this);
					String inputVal = cmp.getSelection();
					attributesToSet.put(f.getName(), inputVal);
				}
				if (f.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")) {
					CATDateEditor cmp = (CATDateEditor) f.get(this);
					CATDate cdate = cmp.getDate();
					// The year is offset by 1900 to form a four-digit year, giving the same
					// month/day/year layout that populateDialog parses. Month and day are not
					// zero-padded.
					int year = cdate.getYear() + 1900;
					String inputVal = cdate.getMonth() + "/" + cdate.getDate() + "/" + year;

					attributesToSet.put(f.getName(), inputVal);
				}
			}
			// These entries are added after the loop, so they overwrite any field value collected
			// under the same key.
			attributesToSet.put("isReject", "True");
			attributesToSet.put("isCreatorReview", "No");

			// A command entry requesting ApplyTransition with the transition "Reject" travels with
			// the data in the same check-in.
			attributesToSet.put("LCAMessage$LCACommand", "ApplyTransition");
			attributesToSet.put("LCAMessage$ENOApplyTransition$ENOATTransition", "Reject");
			ExecutionService serviceDef = null;
			serviceDef = GalWFUtil.getServiceFromHash();
			String userName = ((Service) serviceDef).userID();

			GalCommandHandler commHandler = GalCommandHandler.getInstance();
			// Unlike onOK, the work item comes from the "OID" parameter and the user from the
			// logon token.
			workflowCheckIn = commHandler.checkinWorkItem(serviceDef, (String) getParameter("OID"), attributesToSet,
					getLogonToken().getUserId());

			// A failed check-in leaves the dialog open with no message.
			if (workflowCheckIn)
				unstack();

		} catch (GalException e) {
			_t.printError("Message :" + e.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, e.getMessage(), _session);
			// The exception text itself is shown as the status message.
			showStatusMessage(e.getMessage(), false);
		} catch (FmcException e) {
			_t.printError("Message :" + e.messageText);
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", _session);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		} catch (Exception e) {
			_t.printError("Message :" + e.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", _session);
			showStatusMessage("Error.GWFWorkItem.CheckIn", false);
		} finally {
			_t.endMethod();
		}
	}
}
