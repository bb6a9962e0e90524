/*
 * Dialog controller that looks up user contexts (project, organization, role), lists them in a
 * single-selection table, and passes the chosen context to a workflow command. Searching reads the
 * three search fields, runs the query into the contexts array, converts each result into a row and
 * shows the table frames. Picking a row copies its values back into the search fields and builds a
 * "project.organization.role" string in the context field. On OK, that string becomes the one
 * workflow attribute used to create or start a process instance and then check in the work item.
 * Rows are keyed by their index written in hexadecimal, and every lookup parses that key back.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.GalException;
import ca.quavivex.GalWFUtil;
import ca.quavivex.epm.core.ang.AutoNameGenerator;
import ca.quavivex.workflow.GalCommandHandler;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATKeyTableModel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTable;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjdialog.CATWebPartFrame;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCASingleObjectDialogController;
import com.dassault_systemes.pprnblcabase.pprcommand.PPRCommand;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.view.AttributesView;
import com.ds.lcajappbase.lcajpnoservices.Context;
import com.ds.lcajappbase.lcajpnoservices.VpmRscManager;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;

import java.util.Hashtable;

public class GalContextSearchController extends LCASingleObjectDialogController
{
    /**
     * Holds the resolved context string; onContextSelected writes it and onOK sends it as the
     * workflow attribute.
     */
    public CATTextField ENOResolveContext$POContext1;
    public CATTextField _newOrgValue;

    public CATTextField _newProjValue;
    public CATTextField _newRoleValue;
    public CATTable _contextTable;

    public CATFrame _poSelectionFrame;

    public CATWebPartFrame _contextWebPartFrame;

    /**
     * Result of the last search; null before any search, and read only by builtFromContexts.
     */
    private Context contexts[];
    /**
     * Values of the picked row; reset to empty whenever the context table's selection is cleared.
     */
    private String _projSelected;
    private String _roleSelected;
    private String _orgSelected;

    boolean workflowCheckIn=false;
    protected ENOVIType _type;
    protected AttributesView _attrView;
    protected ENOVIClientCommand _cmd;
    public CATFrame _attrFrameContainer;
    protected Hashtable widgets = new Hashtable();

    protected static final String TRACE_NAME = "GalTrace.Workflow";
    private static final String MSG_FILE = "GalErrorMessages";


    /**
     * Returns the cell values of the first selected row, found by turning the selected key back
     * into an index into the model's row array; returns null when nothing is selected, the key is
     * not hexadecimal, or the index is past the end of the data.
     */
    public String[] getSelectedRow(CATTable iTable)
    {
        String retVal[] = null;
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalContextSearchController::getSelectedRow");
        String selectedKey[] = iTable.getSelectedKeys();
        int selectedRow = -1;

        if (selectedKey != null)
        {
            if (selectedKey.length > 0)
            {
                trace.println("Number of rows selected: " + selectedKey.length);
                trace.println("First selected row: " + selectedKey[0]);
                try
                {
                    // Keys are row indexes in hexadecimal (see SimpleKeyTableModel.getKeys), so a
                    // key of "a" gives row 10.
                    selectedRow = Integer.parseInt(selectedKey[0], 16);
                } catch (NumberFormatException nfe)
                {
                    trace.printError(nfe);
                }

            }
        }

        SimpleDataObject data[] = ((SimpleKeyTableModel) (iTable.getKeyModel())).getData();
        // selectedRow stays -1 when no key was selected or parsing failed, so this check also
        // covers those cases.
        if (selectedRow >= 0 && data != null && data.length > selectedRow)
        {
           retVal = data[selectedRow].getData();
        }

        trace.endMethod();

        return retVal;
    }//getSelectedRow


    /**
     * This method allows clearing all the fields.
     *
     *
     * @param iDialog    the dialog.
     * @param iNotif    the notification of the callback.
     * @param iClientData    the client data.
     */
    public void onClear(CATDialog iDialog,
                        CATNotification iNotif,
                        java.lang.Object iClientData)
    {
        // Only the context field is emptied; the three search fields keep their text so the user
        // can search again.
        ENOResolveContext$POContext1.setText("");
        ((CATDialog)_poSelectionFrame).setVisibility(false);
        clearTableSelection(_contextTable);
    }//onClear

    public void onSearch(CATDialog iDialog,
                        CATNotification iNotif,
                        java.lang.Object iClientData)
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalContextSearchController::onSearch");

        contexts = null;

        // Empties the table and its selection before the query, so the old rows are gone even if
        // the search throws.
        validateTable(_contextTable, null);

        doSearch();

        handleContextResult();

        trace.endMethod();
    }//onSearch

    private void createTables(CATDialog iDialog)
    {
        String col1 = this.getStringValue("Organization", "Organization");
        String col2 = this.getStringValue("Project", "Project");
        String col3 = this.getStringValue("Role", "Role");

        // The order Project, Organization, Role must match the order of the cells built in
        // builtFromContexts and read back by index in onContextSelected.
        String colsTitles[] = { col2, col1, col3 };
        SimpleDataObject rows[] = null;

        // The table starts with no rows until the first search.
        rows = new SimpleDataObject[0];

        this.makeTable(_contextTable, colsTitles, rows);

    }//createTables

    private void handleContextResult()
    {
        // Yields null when no search result exists; validateTable then shows an empty table.
        SimpleDataObject rows[] = builtFromContexts();

        validateTable(_contextTable, rows);

        ((CATDialog)_contextWebPartFrame).setVisibility(true);
        ((CATDialog)_poSelectionFrame).setVisibility(true);

        clearTableSelection(_contextTable);
    }//handleContextResult

    private SimpleDataObject[] builtFromContexts()
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalContextSearchController::builtFromContexts");
        SimpleDataObject rows[] = null;
        if (contexts != null)
        {
            // One row per context, each holding exactly three cells.
            rows = new SimpleDataObject[contexts.length];
            for (int i=0; i<rows.length; i++)
            {
                trace.println("Context " + i + ": " + contexts[i].toString());
                rows[i] = new SimpleDataObject( new String[] {contexts[i].getProject(), contexts[i].getOrganization(), contexts[i].getRole() });
            }
        }
        trace.endMethod();

        return rows;
    }//builtFromContexts

    private void validateTable(CATTable iTable, SimpleDataObject rows[])
    {
        // Turning null into an empty array keeps getKeyCount from reading the length of a null
        // array.
        if (rows == null)
        {
            rows = new SimpleDataObject[0];
        }

        ((SimpleKeyTableModel) (iTable.getKeyModel())).setData(rows);

        clearTableSelection(iTable);
    }//validateTable

    private void clearTableSelection(CATTable iTable)
    {
        // Only the context table holds the picked values, so only its selection resets them.
        if (iTable == _contextTable)
        {
            _projSelected = "";
            _orgSelected = "";
            _roleSelected = "";
        }

        iTable.setSelectedKeys(new String[0]);
    }//clearTableSelection

    private void doSearch()
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalContextSearchController::doSearch");
        String error = "";
        String projectName = error;
        String orgName = error;
        String roleName = error;

        // Search values are upper-cased, so "proj*" becomes "PROJ*" and then "PROJ%" after
        // starsToPercents.
        orgName = _newOrgValue.getText().toUpperCase();
        projectName = _newProjValue.getText().toUpperCase();
        roleName = _newRoleValue.getText().toUpperCase();

        trace.println("Search only for Contexts");

        // All three patterns are passed along with the session logon token; the returned array
        // replaces contexts.
        contexts = VpmRscManager.getContexts(starsToPercents(projectName), starsToPercents(orgName), starsToPercents(roleName), getLogonToken());
        trace.endMethod();
    }//doSearch

    /**
     * Replaces each '*' with '%' and keeps all other characters. For example, "A*B*" becomes
     * "A%B%". The buffer is only created once a '*' is found, so input without one is returned as
     * the same string.
     */
    protected String starsToPercents(String iValue)
    {
        String retVal = iValue;
        StringBuffer retBuffer = null;

        int index = -1;
        // Each search starts one past the last match; indexOf returns -1 after the last '*' and
        // ends the loop.
        while ((index = iValue.indexOf('*', index+1)) != -1)
        {
            if (retBuffer == null)
            {
                retBuffer = new StringBuffer(iValue);
            }

            retBuffer.setCharAt(index, '%');
        }//while

        if (retBuffer != null)
        {
            retVal = retBuffer.toString();
        }

        return retVal;
    }//starsToPercents

    private void makeTable(CATTable iTable, String iColumnsTitles[], SimpleDataObject iRows[])
    {
      // single selection mode
      iTable.setSelectionMode(1);
      // Only one row can be picked, which is what getSelectedRow and onContextSelected rely on
      // when they read the first key.
      iTable.setMultipleSelection(false);
      // Each call installs a new model, which drops any rows held by the previous one.
      iTable.setKeyModel(new SimpleKeyTableModel(this, iColumnsTitles, iRows));

      clearTableSelection(iTable);
    }//makeTable

    /**
     * Immutable holder for one table row: the cell strings in column order.
     */
    protected class SimpleDataObject
    {
          private String _data[];

          public SimpleDataObject(String iData[])
          {
              _data = iData;
          }//SimpleDataObject

          public String[] getData()
          {
              return _data;
          }//getData
    }//class SimpleDataObject

    /**
     * Table model backed by an array of rows, where each row's key is its index in hexadecimal.
     * getCell decodes the key to find the row, and setData swaps the whole array without copying
     * it.
     */
    protected static class SimpleKeyTableModel extends CATKeyTableModel
    {
          private String _columnTitles[];
          private SimpleDataObject _rows[];

          private final GalContextSearchController controller;

          public SimpleKeyTableModel(GalContextSearchController iController,String iColumnTitles[])
          {
              this(iController, iColumnTitles, new SimpleDataObject[0]);
          }//SimpleKeyTableModel

          public SimpleKeyTableModel(GalContextSearchController iController,String iColumnTitles[], SimpleDataObject iRows[])
          {
              controller = iController;
              _rows=iRows;
              _columnTitles=iColumnTitles;
          }//SimpleKeyTableModel

          public void setData(SimpleDataObject iRows[])
          {
              _rows = iRows;
          }//setData

          public SimpleDataObject[] getData()
          {
              return _rows;
          }//getData

          public boolean isColumnSortable(int iCol)
          {
              return false;
          }//isColumnSortable

          /**
           * Fills consecutive keys starting at row; for example, row 14 with three slots gives
           * "e", "f" and "10".
           */
          public void getKeys(int row, String[] iKeys)
          {
              for (int i = 0; i < iKeys.length; ++i)
              {
                  iKeys[i] = Integer.toHexString(row + i);
              }//for
          }//getKeys

          public int getKeyCount()
          {
              return _rows.length;
          }//getKeyCount

          public int getColumnCount()
          {
              return _columnTitles.length;
          }//getColumnCount

          public String getColumnTitle(int column)
          {
              return _columnTitles[column];
          }//getColumnTitle

          /**
           * Decodes the hexadecimal key into a row index and returns that row's cell. A key that
           * cannot be parsed, or a row or column out of range, yields an empty string instead of
           * throwing.
           */
          public String getCell(String key, int column)
          {
              int row = -1;

              try
              {
                  row = Integer.parseInt(key, 16);
              } catch (NumberFormatException nfe)
              {
              }

              if (row >= 0 && row < this.getKeyCount() && column >= 0 && column < this.getColumnCount())
              {
                  return _rows[row].getData()[column];
              }

              return "";
          }//getCell
    }//class SimpleKeyTableModel


    /**
     * This method initializes the dialog.
     *
     * @param iDialog
     *            the edited dialog
     * @param iNotif
     *            the notification sent by the dialog
     * @param iClientData
     *            the information sent by the dialog
     */
    public void onCreate(CATDialog iDialog, CATNotification iNotif, Object iClientData)
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalContextSearchController::onCreate");

        // call super method
        super.onCreate(iDialog, iNotif, iClientData);

        // init the dialog
        initDialogForm(iDialog);

        trace.endMethod();
    }//onCreate

    /**
     * This method init the dialog
     *
     * @param iDialog    the dialog.
     */
    private void initDialogForm(CATDialog iDialog)
    {
        // starts trace.
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "TransferController::initDialogForm");

        // Search fields start empty, so the first search matches whatever the lookup returns for
        // empty patterns.
        _newOrgValue.setText("");
        _newProjValue.setText("");
        _newRoleValue.setText("");

        // create tables
        createTables(iDialog);

        // ends the trace
        trace.endMethod();
    }//initDialogForm
    /**
     * This method allows to launch the command.
     *
     * @param iDialog    the dialog.
     * @param iNotif    the notification of the callback.
     * @param iClientData    the client data.
     */
  public void onOK(CATDialog iDialog,
                         CATNotification iNotif,
                         java.lang.Object iClientData)
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalContextSearchController.onOK");
        try
        {
            // Without a data object there is nothing to name or check in, so the command ends with
            // no message.
            ENOVIDataObject objectReturned = this.getDataObject(_document);
            if (objectReturned == null)
            {
                trace.println("No objects");
                return;
            }

            String pName = objectReturned.getAttrString("name");
            // This generated name is only used when the process is created; the start branch reads
            // the name again below.
            pName = AutoNameGenerator.getAutogeneratedName(pName,true);

            GalWFUtil lu = new GalWFUtil();


            Hashtable attrHash = new Hashtable();
            this.getClass().getDeclaredFields();

            // The attribute key is the context field's own name, converted to the workflow format.
            String attr=lu.getWFFormat("ENOResolveContext$POContext1");
            String value=ENOResolveContext$POContext1.getText();
            attrHash.put(attr, value);

            ExecutionService theService = lu.getServiceFromHash();
            String theUserId = theService.userID();

            String cmdName=((PPRCommand)getParameter("LCACommandObject")).getName();
            // The command name chooses the path. Create-and-start, and start, each switch it to
            // "galcheckout" on success, so both then fall through to the check-in block below. An
            // unknown name skips all three blocks.
            if ("galcreateandstartinstance".equalsIgnoreCase(cmdName))
            {
                Object theProc =GalCommandHandler.getInstance().createAndStartInstance(theService, "DynamicPerformers", pName, attrHash);
                if (null != theProc)
                {
                     cmdName="galcheckout";

                }
            }

            else if ("galstartinstance".equalsIgnoreCase(cmdName))
            {
                   String OID = objectReturned.getAttrString("persistantOID");
                   // Starting an existing instance uses the stored name as it is, not the
                   // generated one.
                   pName = objectReturned.getAttrString("name");

                   boolean checkIn = GalCommandHandler.getInstance().startInstance(theService, OID, "DynamicPerformers", pName, attrHash);
                   if (!checkIn) 
                   {
                      System.out.println("process unable to start");
                      showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
                   }
                   else
                   {
                       cmdName="galcheckout";
                    }
            }

            // Runs directly for the check-out command, or after a successful create or start
            // above.
            if("galcheckout".equalsIgnoreCase(cmdName))
            {

                String OID = objectReturned.getAttrString("persistantOID");
                String name = objectReturned.getAttrString("name");
                boolean isCheckin=GalCommandHandler.getInstance().checkinWorkItem(theService, OID, attrHash, theUserId);
                if (isCheckin)
                {
                    trace.println("WorkItem "+name+" successfully Checkedin");
                    // The dialog is unstacked whether or not the check-in succeeded, before the
                    // status message is shown.
                    this.unstack();
                    showStatusMessage(new Message("WorkItem "+name+" successfully Checkedin",3));
                }

                else
                {
                    this.unstack();
                    System.out.println("Cannot checkin workitem");
                    showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
                }
            }
     }
            catch(GalException ex)
                  {
                      // Every failure sets workflowCheckIn to false and shows the same
                      // create-and-start error. Only GalException also pushes its message onto the
                      // session message stack.
                      workflowCheckIn = false;
                      trace.printError("Message :" +ex.getMessage());
                      MessageStack.pushErrorMessage(MSG_FILE, ex.getMessage(), _session);
                      showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);

                  }//GalException
            catch(FmcException ex)
            {
                workflowCheckIn = false;
                trace.printError("Message :" +ex.messageText);
                showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
            }//FmcException

        catch (Exception ex)
        {
            workflowCheckIn = false;
            trace.printError("Message :" +ex.getMessage());
            showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
        }
        finally
        {
            // Ends the trace on every path, including the early return when no data object is
            // found.
            trace.endMethod();
        }
                }


     /**
        * This method allows to cancel the command.
     *
     * @param iDialog    the dialog.
     * @param iNotif    the notification of the callback.
     * @param iClientData    the client data.
     */
    public void onCancel(CATDialog iDialog,
                         CATNotification iNotif,
                         java.lang.Object iClientData)
    {
    WSTraceMgr.startMethod(TRACE_NAME, "GalContextSearchController.onCancel");
    super.onCancel(iDialog, iNotif, iClientData);

    } //onCancel

    public void onContextSelected(CATDialog iDialog,
                        CATNotification iNotif,
                        java.lang.Object iClientData)
    {
        WSTraceMgr.startMethod(TRACE_NAME, "GalContextSearchController.onContextSelected");
        // Cleared first, so when no row is picked the context field becomes just "..".
        _projSelected = "";
        _orgSelected = "";
        _roleSelected = "";
        String data[] = getSelectedRow(_contextTable);
        if (data != null && data.length > 1)
        {
            _projSelected = data[0];
            // The picked row's values also overwrite the search fields, so a new search reuses
            // them.
            _newProjValue.setText(_projSelected);
            _orgSelected = data[1];
            _newOrgValue.setText(_orgSelected);
            _roleSelected = data[2];
            _newRoleValue.setText(_roleSelected);
        }

        // Builds the context string, for example "P1.ORG.ROLE", in the same order as the table
        // columns.
        ENOResolveContext$POContext1.setText( _projSelected +"."+ _orgSelected+"."+_roleSelected);
    }

}
