/*
 * Starts a workflow process instance for the data object bound to the dialog's document, and
 * gathers the workflow variables from the dialog's widgets. buildUI renders the widgets from the
 * object's persistent OID, and onCreate prepares the title, an empty person table and the number
 * field. onInsert copies the values of the selected person rows into the checked private group
 * fields. onOK reads every declared widget by reflection and builds a hashtable of variables. It
 * then either creates and starts a new instance or starts an existing one, closes the popup and
 * shows a status. buildUI, onCreate and onOK each stop early when getDataObject(_document) returns
 * null.
 */
package ca.quavivex.st.controller;

import ca.quavivex.GalException;
import ca.quavivex.GalWFUtil;
import ca.quavivex.controller.GalPersonController;
import ca.quavivex.workflow.GalCommandHandler;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDateEditor;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTable;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATDate;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseController;
import com.dassault_systemes.pprnblcabase.controller.LCASingleObjectDialogController;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.ProcessInstance;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

public class GalSTCreateAndStartController extends GalPersonController 
{

    /**
     * Public widget fields are read by reflection in onOK, so adding, renaming or retyping one
     * changes the variables sent to the workflow; text fields are renamed through
     * GalWFUtil.getWFFormat, while combo and date fields keep their field names as keys.
     */
    public CATTextField CR_Number; 
    public CATDateEditor CR_StartDate;
    public CATDateEditor CR_EndDate;
    public CATComboBox  CR_Type;
    public CATTextField CR_Comment;
    
    /**
     * Check boxes choose which group fields onInsert appends to; onOK matches no CATCheckBox
     * class, so their state is never sent.
     */
    public CATCheckBox _cbPrivateGroup0;
    public CATCheckBox _cbPrivateGroup1;
    public CATCheckBox _cbPrivateGroup2;

    /**
     * These are text fields, so onOK sends their semicolon-joined contents as workflow variables.
     */
    public CATTextField ENOGroup__0__$privategroup;
    public CATTextField ENOGroup__1__$privategroup;
    public CATTextField ENOGroup__2__$privategroup;
    
    
    public GalSTCreateAndStartController()
    {
        // Only opens and closes a trace entry; no state is set up here.
        WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "GalSTCreateAndStartController::GalCreateAndStartController");
        trace.endMethod();
    }

	/**
     * Called when the user clicks on insert: adds the selected persons
     * to each checked private group field.
     */
    public void onInsert( 
            CATDialog 				  		iCATActivable,
            CATNotification 				iEventID,
            Object 							iNotificationObject)
    {
        // Values come from the first column of each selected row, in the order of the selected
        // keys.
        String[] sRows = getSelectedRow(super._personTable);
        // Each value is prepended, so selecting rows a then b on a field holding x gives a;x and
        // then b;a;x, and an empty field ends as b;a;.
        for ( int i = 0; i < sRows.length; i++)
        {
             if (_cbPrivateGroup0.getState())
                 ENOGroup__0__$privategroup.setText(sRows[i] + ";" + ENOGroup__0__$privategroup.getText());
             if (_cbPrivateGroup1.getState())
                 ENOGroup__1__$privategroup.setText(sRows[i] + ";" + ENOGroup__1__$privategroup.getText());
             if (_cbPrivateGroup2.getState())
                 ENOGroup__2__$privategroup.setText(sRows[i] + ";" + ENOGroup__2__$privategroup.getText());                 
        }
    }
    
    /**
     * called when the dialog is created
     */
    public void onCreate(CATDialog 					     iCATActivable
                        ,CATNotification 				 iEventID
                        ,java.lang.Object 			     iNotificationObject)
    {
        WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "GalSTCreateAndStartController::onCreate");
        
        // Base handling runs first; everything below runs only when a data object is bound.
        super.onCreate(iCATActivable, iEventID, iNotificationObject);
        try
        {
        	ENOVIDataObject dataObject = getDataObject(_document);
        	if (null != dataObject)
        	{
	            // Appends the object's process attribute, so a title T with process P becomes T :
	            // P.
	            _labelObject.setTitle(_labelObject.getTitle() + " : " + dataObject.getAttrString("process"));
	            init(iCATActivable, iEventID, iNotificationObject);
	            
	            String []colNames = {"UserID", "First Name", "Last Name"};
	 
	            // The empty array leaves the table with no rows; the makeTable override below
	            // enables multiple selection.
	            makeTable(super._personTable, colNames,new SimpleDataObject[]{});
	            
	            CR_Number.setExpectedFormat("[0-999]");
        	}
        	else
        		trace.println("No objects");	
        }
        catch(Exception exc) 
        {
        	// Any failure is only traced and not rethrown; finally still closes the trace.
        	trace.println(exc.getMessage());
        }
        finally
        {

        	trace.endMethod();
        }
        
    }
 
    public void onOK(CATDialog 					            iCATActivable
                        ,CATNotification 				    iEventID
                        ,Object 			                iNotificationObject)
    {
        WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "GalSTCreateAndStartController.onOK");
        
        try
        {
        	ENOVIDataObject dataObject = getDataObject(_document);
        	if (null == dataObject)
        	{
                trace.println("No objects");	
                return;

        	}
            
            // Hashtable rejects null keys and values, so a null text or combo selection makes put
            // throw NullPointerException, which falls into the generic catch below.
            Hashtable hashtable = new Hashtable();
        
            // collect the values of the declared widgets as workflow variables
            Field[] a_oWidgets = this.getClass().getDeclaredFields();
        
            for (int i = 0; i < a_oWidgets.length; i++)
            {
                Field field = a_oWidgets[i];
                trace.println(">>>>>> GalSTCreateAndStartController::onOk, field: " +  field.get(this));

                if (null != field.get(this) )
                {
	                // The exact class name is compared, so subclasses of these widget types and
	                // every other field type are skipped.
	                if("com.dassault_systemes.catjdialog.CATTextField".equals(field.get(this).getClass().getName()))
	                {
	                    String sVarName = GalWFUtil.getWFFormat(field.getName());
	                    String sVarValue = ((CATTextField) field.get(this)).getText();
	                    trace.println(">>>>>> GalSTCreateAndStartController::onOk, varname: " + sVarName);
	                    trace.println(">>>>>> GalSTCreateAndStartController::onOk, value:   " + sVarValue);
	                    hashtable.put(sVarName, sVarValue);
	                }
	                else if ("com.dassault_systemes.catjdialog.CATComboBox".equals(field.get(this).getClass().getName()))
	                {
	                    String sVarValue = ((CATComboBox) field.get(this)).getSelection();
	                    hashtable.put(field.getName(), sVarValue);                
	                }
	                else if ("com.dassault_systemes.catjdialog.CATDateEditor".equals(field.get(this).getClass().getName()))
	                {
	                    // A null date throws GalException before anything is sent, which leads to
	                    // the error message and leaves the popup open.
	                    CATDate date = ((CATDateEditor) field.get(this)).getDate();
	                    if (date == null)
	                        throw new GalException("Error.GWFProcessInstance.Create.Date");
	                    // Year and month are shifted by 1900 and 1, giving M/D/YYYY without
	                    // leading zeros: a year value of 100 becomes 2000, and month index 0
	                    // becomes 1.
	                    int iYear = date.getYear() + 1900;
	                    int iMonth = date.getMonth() + 1;
	                    String sValue = iMonth + "/" + date.getDate() +
	                    "/" + iYear;
	                    hashtable.put(field.getName(), sValue);                
	                }
                }
        }
        trace.println(">>>>>> GalSTCreateAndStartController::onOk, hash: " +  hashtable);
        
        ExecutionService service = GalWFUtil.getServiceFromHash();
        
        String oid = dataObject.getAttrString("persistantOID");
        Enumeration object_enum = dataObject.getAttributes();
        // Widget keys are enumerated only to be traced; the variables come from the hashtable
        // above.
        Enumeration widgets_enum =  super.widgets.keys();
        
        // The attribute dump consumes the enumeration and runs only when tracing is enabled.
        if ( trace.isEnabled() )
            while (object_enum.hasMoreElements())
                trace.println(">>>>>> GalSTCreateAndStartController::onOk, object_enum: " +  object_enum.nextElement().toString());

        
        String name    = dataObject.getAttrString("name");
        
        trace.println(">>>>>> GalSTCreateAndStartController::onOk, oid: " +  oid);            
        trace.println(">>>>>> GalSTCreateAndStartController::onOk, widgets_enum: " +  widgets_enum);
        trace.println(">>>>>> GalSTCreateAndStartController::onOk, object.getAttrString(GalProcessTemplate.name): " +  name);
        
        ProcessInstance pi = null;
        String statusMessage = "Error on creation other on start...";
        String wOID = null;
        
        // Only the name SampleTemplate creates a new instance with the collected variables. Any
        // other name looks up the existing instance by its OID and starts it, ignoring the
        // hashtable.
        if ("SampleTemplate".equals(name)) 
        {
              pi =  GalCommandHandler.getInstance().createAndStartInstance(service, dataObject.getAttrString("name"), oid, hashtable);
              wOID =  (null != pi) ? pi.persistentOid() : null;
        }
         else
         {
              pi = service.persistentProcessInstance(oid);
              pi.start();
              statusMessage = "Start success full !";
         }
        
        trace.println(">>>>>> GalSTCreateAndStartController::onOk, pi: " +  pi);
        trace.println(">>>>>> GalSTCreateAndStartController::onOk, wOID: " +  wOID);
        
        // wOID is set only in the create branch, so a null instance there keeps the initial error
        // text as the status.
        if (null != wOID )
        {
            statusMessage = " successfully created and started";
            trace.println("Workitem successfully checked in Instance " + CR_Number.getText() + statusMessage);
        }
        
        //Cancel the popup window.
        unstack();
        //show a status message.
        showStatusMessage(new Message(statusMessage, 3));
    }
    catch (GalException galexc)
    {
    	// All three catches trace the exception and show the same create-instance error message.
    	trace.printError(galexc);
        showStatusMessage("GalErrorMessages", "Error.GWFTemplate.Createinstance", false);
    }
    catch (FmcException fmcexc)
    {
    	trace.printError(fmcexc);
        showStatusMessage("GalErrorMessages", "Error.GWFTemplate.Createinstance", false);        
    }    
    catch (Exception exc)
    {
    	trace.printError(exc);
        showStatusMessage("GalErrorMessages", "Error.GWFTemplate.Createinstance", false);        
    }    
    finally
    {
    	trace.endMethod();
    }
}
    
    public String[] getSelectedRow(CATTable iTable)
    {
    	WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "GalSTCreateAndStartController::getSelectedRow");
    	
        // Selected keys are hexadecimal row indices into the model's data, so key 1a selects row
        // 26.
        String [] sSelectedKeys = iTable.getSelectedKeys();

        int selectedRow = -1;
        if(sSelectedKeys != null && sSelectedKeys.length > 0)
        {
            trace.println("Number of rows selected: " + sSelectedKeys.length);
            trace.println("First selected row: " + sSelectedKeys[0]);
            // Convert the keyline to the corresponding row number
            selectedRow = Integer.parseInt(sSelectedKeys[0], 16);
        }

        SimpleKeyTableModel model = (SimpleKeyTableModel)iTable.getKeyModel();
        Object[] dataObjects = model.getData();

        // Results has one slot per selected key, and no selection yields a zero-length array.
        String []results = null != sSelectedKeys ? new String[sSelectedKeys.length] : new String[0];

        // If the model returns no data while keys are selected, the array keeps its length but its
        // entries stay null.
        if(dataObjects != null && sSelectedKeys != null)
        {
        	trace.println("Number of Selected Row: " + dataObjects.length);

            // take the first column of each selected row
            for(int iRow=0; iRow<sSelectedKeys.length; iRow++)
            {
                selectedRow = Integer.parseInt(sSelectedKeys[iRow], 16);
                // The cast requires the key model to be a SimpleKeyTableModel holding
                // SimpleDataObject rows, as makeTable installs.
                SimpleDataObject panelDataObject = (SimpleDataObject)dataObjects[selectedRow];
                // Column 0 is UserID in the column names that onCreate passes to makeTable.
                results[iRow] = panelDataObject.getData()[0];
            }
        }

        // if no row is selected, return an array of size zero
        trace.endMethod();
        return results;
    }
    
    protected void buildUI(CATFrame iRootFrame, Object iCargo)
    {
    	WSTrace trace = WSTraceMgr.startMethod("GalTrace.Workflow", "GalSTCreateAndStartController::buildUI");
        
        try
        {
	        CATFrame rootFrame = iRootFrame;
	        
	        ENOVIDataObject dataObject = getDataObject(_document);
	        // Without a data object nothing is rendered; onCreate and onOK trace "No objects".
	        if (null == dataObject)
	        	return;
	        // The persistent OID chooses which data structure is rendered into the root frame.
	        String persistantOID = dataObject.getAttrString("persistantOID");
	        GalWFUtil util = new GalWFUtil();
	        // Replaces the inherited widgets map with the rendered one in instance mode; onOK
	        // later enumerates its keys.
	        this.widgets = util.renderDataStructure(rootFrame, persistantOID, "instance");
        }finally
        {
        	trace.endMethod();
        }
    }
	@Override
	public void makeTable(CATTable _table, String[] colNames,SimpleDataObject[] dataObjects) {
		// Installs a new key model over the given rows with multiple selection on, then clears the
		// selection.
		_table.setSelectionMode(1);
		_table.setMultipleSelection(true);
		_table.setKeyModel(new SimpleKeyTableModel(
				colNames, dataObjects));
		clearTableSelection(_table);
	}

	@Override
    public void onCancel ( 
        CATDialog   iCATActivable,
        CATNotification iEventID,
        Object iNotificationObject)
    {
        // Cancel only delegates to the base controller.
        super.onCancel( iCATActivable, iEventID, iNotificationObject );
    }


	/**
	 * Selecting a person does nothing here; rows reach the group fields only through onInsert.
	 */
	@Override
	public void onPersonSelected(CATDialog iCATActivable,
			CATNotification  iEventID, Object iNotificationObject) {
		
	}
} //class
