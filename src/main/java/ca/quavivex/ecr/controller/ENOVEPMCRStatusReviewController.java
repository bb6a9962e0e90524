/*
 * Drives a workflow dialog that shows a work item's data in text fields and, on OK, checks the
 * work item in with extra items that describe an ECO object to create. onCreate runs the base
 * setup and then initDialogForm, which loads the work item's data elements and copies them into
 * the widget fields by reflection in populateDialog. onCancel cancels the checkout only when
 * gwftype matches the TypeWorkitem value and reports an error for every other activity type. The
 * loaded data lives only inside initDialogForm, and nothing else here reads it.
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class ENOVEPMCRStatusReviewController extends LCABaseDialogController {
    /**
     * populateDialog finds these public fields by reflection. Each name, '$' included, is
     * converted by GalWFUtil.getWFFormat into its data key, so renaming a field changes which data
     * element fills it.
     */
    public CATTextField ChangeProposalDS$V_description;
    public CATTextField ChangeProposalDS$MfgNotifictionComments;
    public CATTextField ChangeProposalDS$EnggNotifictionComments;
    public CATTextField ChangeProposalDS$budget;
    private static final String TRACE_NAME = "GalTrace.Workflow";

    /**
     * Only records trace entry and exit; no state is set up here.
     */
    public ENOVEPMCRStatusReviewController() {
         WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "GalDocumentReviewController::GalDocumentReviewController");
            
         trace.endMethod();
    }

    /**
     * If init or the base onCreate throws, the remaining steps are skipped and the error is only
     * traced. initDialogForm runs last and traces its own failures.
     */
    public void onCreate(CATDialog source, CATNotification ntfy, Object data) {
        WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "GalDocumentReviewController::onCreate");
        try {
            init(source, ntfy, data);
            super.onCreate(source, ntfy, data);
            initDialogForm(source);
        } catch (Exception e) {
            trace.println(e.getMessage());
        } finally {
            trace.endMethod();
        }
    }

    public void onOK(CATDialog source, CATNotification ntfy, Object data) {
        try {
            // A missing document returns before any check-in and without unstack, so the dialog
            // stays open.
            ENOVIDataObject currentdo = getDataObject(this._document);
            if (currentdo == null) {
                System.out.println("No objects");
                return;
            }
            System.out.println("In onOk...");
            ExecutionService serviceobj = GalWFUtil.getServiceFromHash();
            String userName = serviceobj.userID();
            Hashtable dynamicItemsList = new Hashtable();
            // The four entries form one CreateObject request under message index 1, of type
            // ENOVIA_ECO and named ECOObject, with an empty flag string. They go to
            // checkinWorkItem as dynamic items along with the work item.
            dynamicItemsList.put("LCAMessage__1__$LCACommand",
                "CreateObject");
            dynamicItemsList.put("LCAMessage__1__$ENOCreateObject$ENOCOObject$ENOObjectType",
                "ENOVIA_ECO");
            dynamicItemsList.put("LCAMessage__1__$ENOCreateObject$ENOCOObject$ENOCOObjectName",
                "ECOObject");
            dynamicItemsList.put("LCAMessage__1__$ENOCreateObject$ENOCOObject$ENOCOFlagString",
                "");
            String stringOID = currentdo.getAttrString("persistantOID");
            String wName = currentdo.getAttrString("name");            
            // An exception from the check-in goes to the catch, which shows the check-in error and
            // leaves the dialog stacked.
            boolean checkinStatus = GalCommandHandler.getInstance().checkinWorkItem(serviceobj, stringOID,dynamicItemsList, userName);            
            // unstack runs on both outcomes, so the dialog closes either way. A failure shows the
            // check-in error.
            if (checkinStatus) {
                System.out.println("WorkItem " + wName +
                        " successfully Checkedin");
                unstack();
                showStatusMessage(new Message("WorkItem " +
                        wName +
                        " successfully Checkedin", 3));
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
     * Only a TypeWorkitem activity gets a cancel-checkout call, and every other gwftype pushes an
     * error and shows the failure text. The dialog is unstacked at the end of both the normal path
     * and the exception path.
     */
    public void onCancel(CATDialog source, CATNotification ntfy, Object data) {
        try {
            System.out.println("GWFWorkItem.cancelcheckout::execute");
            boolean CancelCheckoutStatus = false;
            // A missing document throws here, and the catch shows the failure and unstacks.
            ENOVIDataObject currentdo = getDataObject(this._document);
            String stringOID = currentdo.getAttrString("persistantOID");


            String prognameAttr = "implementation";
            String progname = currentdo.getAttrString(prognameAttr);
            System.out.println("workitem OID is " + stringOID +
                " ** progname is " + progname);
            String activityType = currentdo.getAttrString("gwftype");
            CATSession session = this._session;
            ExecutionService serviceobj = GalWFUtil.getServiceFromHash();
            String userName = serviceobj.userID();

            // Types are matched against values from the GalWorkflowStates lookup. A null gwftype
            // throws here and lands in the catch.
            if (activityType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeWorkitem"))) {
                CancelCheckoutStatus = GalCommandHandler.getInstance().cancelCheckoutWorkItem(stringOID,userName);
                if (!CancelCheckoutStatus)
                	showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (activityType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ActivityNotification"))) {
                MessageStack.pushErrorMessage("GalErrorMessages",
                    "Error.GWFWorkItem.Cancelcheckout.Notification",
                    session);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (activityType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ProcessNotification"))) {
                MessageStack.pushErrorMessage("GalErrorMessages",
                    "Error.GWFWorkItem.Cancelcheckout.Notification",
                    session);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (activityType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeProcess"))) {
                MessageStack.pushErrorMessage("GalErrorMessages",
                    "Error.GWFWorkItem.Cancelcheckout.ProcessActivity",
                    session);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else {
                MessageStack.pushErrorMessage("GalErrorMessages",
                    "Error.GWFWorkItem.Cancelcheckout.AutomaticActivity",
                    session);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            }
            // Only a successful cancel reaches this block, which queues the success notice and
            // raises an object-updated notification for the work item.
            if (CancelCheckoutStatus) {
                MessageStack.pushErrorMessage("GalNotifMessages",
                    "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut",
                    session);
                showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
                this.raiseObjectUpdatedNotification(currentdo);
            }
            unstack();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            showStatusMessage("ChechOut is Unsuccesfull", false);
            unstack();
        }
    }

    /**
     * Fills each declared widget field from the data table by its converted name. A text field
     * takes a non-empty string as it is, and one whose key is absent or empty gets "NA". The first
     * exception, such as a null widget, a non-String value or an unparsable date, ends the loop
     * and leaves the later fields as they were.
     */
    private void populateDialog(Hashtable data) {
        WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow",
                "GalE10AddDocumentsController::populateDialog");
        try {
            // getClass gives the runtime class, so for a subclass only that subclass's own
            // declared fields would be walked, not these.
            Class c = this.getClass();

            Field[] flist = c.getDeclaredFields();

            for (int i = 0; i < flist.length; i++) {
                Field f = flist[i];
                String fname = f.getName();
                System.err.println("fname is " + fname);
                int index = fname.indexOf('$');
                if (index != (-1))
                    fname = GalWFUtil.getWFFormat(fname);
                if ((data.get(fname) != null) &&
                    (!data.get(fname).equals("")) &&
                    (f.get(this).getClass().getName().equals(
                        "com.dassault_systemes.catjdialog.CATTextField"))) {
                    String temp = (String) data.get(fname);
                    CATTextField tmp = (CATTextField) f.get(this);
                    tmp.setText(temp);

                } else if ((data.get(fname) != null) &&
                    (!data.get(fname).equals("")) ||
                    (!f.get(this).getClass().getName().equals(
                        "com.dassault_systemes.catjdialog.CATTextField"))) {

                    // Only values that are not text fields reach here, because the condition above
                    // parses as (A && B) || C. TRACE_NAME matches neither inner test and is left
                    // alone.
                    if ((data.get(fname) != null) &&
                        (!data.get(fname).equals("")) &&
                        (f.get(this).getClass().getName().equals(
                            "com.dassault_systemes.catjdialog.CATDateEditor"))) {

                        String temp = (String) data.get(fname);
                        // Dates must be month/day/year text with a four-digit year; a parse
                        // failure ends the whole loop.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        java.util.Date date = sdf.parse(temp);
                        CATDate tmp = new CATDate(date);
                        CATDateEditor tmp1 = (CATDateEditor) f.get(this);
                        tmp1.setDate(tmp);
                    } else if ((data.get(fname) != null) &&
                        (!data.get(fname).equals("")) &&
                        (f.get(this).getClass().getName().equals(
                            "com.dassault_systemes.catjdialog.CATComboBox"))) {

                        String temp = (String) data.get(fname);
                        CATComboBox tmp = (CATComboBox) f.get(this);
                        tmp.setSelection(temp);
                    }
                } else {
                    String temp = (String) data.get(fname);
                    CATTextField tmp = (CATTextField) f.get(this);
                    tmp.setText("NA");
                }
            }
        } catch (Exception e) {
            trace.printError(e.getMessage());
        } finally {
            trace.endMethod();
        }
    }

    /**
     * Reads the OID parameter, refreshes the workflow service and looks the work item up, then
     * fills the widgets from its data elements. The table is not kept after this call, and any
     * failure is only traced and leaves the fields unfilled.
     */
    private void initDialogForm(CATDialog source) {
        WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow",
                "TransferController::initDialogForm");
        String processName;
        String wOID;
        try {
            wOID = (String) getParameter("OID");
            ExecutionService serviceobj;
         	serviceobj = GalWFUtil.getServiceFromHash();
 
            serviceobj.refresh();
            Item workItem = (Item) serviceobj.persistentWorkItem(wOID);
            processName = workItem.persistentOidOfProcessInstance();
            String name = ((Item) serviceobj.persistentWorkItem(wOID)).name();
            trace.println("in onCreate: wOID is  " +
                getParameter("OID"));
            GalWFUtil gal = new GalWFUtil();
            Hashtable data = gal.getDataElements(
                    (String) this.getParameter("OID"), "");
            populateDialog(data);
        } catch (Exception e) {
            trace.println("Exception " + e.getMessage());
        }
        trace.endMethod();
    }
}
