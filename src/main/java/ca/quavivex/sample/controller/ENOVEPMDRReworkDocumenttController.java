/*
 * Backs a rework dialog for a document-review work item. On creation it reads the work item's data
 * elements and copies them into the widget fields by name. Its OK and Cancel handlers each check
 * the work item in with a fixed pair of review flags. onCreate runs init and the base onCreate
 * before filling the form, so _document and the OID parameter used later come from that setup.
 * Both handlers unstack the dialog once the check-in call returns, whether it succeeded or failed.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.GalCommandHandler;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDateEditor;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATDate;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.Item;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class ENOVEPMDRReworkDocumenttController extends LCABaseDialogController {

    /**
     * Field names are the binding key: populateDialog maps each DocDS$ name through
     * GalWFUtil.getWFFormat and fills the widget from the element of that name, so renaming a
     * field changes which element it shows.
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
     * populateDialog's reflection walk also visits this static field, but as a String it matches
     * no widget type and is never written.
     */
    private final static String TRACE_NAME = "GalTrace.Workflow";

    public ENOVEPMDRReworkDocumenttController() {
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
            // failure in the setup calls also leaves the form unfilled.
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

    public void onOK(CATDialog dialog, CATNotification notification,
            Object data) {
        try {
            // A missing data object returns with no status message and without unstacking the
            // dialog.
            ENOVIDataObject dataObject = getDataObject(_document);
            if (dataObject == null) {
                System.out.println("No objects");
                return;
            }
            System.out.println("In onOk...");
            ExecutionService ejbService = GalWFUtil.getServiceFromHash();
            String user = ejbService.userID();
            // OK sends both review flags as false, so the check-in reports neither review nor
            // rework as complete.
            Hashtable data_elements = new Hashtable();
            data_elements.put("DocDS$isReviewComplete", "false");
            data_elements.put("DocDS$isReviewReworkComplete", "false");
            // persistantOID identifies the work item to check in; name is only used in the console
            // line and status message.
            String oid = dataObject.getAttrString("persistantOID");
            String item_name = dataObject.getAttrString("name");

            if (GalCommandHandler.getInstance().checkinWorkItem(ejbService,
                    oid, data_elements, user)) {
                System.out.println("WorkItem " + item_name
                        + " successfully Checkedin");
                // Unstacking comes before the status message in both branches; a thrown exception
                // goes to the catch instead, which shows the check-in error without unstacking.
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

    public void onCancel(CATDialog dialog, CATNotification notification,
            Object data) {
        try {
            ENOVIDataObject dataObject = getDataObject(_document);
            if (dataObject == null) {
                System.out.println("No objects");
                return;
            }
            System.out.println("In onCancel...");
            ExecutionService ejbService = GalWFUtil.getServiceFromHash();
            String user = ejbService.userID();
            Hashtable data_elements = new Hashtable();

            // Same check-in as onOK, except that isReviewReworkComplete is sent as true; this is
            // the only value that differs between the two handlers.
            data_elements.put("DocDS$isReviewComplete", "false");
            data_elements.put("DocDS$isReviewReworkComplete", "true");

            String oid = dataObject.getAttrString("persistantOID");
            String item_name = dataObject.getAttrString("name");

            if (GalCommandHandler.getInstance().checkinWorkItem(ejbService,
                    oid, data_elements, user)) {
                System.out.println("WorkItem " + item_name
                        + " successfully Checkedin");
                unstack();
                showStatusMessage(new Message("WorkItem " + item_name
                        + " successfully Checkedin", 3));

            } else {
                unstack();
                System.out.println("Cannot checkin workitem");
                showStatusMessage("Error.GWFWorkItem.CheckIn", false);
            }
        }

        catch (Exception ex) {
            System.out.println(ex);
            showStatusMessage("Error.GWFWorkItem.CheckIn", false);
        }

    }

    /**
     * Walks the declared fields of the runtime class by reflection and writes each matching data
     * element into the widget, choosing setText, setDate or setSelection by the widget's exact
     * class name. getDeclaredFields returns fields in no fixed order, and any exception ends the
     * walk through the catch, so the fields not yet visited stay unfilled.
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
                // Only names containing '$' are converted; any other name is looked up as it
                // stands.
                if (fname.indexOf('$') != -1) {
                    fname = GalWFUtil.getWFFormat(fname);
                }
                // A null or empty element skips date editors and combo boxes, while a text field
                // shows "NA" instead.
                if (vals.get(fname) == null || vals.get(fname).equals("")) {
                    // text fields without a value show "NA"
                    if (mf.get(this).getClass().getName().equals(
                            "com.dassault_systemes.catjdialog.CATTextField")) {

                        String myvalue = (String) vals.get(fname);
                        ((CATTextField) mf.get(this)).setText("NA");

                    }
                    continue;
                }
                // Because the class name must match exactly, a subclass of one of these widgets
                // matches no branch and is skipped.
                if (mf.get(this).getClass().getName().equals(
                        "com.dassault_systemes.catjdialog.CATTextField")) {
                    String myvalue = (String) vals.get(fname);
                    ((CATTextField) mf.get(this)).setText(myvalue);
                    continue;
                }
                if (mf.get(this).getClass().getName().equals(
                        "com.dassault_systemes.catjdialog.CATDateEditor")) {
                    String date_str = (String) vals.get(fname);
                    // The text must be in MM/dd/yyyy form; unparseable text throws ParseException,
                    // which ends the loop. SimpleDateFormat is lenient by default, so a month of
                    // 13 rolls over into January of the following year.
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
     * Reads the OID parameter, looks up that work item on a refreshed execution service, then
     * fetches the data elements for the same OID and passes them to populateDialog. An exception
     * at any step is traced and skips the fill, so the widgets keep their initial contents.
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

        // Reached after the catch as well, since the catch does not rethrow.
        traceMethod.endMethod();
    }
}
