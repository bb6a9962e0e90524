/*
 * Runs a workflow dialog for a quality approval step. On creation it fetches the work item's data
 * elements and copies them into matching form fields by reflection. On OK it checks the work item
 * in with DocDS$qualityapproval set to "true". On cancel it cancels the checkout only for a plain
 * work item. Form filling takes the work item from the "OID" dialog parameter, while OK and cancel
 * take it from the data object of _document. Each handler wraps its work in a try block, so an
 * Exception is logged or shown as a status message instead of being propagated.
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
import com.ibm.workflow.api.Service;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class ENOVEPMDRQualityApprovalController extends LCABaseDialogController {
    /**
     * Trace category for the startMethod calls in this class; each started trace is closed with
     * endMethod.
     */
    private static final String TRACE_NAME = "GalTrace.Workflow";

    /**
     * populateDialog matches these fields to data elements by reflection. A name containing '$' is
     * first converted with GalWFUtil.getWFFormat. The fields must stay public, because Field.get
     * is called without setAccessible.
     */
    public CATTextField DocDS$techcomments;
    public CATTextField DocDS$designcomments;
    public CATTextField DocDS$mfgcomments;
    public CATTextField DocDS$qualitycomments;
    public CATTextField DocDS$techprevcomments;
    public CATTextField DocDS$designprevcomments;
    public CATTextField DocDS$mfgprevcomments;
    public CATTextField DocDS$qualityprevcomments;

    public ENOVEPMDRQualityApprovalController() {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVApprovalController::ENOVApprovalController");
        trace.endMethod();
    }

    /**
     * init runs before the base onCreate, and form filling runs last. All three share one try, so
     * an Exception in init or super.onCreate skips initDialogForm and is only traced.
     */
    public void onCreate(CATDialog iDialog,CATNotification iNotification,Object iData) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVApprovalController::onCreate");

        try {
            init(iDialog, iNotification, iData);
            super.onCreate(iDialog, iNotification, iData);

            //      initialize dialog form with work item data elements
            initDialogForm(iDialog);
        } catch (Exception e) {
            trace.println(e.getMessage());
        } finally {
            trace.endMethod();
        }
    }

    public void onOk(CATDialog iDialog, CATNotification iNotification, Object iData) {
        try {
            // A null data object returns at once, with no status message and no unstack.
            ENOVIDataObject o = getDataObject(_document);
            if (o == null) {
                System.out.println("No objects");
                return;
            }
            System.out.println("In onOk...");

            //  InitiaLize service with workflow user
            ExecutionService service = GalWFUtil.getServiceFromHash();
            String userID = service.userID();

            //  Hastable containing data elements to update
            Hashtable hash = new Hashtable();
            // Only the approval flag goes into the update table; no form field value is read here.
            hash.put("DocDS$qualityapproval","true");

            //  Get workitem OIDs from Object
            String OID = o.getAttrString("persistantOID");

            //  Get workitem name from Object
            String workItemName = o.getAttrString("name");

            //  Checkin workitem
            boolean done = GalCommandHandler.getInstance().checkinWorkItem(service, OID, hash, userID);

            // unstack() runs on both outcomes. A failed check-in shows the check-in error.
            if (done) {
                System.out.println("WorkItem " + workItemName + " successfully Checkedin");
                unstack();
                showStatusMessage(new Message("WorkItem " + workItemName + " successfully Checkedin", 3));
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
     * Only a plain work item has its checkout actually cancelled. Every other type pushes an error
     * and leaves result false, so no update notification is raised. A null data object or a null
     * gwftype throws, is caught below, shows the failure and unstacks.
     */
    public void onCancel(CATDialog iDialog,CATNotification iNotification,Object iData) {

        try {
            System.out.println("GWFWorkItem.cancelcheckout::execute");
            ENOVIDataObject o = getDataObject(_document);
            String OID = o.getAttrString("persistantOID");
            String progname = o.getAttrString("implementation");
            System.out.println("workitem OID is " + OID + " ** progname is " + progname);

            // The type string is compared in turn with values looked up from GalWorkflowStates.
            // The first equal value picks the branch, and an unmatched type falls to the final
            // else.
            String workitemType = o.getAttrString("gwftype");

            CATSession CATSession = _session;
            String UserName = GalWFUtil.getServiceFromHash().userID();
            boolean result = false;

            // depending on the type of workitem, do alternate checkOut/checkIn behavior
            if (workitemType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeWorkitem"))) {
                // This is the only branch that changes workflow state. A false result shows the
                // failure now and later skips the success notice.
                result = GalCommandHandler.getInstance().cancelCheckoutWorkItem(OID, UserName);
                if (!result)
                	showStatusMessage("ChechOut is Unsuccesfull", false);
            }
            else if (workitemType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ActivityNotification"))) {
                // Activity and process notifications push the same error key.
                MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", CATSession);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (workitemType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "ProcessNotification"))) {
                MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.Notification", CATSession);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else if (workitemType.equals(GalObjectBuilder.getValue("GalWorkflowStates", "TypeProcess"))) {
                MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.ProcessActivity", CATSession);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            } else {
                MessageStack.pushErrorMessage("GalErrorMessages", "Error.GWFWorkItem.Cancelcheckout.AutomaticActivity", CATSession);
                showStatusMessage("ChechOut is Unsuccesfull", false);
            }


            if (result) {
                // On success the notification key is both pushed and shown, and then an
                // object-updated notification is raised for o.
                MessageStack.pushErrorMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", CATSession);
                showStatusMessage("GalNotifMessages", "Notification.galNotifMessages.WorkitemSuccCancelCheckedOut", true);
                raiseObjectUpdatedNotification(o);
            }
            // Reached after every branch whether or not the cancel succeeded; the catch unstacks
            // as well.
            unstack();

        } catch (Exception e) {
            System.out.println(e.getMessage());
            showStatusMessage("ChechOut is Unsuccesfull", false);
            unstack();
        }
    }

    /**
     * This method will handle display of hashtable items in corresponding dialog form fields.
     * Only string, date and combo box data elements are supported
     *
     * @param hash Hastable contianing data elements
     */
    private void populateDialog(Hashtable hash) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GalE10AddDocumentsController::populateDialog");

        try {

            // getDeclaredFields returns only fields declared in this class, not inherited ones,
            // and it includes the static TRACE_NAME.
            Field fields[] = this.getClass().getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];

                String fname = f.getName();
                System.err.println("fname is " + fname);

                // field names containing '$' are mapped to workflow data element names
                if (fname.indexOf('$') != -1) {
                    fname = GalWFUtil.getWFFormat(fname);
                }

                // The hash lookup is tested first, so a field is read only when its key is
                // present. The widget class is compared by exact name, so a subclass of a widget
                // type is not filled. A present key whose field is null throws here. Because the
                // catch sits outside the loop, every later field is then left unfilled.
                if (hash.get(fname) != null && (f.get(this).getClass().getName()).equals("com.dassault_systemes.catjdialog.CATTextField")) {
                    String dialogValue = (String) hash.get(fname);
                    ((CATTextField) f.get(this)).setText(dialogValue);
                } else if (hash.get(fname) != null && (f.get(this).getClass().getName()).equals("com.dassault_systemes.catjdialog.CATDateEditor")) {
                    String Date1 = (String) hash.get(fname);
                    // A value not in MM/dd/yyyy form makes parse throw, which also stops the loop.
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                    CATDate catdate = new CATDate(formatter.parse(Date1));
                    ((CATDateEditor) f.get(this)).setDate(catdate);

                } else if (hash.get(fname) != null && (f.get(this).getClass().getName()).equals("com.dassault_systemes.catjdialog.CATComboBox")) {
                    // The combo box is set by the stored string value.
                    String dialogValue = (String) hash.get(fname);
                    ((CATComboBox) f.get(this)).setSelection(dialogValue);
                }
            }

        } catch (Exception e) {
            trace.printError(e.getMessage());
        } finally {
            trace.endMethod();
        }
    }

    private void initDialogForm(CATDialog iDialog) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"TransferController::initDialogForm");

        String wOID = "";
        String mapping = null;
        String pOID = "";

        try {

            // The work item OID comes from the dialog parameter, not from _document as in onOk and
            // onCancel.
            wOID = (String) getParameter("OID");

            // If refreshing the service, the work item lookups or getDataElements throw,
            // populateDialog is skipped and the form stays unfilled. The Exception is only traced.
            ExecutionService service = GalWFUtil.getServiceFromHash();

            ((Service) service).refresh();
            String processOID = service.persistentWorkItem(wOID).persistentOidOfProcessInstance();
            String workitemName = service.persistentWorkItem(wOID).name();

            // ask for parent workitem's data elements
            trace.println("in onCreate: wOID is  " + getParameter("OID"));
            // Values in the returned table are cast to String by populateDialog, so a non-string
            // value throws there.
            Hashtable hash = new GalWFUtil().getDataElements((String)getParameter("OID"), "");

            // populate dialog with parent workitem's data elements
            populateDialog(hash);

        } catch (Exception e) {
            trace.println("Exception " + e.getMessage());
        }

        // Not in a finally block, but still reached, because the catch takes every Exception.
        trace.endMethod();

    }

}
