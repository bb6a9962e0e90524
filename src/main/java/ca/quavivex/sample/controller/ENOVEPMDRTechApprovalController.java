/*
 * Backs a technical-approval dialog for a document-review work item. Creation fills the widget
 * fields from the work item's data elements. OK checks the item in with the tech-approval flag
 * set, and Cancel cancels the checkout instead of checking in. onCreate runs init and the base
 * onCreate first, and this setup provides the _document and OID parameter that the other methods
 * read. The handlers differ in error handling: onOk leaves the dialog stacked when it throws,
 * while onCancel unstacks on every path.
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

public class ENOVEPMDRTechApprovalController extends LCABaseDialogController {

    /**
     * Field names are the binding key: populateDialog maps each DocDS$ name through
     * GalWFUtil.getWFFormat and fills the widget from the element of that name, so renaming a
     * field rebinds it.
     */
    public CATTextField DocDS$techcomments;

    public CATTextField DocDS$designcomments;

    public CATTextField DocDS$mfgcomments;

    public CATTextField DocDS$qualitycomments;

    public CATTextField DocDS$techprevcomments;

    public CATTextField DocDS$designprevcomments;

    public CATTextField DocDS$mfgprevcomments;

    public CATTextField DocDS$qualityprevcomments;

    /**
     * The reflection walk in populateDialog visits this String field too, but never writes it.
     */
    private final static String TRACE_NAME = "GalTrace.Workflow";

    public ENOVEPMDRTechApprovalController() {
        WSTrace trace = WSTraceMgr
                .startMethod(TRACE_NAME,
                        "GalDocumentReviewController::GalDocumentReviewController");
        trace.endMethod();
    }

    /**
     * Initializes the controller and fills the dialog form from the work
     * item's data elements.
     */
    public void onCreate(CATDialog dialog, CATNotification notification,
            Object data) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
                "GalDocumentReviewController::onCreate");

        // Set parent document ans notifications
        try {
            // Any exception from init, the base onCreate or initDialogForm is only traced, so a
            // failed setup also leaves the form unfilled.
            init(dialog, notification, data);
            // call the base controller method
            super.onCreate(dialog, notification, data);

            // Initialize the dialog
            initDialogForm(dialog);
        }

        catch (Exception err) {
            trace.println(err.getMessage());
        } finally {
            trace.endMethod();
        }
    }

    public void onCancel(CATDialog dialog, CATNotification notification,
            Object data) {

        try {

            System.out.println("GWFWorkItem.cancelcheckout::execute");
            // The data object is not null-checked here. A missing data object or gwftype throws
            // into the catch below, which shows the failure and unstacks the dialog.
            ENOVIDataObject dataObject = getDataObject(_document);
            // persistantOID names the work item for the cancel call; implementation is read only
            // for the console line.
            String oid = dataObject.getAttrString("persistantOID");
            String progName = dataObject.getAttrString("implementation");
            System.out.println("workitem OID is " + oid + " ** progname is "
                    + progName);
            // gwftype selects the branch below by comparison with GalWorkflowStates entries
            // fetched through GalObjectBuilder.getValue; a value matching none of the four keys
            // lands in the final else.
            String gwfType = dataObject.getAttrString("gwftype");

            // The session serves only as the target argument of each MessageStack.pushErrorMessage
            // call.
            CATSession serv = _session;
            // The cast to Service is only used to read userID; onOk uses the same object as an
            // ExecutionService.
            String user = ((Service)GalWFUtil.getServiceFromHash()).userID();

            // Stays false on every branch except the work-item one. The success message and the
            // object-updated notification therefore fire only when cancelCheckoutWorkItem returns
            // true.
            boolean success = false;

            // only plain work items can have their checkout cancelled
            if (gwfType.equals(GalObjectBuilder.getValue("GalWorkflowStates",
                    "TypeWorkitem"))) {
                success = GalCommandHandler.getInstance()
                        .cancelCheckoutWorkItem(oid, user);
                if (!success)
                	showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (gwfType.equals(GalObjectBuilder.getValue(
                    "GalWorkflowStates", "ActivityNotification"))) {
                // Activity and process notifications share one error key, while process items and
                // unmatched types each get their own.
                MessageStack.pushErrorMessage("GalErrorMessages",
                        "Error.GWFWorkItem.Cancelcheckout.Notification", serv);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (gwfType.equals(GalObjectBuilder.getValue(
                    "GalWorkflowStates", "ProcessNotification"))) {
                MessageStack.pushErrorMessage("GalErrorMessages",
                        "Error.GWFWorkItem.Cancelcheckout.Notification", serv);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (gwfType.equals(GalObjectBuilder.getValue(
                    "GalWorkflowStates", "TypeProcess"))) {
                MessageStack.pushErrorMessage("GalErrorMessages",
                        "Error.GWFWorkItem.Cancelcheckout.ProcessActivity",
                        serv);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else {
                MessageStack.pushErrorMessage("GalErrorMessages",
                        "Error.GWFWorkItem.Cancelcheckout.AutomaticActivity",
                        serv);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            }

            if (success) {
                MessageStack.pushErrorMessage("GalNotifMessages",
                        "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut",
                        serv);
                showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
                raiseObjectUpdatedNotification(dataObject);
            }

            // The dialog is unstacked on every path, including the error branches above; the
            // catch unstacks it too.
            unstack();

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            showStatusMessage("ChechOut is Unsuccesfull", false);
            unstack();
        }

    }

    public void onOk(CATDialog dialog, CATNotification notification,
            Object data) {
        try {
            // A null data object returns with no status message and the dialog still stacked.
            ENOVIDataObject dataObject = getDataObject(_document);
            if (dataObject == null) {
                System.out.println("No objects");
                return;
            }
            System.out.println("In onOk...");
            ExecutionService ejbService = GalWFUtil.getServiceFromHash();
            String user = ejbService.userID();
            Hashtable data_elements = new Hashtable();
            // Only the techapproval element is put, as "true"; unlike the rework dialog, no review
            // flags go with this check-in.
            data_elements.put("DocDS$techapproval", "true");
            String oid = dataObject.getAttrString("persistantOID");
            String item_name = dataObject.getAttrString("name");

            if (GalCommandHandler.getInstance().checkinWorkItem(ejbService,
                    oid, data_elements, user)) {
                System.out.println("WorkItem " + item_name
                        + " successfully Checkedin");
                // unstack precedes the status message in both branches; an exception goes to the
                // catch, which reports the failure without unstacking.
                unstack();
                showStatusMessage(new Message("WorkItem " + item_name
                        + " successfully Checkedin", 3));

            } else {
                unstack();
                System.out.println("Cannot checkin workitem");
                showStatusMessage("Error.GWFWorkItem.CheckIn", false);
            }

        } catch (Exception ex) {
            System.out.println(ex);
            showStatusMessage("Error.GWFWorkItem.CheckIn", false);
        }
    }

    /**
     * Follows the same reflective walk as the rework controller, but only a null element is
     * skipped. An empty string is therefore written into text fields as it is, set as a combo
     * selection, or passed to the date parser, where it throws ParseException and ends the loop.
     */
    private void populateDialog(Hashtable vals) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
                "GalE10AddDocumentsController::populateDialog");
        String fname = "";
        try {

            // Fill each widget field from the data element of the same name
            Field[] fields = this.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field mf = fields[i];
                fname = mf.getName();
                System.err.println("fname is " + fname);
                // Names without '$' are looked up unchanged.
                if (fname.indexOf('$') != -1) {
                    fname = GalWFUtil.getWFFormat(fname);
                }
                if (vals.get(fname) == null) {
                    continue;
                }
                // Exact class-name matching means widget subclasses and non-widget fields fall
                // through all three checks untouched.
                if (mf.get(this).getClass().getName().equals(
                        "com.dassault_systemes.catjdialog.CATTextField")) {
                    String myvalue = (String) vals.get(fname);
                    ((CATTextField) mf.get(this)).setText(myvalue);
                    continue;
                }
                if (mf.get(this).getClass().getName().equals(
                        "com.dassault_systemes.catjdialog.CATDateEditor")) {
                    String date_str = (String) vals.get(fname);
                    // Parsing is lenient by default, so a month of 13 rolls into the next year's
                    // January. Text that cannot be parsed at all throws and stops the remaining
                    // fields from being filled.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "MM/dd/yyyy");
                    Date date = formatter.parse(date_str);

                    CATDate jcdate = new CATDate(date);
                    ((CATDateEditor) mf.get(this)).setDate(jcdate);
                    continue;
                }
                if (mf.get(this).getClass().getName().equals(
                        "com.dassault_systemes.catjdialog.CATComboBox")) {
                    String myvalue = (String) vals.get(fname);
                    ((CATComboBox) mf.get(this)).setSelection(myvalue);
                    continue;
                }

            }
        } catch (Exception ex) {
            trace.printError(ex.getMessage());
        } finally {
            trace.endMethod();
        }
    }

    /**
     * Resolves the OID parameter against a refreshed execution service, then loads the data
     * elements for that OID and passes them to populateDialog. Any exception is traced and skips
     * the fill.
     */
    private void initDialogForm(CATDialog dialog) {
        WSTrace traceMethod = WSTraceMgr.startMethod(TRACE_NAME,
                "TransferController::initDialogForm");
        String cmdValue = "";
        String cmdAddress = null;
        String wName = "";
        String wTitle = "";
        try {

            String wOID = (String) getParameter("OID");
            ExecutionService ejbService = GalWFUtil.getServiceFromHash();
            ejbService.refresh();

            String piOID = ((Item) ejbService.persistentWorkItem(wOID))
                    .persistentOidOfProcessInstance();
            ((Item) ejbService.persistentWorkItem(wOID)).name();
            traceMethod.println("in onCreate: wOID is  "
                    + (String) getParameter("OID"));
            GalWFUtil util = new GalWFUtil();
            Hashtable vals = util.getDataElements((String) getParameter("OID"),
                    "");
            populateDialog(vals);
        } catch (Exception ex) {
            traceMethod.println("Exception " + ex.getMessage());
        }

        // Reached after the catch too, since the catch does not rethrow.
        traceMethod.endMethod();
    }
}
