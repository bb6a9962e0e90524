package ca.quavivex.st.controller;

import ca.quavivex.GalException;
import ca.quavivex.GalWFUtil;
import ca.quavivex.workflow.GalCommandHandler;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDateEditor;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATDate;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseController;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.WorkItem;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

/**
 * Dialog controller for one workflow work item, named by the "OID" parameter. Dialog widgets
 * declared as fields of the runtime class are filled from the work item's data elements on create
 * and sent back on OK, matched by field name.
 */
public class GalSTController extends LCABaseDialogController {

    public static final String TRACE_NAME = "GalTrace.Workflow";
    private String oid;
    public String strClass;

    /**
     * Default constructor.
     */
    public GalSTController() {
        strClass =  "GalSTController";
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, strClass + "::" + strClass + "()");
        trace.endMethod();
    }

    /**
     * Constructor taking the class name used in trace output.
     *
     * @param strCtrlName
     *                The name of the sub-class.
     */
    public GalSTController(String strCtrlName) {
        // Used only as the prefix of trace method names.
        strClass =  strCtrlName;
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalSTController::GalSTController(String)");
        trace.endMethod();
    }

    /**
     * [internal-use] Will be called to perform initial settings.
     *
     * @param dialog
     *                The dialog.
     * @param notification
     *                The notification object.
     * @param opaque
     *                An opaque object that can be used to pass anything to the method.
     * @see LCABaseController#init(CATDialog,CATNotification,Object)
     */
	public void onCreate(CATDialog dialog, CATNotification notification, Object opaque) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, strClass + "::" + "onCreate");
        try {

        	// Init the controller.
            init(dialog, notification, opaque);
            // init runs before super.onCreate. A failure here shows the error and closes the
            // dialog, so its unfilled widgets are never checked in.
            super.onCreate(dialog, notification, opaque);
            oid = (String)getParameter("OID");
            trace.println("in onCreate: wOID is  " + getParameter("OID") );
			GalWFUtil wfServiceTaskUtil = new GalWFUtil();
			Hashtable ht;
            // The returned table is keyed by data element name, and these keys must equal the
            // widget field names for populateDialog to match them.
            ht = wfServiceTaskUtil.getDataElements((String)getParameter("OID"), "");
            populateDialog(ht);
        } catch (Exception e) {
        	trace.printError(e);
        	showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.DataElements", false);
        	unstack();
        }
        finally {
            trace.endMethod();
        }
	}

	@SuppressWarnings("unchecked")
	public void onOK(CATDialog dialog, CATNotification notification, Object opaque) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, strClass + "::" + "onOK");

		//Declare hash table for storing the data to pass to workflow
		Hashtable dataHash = new Hashtable();

		try {
			// getDeclaredFields covers only the runtime class. Fields of superclasses, including
			// this one's, are never sent.
			java.lang.reflect.Field[] fieldsCurrenttab = this.getClass().getDeclaredFields();

			trace.println(" length fields onOK:" + fieldsCurrenttab.length);

			for (int i = 0; i < fieldsCurrenttab.length; i++) {
				java.lang.reflect.Field temp = null;

				temp = fieldsCurrenttab[i];
				trace.println("Field [" + i + "] onOk class =");
				// Matching is on the exact class name, so subclasses of these widget types are
				// skipped. Fields holding null are skipped too.
				if(temp != null && temp.get(this) != null && temp.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATTextField")){
					String fieldValue = ((CATTextField) temp.get(this)).getText();
					  dataHash.put(temp.getName(),fieldValue);
				}
				if(temp != null && temp.get(this) != null && temp.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox")){
					String fieldValue = ((CATComboBox) temp.get(this)).getSelection();
					 dataHash.put(temp.getName(),fieldValue);
				}
				if(temp != null && temp.get(this) != null && temp.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")){
					CATDate date = ((CATDateEditor) temp.get(this)).getDate();
					// Year and month are offset like java.util.Date. For example, year 124, month
					// 0 and day 5 give "1/5/2024". There is no zero padding, and the "MM/dd/yyyy"
					// parser in populateDialog still reads this back.
					int  year = date.getYear() + 1900;
					// Evaluation is left to right, so the month is incremented numerically before
					// any text is joined.
					String fieldValue= date.getMonth()+1+"/"+ date.getDate()+"/" +year;
					dataHash.put(temp.getName(),fieldValue);
				}
			}

			//Get the workflow execution service before moving work item to next activity
			ExecutionService wlc = GalWFUtil.getServiceFromHash();

			//Check into Task
			GalCommandHandler wcs = GalCommandHandler.getInstance();
			// The dialog is unstacked only on a true result. On false it stays open with the
			// check-in error.
			if(wcs.checkinWorkItem(wlc, (String)getParameter("OID"), dataHash, getLogonToken().getUserId())){
				trace.println("Workitem "+ (String)getParameter("OID")+" successfully checked in");
				unstack();
				showStatusMessage(new Message("Workitem successfully checked in", 3));
			}
			else
				showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.CheckIn", false);
			// Reached whether or not the check-in succeeded, as long as nothing threw. It clears
			// the activity name set in onAttach.
			_session.removeProperty("actName");
		} catch(GalException fe) {
            trace.printError(fe);
			showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.CheckIn", false);
		} catch(FmcException fe) {
            trace.printError(fe);
			showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.CheckIn", false);
		} catch(Exception fe) {
            trace.printError(fe);
			showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.CheckIn", false);
		} finally {
			trace.endMethod();
		}
	}

	public void onCancel(CATDialog dialog, CATNotification notification, Object opaque) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, strClass + "::" + "onCancel");

		try {
			// cancel the lock on dataobjects
			GalCommandHandler wcs = GalCommandHandler.getInstance();
			// The checkout is released first. The dialog closes whatever this returns.
			if(wcs.cancelCheckoutWorkItem((String)getParameter("OID"), getLogonToken().getUserId())){
				trace.println("Workitem "+ (String)getParameter("OID")+" successfully checked in canncelled");
			}
			// Skipped if the cancel throws, so the dialog and the session's "actName" then remain.
			super.onCancel( dialog,  notification,  opaque);
			_session.removeProperty("actName");
		} catch(GalException fe) {
			trace.printError("Message :" + fe.getMessage());
			showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.CheckIn", false);
		} catch(FmcException fe) {
			trace.printError("Message :" + fe.messageText);
			showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.CheckIn", false);
		} catch(Exception fe) {
			trace.printError("Message :" + fe.getMessage());
			showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.CheckIn", false);
		} finally {
			trace.endMethod();
		}
	}

	@SuppressWarnings("unchecked")
	private void populateDialog(Hashtable al){
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, strClass + "::" + "populateDialog");

		try {
			// populate common fields
			java.lang.reflect.Field[] fieldsCurrenttab = this.getClass().getDeclaredFields();

				trace.println(" length fields :" + fieldsCurrenttab.length);
			for (int i = 0; i <fieldsCurrenttab.length ; i++) {
				try {
				String fieldName="";
				java.lang.reflect.Field temp = null;
				temp = fieldsCurrenttab[i];
				fieldName = temp.getName();
				String cdemp="null";
				// Fields with no entry in the table are left untouched.
				if(null != al.get(fieldName)){
					cdemp = al.get(fieldName).toString();
				}
				System.err.println(">>>>>> GalSTController::populateDialog, alist: " +cdemp);
				// If al has no entry for a field, the widget keeps its current value. As in onOK,
				// fields holding null are skipped.
				if( null != al.get(fieldName) && null != temp && null != temp.get(this) && "com.dassault_systemes.catjdialog.CATTextField"
													.equals(temp.get(this).getClass().getName()))
				{
					String fieldValue = al.get(fieldName).toString();

					System.err.println("Field [" + i + "] populate class textField="+temp.get(this).getClass().getName() + " value : " + fieldValue);
					((CATTextField) temp.get(this)).setText(fieldValue);
				}//end textfield
				else if(al.get(fieldName) != null && temp != null && temp.get(this) != null && temp.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATComboBox")){
					// Combo and date values must be Strings. Any other type throws
					// ClassCastException, which leaves this field unfilled and shows the error.
					String fieldValue = (String) al.get(fieldName);
					System.err.println("Field [" + i + "] populate class combo ="+temp.get(this).getClass().getName() + " value : " + fieldValue);
					((CATComboBox) temp.get(this)).setSelection(fieldValue);
				} else if(al.get(fieldName) != null && temp != null && temp.get(this) != null && temp.get(this).getClass().getName().equals("com.dassault_systemes.catjdialog.CATDateEditor")){
					String fieldValue = (String) al.get(fieldName);
					SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy");
					// A value that does not parse also leaves only this field unfilled.
					final java.util.Date utilDate = s.parse(fieldValue);
					CATDate date = new CATDate(utilDate);
					((CATDateEditor) temp.get(this)).setDate(date);
				}//end date
				} catch(Exception e) {
					trace.printError(e.getMessage());
					showStatusMessage("GalErrorMessages", "Error.GWFWorkItem.DataElements", false);
				}
			}//end for

		} catch(Exception e) {
			e.printStackTrace();
			trace.printError(e.getMessage());
		} finally {
            trace.endMethod();
        }
	}

	/**
	 * [internal-use] Is called upon the window bound to this controller being displayed.
	 *
	 * @param dialog
	 *                The dialog.
	 * @param notification
	 *                The notification object.
	 * @param opaque
	 *                An opaque object that can be used to pass anything to the method.
	 */
	public void onAttach(CATDialog dialog, CATNotification notification, Object opaque) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, strClass + "::" + "onAttach");
        try {
            trace.println("in onAttach: wOID is  " + getParameter("OID") );
            String controllerName="galAttach";
            String wOID = (String) getParameter("OID");
            ExecutionService wlcNew = GalWFUtil.getServiceFromHash();
            WorkItem wIt = null;
            String piOid=null;
            String persOidOfRoutSti=null;

            if(wOID!=null)
            {
                wIt = wlcNew.persistentWorkItem(wOID);
                String actName = wIt.activityInstance().name();
                // Stores the activity name for the session. onOK and onCancel remove it.
                _session.setProperty("actName",actName);
                piOid = wIt.persistentOidOfProcessInstance();
            }
            trace.println("PersistentOID of PI is " + piOid);

            // The stack key is "GAL-" plus the process instance OID, for example "GAL-" + piOid.
            // Without an OID, piOid stays null and the key becomes "GAL-null".
            stack(controllerName,"GAL-"+piOid);
        } catch (Exception e) {
            trace.println(e.getMessage());
        }
        finally {
            trace.endMethod();
        }
	}

	/**
	 * [internal-use] Is called upon the window bound to this controller being removed.
	 *
	 * @param dialog
	 *                The dialog.
	 * @param notification
	 *                The notification object.
	 * @param opaque
	 *                An opaque object that can be used to pass anything to the method.
	 */
    public void onDetach(CATDialog dialog, CATNotification notification, Object opaque) {
    	        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, strClass + "::" + "onDetach");
    	        try {
    	            trace.println("in onDetach: wOID is  " + getParameter("OID") );


    	            String controllerName="galDetach";

    	            String wOID = (String) getParameter("OID");
    	            ExecutionService wlcNew = GalWFUtil.getServiceFromHash();
    	            WorkItem wIt = null;
    	            String piOid=null;
    	            String persOidOfRoutSti=null;

    	            if(wOID!=null)
    	            {
    	                wIt = wlcNew.persistentWorkItem(wOID);
    	                String actName = wIt.activityInstance().name();
    	                _session.setProperty("actName",actName);
    	                piOid = wIt.persistentOidOfProcessInstance();
    	            }

    	            trace.println("PersistentOID of PI is " + piOid);

    	            // Mirrors onAttach under the name "galDetach", with the same "GAL-" key and
    	            // the same actName side effect.
    	            stack(controllerName,"GAL-"+piOid);
    	        } catch (Exception e) {
    	            trace.println(e.getMessage());
    	        }
    	        finally {
    	            trace.endMethod();
    	        }
    	}

    /**
     * Ignores the given controller name.
     */
    public void setControllerName(String strName) {
    }
    public void onReject( CATDialog dialog,  CATNotification notification, Object opaque){

    }
}
