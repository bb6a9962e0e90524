/*
 * Dialog controller that searches assignment contexts (project, organization, role) by pattern,
 * lets the user pick one row from a table, and on OK passes the three values to a workflow
 * command. onCreate clears the input fields and installs the table model; onSearch empties the
 * table, fills the contexts array through VpmRscManager with '*' turned into '%', then turns it
 * into rows and shows the frames. Row keys are hexadecimal row indexes made by
 * SimpleKeyTableModel.getKeys and parsed back by getSelectedRow and getCell. onContextSelected
 * copies the chosen row into the fields, and onOK chooses a create-and-start, start or check-in
 * path from the command name, where a successful start continues into the check-in.
 */
package ca.quavivex.sample.controller;

import ca.quavivex.GalException;
import ca.quavivex.GalWFUtil;
import ca.quavivex.epm.core.ang.AutoNameGenerator;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATKeyTableModel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTable;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjdialog.CATWebPartFrame;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseController;
import com.dassault_systemes.pprnblcabase.controller.LCASingleObjectDialogController;
import com.dassault_systemes.pprnblcabase.pprcommand.PPRCommand;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.view.AttributesView;
import com.ds.lcajappbase.lcajpnoservices.Context;
import com.ds.lcajappbase.lcajpnoservices.VpmRscManager;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.ProcessInstance;

import java.util.Hashtable;

/**
 * 
 * 
 * This class represents the search wizard to search a list of contexts and select
 * one of them.
 */



public class GalDPContextSearchController extends LCASingleObjectDialogController
{

  /**
   * Shows the chosen context as "project.organization.role", written by onContextSelected and
   * emptied by onClear.
   */
  public CATTextField ENOResolveContext$POContext1;

// Fields have been selected from these fields
  public CATTextField ENOGetPersonAssignments$ENOGPAOrg;
  /**
   * These assignment fields and the organization field above are read, uppercased, by doSearch,
   * overwritten when a row is selected, and sent as raw text in onOK's parameter table.
   */
  public CATTextField ENOGetPersonAssignments$ENOGPAProj; 
  public CATTextField ENOGetPersonAssignments$ENOGPARole;

  // table where contexts are displayed
  public CATTable _contextTable;
  /**
   * Shown by handleContextResult after every search, even one with no results, and hidden again by
   * onClear.
   */
  public CATFrame _poSelectionFrame;
  public CATWebPartFrame _contextWebPartFrame;
  // array of contexts found


  private Context[] contexts;

  /**
   * Values of the last selected row; clearTableSelection and onContextSelected reset them to empty
   * strings before any new selection.
   */
  private String _projSelected;
  private String _roleSelected;
  private String _orgSelected;
    

  /**
   * Only assigned in onOK's exception handlers, where it is set to false.
   */
  boolean workflowCheckIn	= false;


  /**
   * Returns the selected row columns
   */
  public String[] getSelectedRow(CATTable table)
  {
    // Returns the cells of the first selected row, or null when nothing is selected, the key is
    // not hexadecimal, or the index is past the model's data.
    WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDPContextSearchController::getSelectedRow");

    String[] keys = table.getSelectedKeys();
    int row = -1;
    if (keys != null && keys.length > 0)
    {
      trace.println("Number of rows selected: " + keys.length);
      trace.println("First selected row: " + keys[0]);
      try
      {
        // Keys come from SimpleKeyTableModel.getKeys as hexadecimal indexes, so key "1a" maps back
        // to row 26.
        row = Integer.parseInt(keys[0], 16);
      }
      catch (NumberFormatException e)
      {
        trace.printError(e);
      }
    }

    // Relies on makeTable having installed a SimpleKeyTableModel on this table; any other model
    // type would fail the cast.
    SimpleDataObject[] objs = ((SimpleKeyTableModel)table.getKeyModel()).getData();

    String[] columns = null;
    // With three rows, a parsed index of 3 fails this check and the method returns null instead of
    // throwing.
    if (row >= 0 && objs != null && objs.length > row)
    {
      columns = objs[row].getData();
    }

    trace.endMethod();
    return columns;
  }

  /**
   * Clears the selected context and hides the selection frame.
   */
  public void onClear(CATDialog dialog, CATNotification notification, Object data)
  {
    // Empties the chosen-context text and the saved selection, but the search input fields keep
    // their text.
    ENOResolveContext$POContext1.setText("");
    ((CATDialog)_poSelectionFrame).setVisibility(false); 
    clearTableSelection(_contextTable);
  }


 
  /**
   * Displays all contexts matching the specified
   * search expression.
   */
  public void onSearch(CATDialog dialog, CATNotification notification, Object data)
  {
    WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDPContextSearchController::onSearch");
    // Dropping the old results and emptying the table first means earlier rows are not left on
    // screen while the new search runs.
    contexts = null;

    validateTable(_contextTable, null);

    // doSearch must run first, because handleContextResult builds its rows from the contexts array
    // that doSearch assigns.
    doSearch();
    handleContextResult();

    trace.endMethod();
  }

  /**
   * Method that creates, init and displays the table 
   * to show contexts found, during search process
   *
   */

  private void createTables(CATDialog dialog)
  {
    // Each header is first looked up through getStringValue, falling back to the English word,
    // then passed through GalObjectBuilder.getValue under "dynamicperformers".
    String orgHeader  = GalObjectBuilder.getValue("dynamicperformers",
            ((LCABaseController)this).getStringValue("Organization", "Organization"));
    String projHeader    = GalObjectBuilder.getValue("dynamicperformers",
            ((LCABaseController)this).getStringValue("Project", "Project"));
    String roleHeader = GalObjectBuilder.getValue("dynamicperformers",
            ((LCABaseController)this).getStringValue("Role", "Role"));
    // Column order is project, organization, role; builtFromContexts writes cells in this order
    // and onContextSelected reads them by these positions.
    String[]   headers = new String[] { projHeader, orgHeader, roleHeader };
    // Starts with no rows so the table exists before the first search.
    makeTable(_contextTable, headers, new SimpleDataObject[0]);
  }
 
  
        /**
         * This method is responsible to fill the contexts table with the search result
         *
         */
  private void handleContextResult()
  {

    // Yields null when no search has produced contexts; validateTable turns that into an empty row
    // array.
    SimpleDataObject[] contextsData = builtFromContexts();
    validateTable(_contextTable, contextsData);

    ((CATDialog)_contextWebPartFrame).setVisibility(true);
    ((CATDialog)_poSelectionFrame).setVisibility(true);

    // clear table selection
    clearTableSelection(_contextTable);		
  }
  
    /**
     * Converts the search result into an array of SimpleDataObject
     */
  private SimpleDataObject[] builtFromContexts()
  {
    // Builds one row per context, in the order returned by the search.
    WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDPContextSearchController::builtFromContexts");
    SimpleDataObject[] objs = null;
    if (contexts != null)
    {
      objs = new SimpleDataObject[contexts.length];
      for (int i = 0; i < objs.length; i++)
      {
        trace.println("Context " + i + ": " + contexts[i].toString());
        // Cells follow the header order: project, then organization, then role.
        objs[i] = new SimpleDataObject(new String[] { contexts[i].getProject(), contexts[i].getOrganization(), contexts[i].getRole() });
      }
    }
    trace.endMethod();
    return objs;
  }

  /**
   * Sets the rows of the search result table
   */
  private void validateTable(CATTable table, SimpleDataObject[] objs)
  {
    // Replacing null with an empty array keeps getKeyCount, which reads _rows.length, from
    // failing.
    if (objs == null)
    {
      objs = new SimpleDataObject[0];
    }
    ((SimpleKeyTableModel)table.getKeyModel()).setData(objs);

    // Keys are plain row positions, so an old selection would silently point at a different row of
    // the new data; clearing it prevents that.
    clearTableSelection(table);
  }

  /**
   * Clear the table selection
   */
  private void clearTableSelection(CATTable table)
  {
    // Only the context table has saved selection values to reset.
    if (table == _contextTable)
    {
      // clear the saved context selection
      _projSelected = "";
      _orgSelected = "";
      _roleSelected = "";    
    }

    table.setSelectedKeys(new String[] {});
  }

  /**
   * Launches the search for contexts matching the entered
   * organization, project and role.
   *
   */
  private void doSearch()
  {
    WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDPContextSearchController::doSearch");
    String connectedGroup; connectedGroup="";
    String privilege; privilege="";
    String lang; lang="";
    // Determining the fields we have to complete
    String orgName = ENOGetPersonAssignments$ENOGPAOrg.getText().toUpperCase();
    String userIds = ENOGetPersonAssignments$ENOGPAProj.getText().toUpperCase();
    String roleName = ENOGetPersonAssignments$ENOGPARole.getText().toUpperCase();

    trace.println("Search only for Contexts");
    // Only the contexts list must be filled
    contexts = VpmRscManager.getContexts(starsToPercents(userIds),
      starsToPercents(orgName),starsToPercents(roleName),getLogonToken());
    trace.endMethod();
  }
 
        //-----------------------------------------------------------------
        // Method to replace stars by percents in order tos search correctly
        // search
        //-----------------------------------------------------------------
        protected String starsToPercents(String stringToSearch)
        {
            // Turns every '*' into '%', for example "AB*C*" becomes "AB%C%"; the buffer is only
            // created once a star is found, so text with no star comes back as the same string.
            String result = stringToSearch;
               
            StringBuffer resultBuffer = null;
            int index = -1;
            // Each search starts one past the last match, so consecutive stars such as "**" are
            // both replaced.
            while ((index = stringToSearch.indexOf('*', index + 1)) != -1)
            {
                if (resultBuffer == null)
                {
                    resultBuffer = new StringBuffer(stringToSearch);
                }
                resultBuffer.setCharAt(index, '%');
            }
            
            if (resultBuffer != null)
            {
                result = resultBuffer.toString();
            }
            
            return result;
        }

  /**
   * Create the table, add empty columns and sets
   * the different listeners, in order to support selections
   */
  private void makeTable(CATTable table, String[] headers, SimpleDataObject[] objs)
  {
    table.setSelectionMode(1);
    
    
    // With single selection, getSelectedRow reading only the first key covers the whole selection.
    table.setMultipleSelection(false);

    // The model is created with the initial headers and rows; later searches only swap its rows
    // through setData.
    table.setKeyModel(new SimpleKeyTableModel(this, headers, objs));
    clearTableSelection(table);
  }

  //-----------------------------------------

  protected class SimpleDataObject
  {

    /**
     * Holds one row's cells; the constructor keeps the given array itself rather than a copy.
     */
    private String[] _data;

    public SimpleDataObject(String[] data)
    {
      _data = data;
    }

    public String[] getData()
    {
      return _data;
    }
  }


  //---------------------------------------
  protected static class SimpleKeyTableModel extends CATKeyTableModel
  {

    private String[] _columnTitles;
    private SimpleDataObject[] _rows;


    private final GalDPContextSearchController controller;
    public SimpleKeyTableModel(GalDPContextSearchController controller, String[] columnTitles)
    {
      this(controller, columnTitles, new SimpleDataObject[0]);
    }

    public SimpleKeyTableModel(GalDPContextSearchController controller,
                               String[] columnTitles, SimpleDataObject[] rows)
    {
      this.controller = controller;
      _rows = rows;
      _columnTitles = columnTitles;
    }

    /**
     * Replaces the row array; validateTable makes sure null is never passed here, since
     * getKeyCount reads its length.
     */
    public void setData(SimpleDataObject[] rows)
    {
      _rows = rows;
    }

    public SimpleDataObject[] getData()
    {
      return _rows;
    }

    @Override
    public boolean isColumnSortable(int col)
    {
      // Sorting stays off; keys are derived from positions in _rows, so rows must keep their array
      // order.
      return false;
    }

    @Override
    public void getKeys(int firstRow, String[] keys)
    {
      // Produces keys for a block of rows: firstRow 14 with three slots gives "e", "f" and "10".
      for (int i = 0; i < keys.length; i++)
      {
        keys[i] = Integer.toHexString(firstRow + i);
      }
    }

    @Override
    public int getKeyCount()
    {
      return _rows.length;
    }

    @Override
    public int getColumnCount()
    {
      return _columnTitles.length;
    }

    @Override
    public String getColumnTitle(int column)
    {
      return _columnTitles[column];
    }

    @Override
    public String getCell(String key, int column)
    {
      int row = -1;
      try
      {
        // Reverses the hexadecimal key made by getKeys back into an array index.
        row = Integer.parseInt(key, 16);
      }
      catch (NumberFormatException e)
      {
        // ignore
      }

      // An unparsable key or an out-of-range row or column yields an empty cell instead of an
      // exception.
      if (row >= 0 && row < getKeyCount() && column >= 0 && column < getColumnCount())
      {
        return _rows[row].getData()[column];
      }

      return "";
    }
  }

    protected ENOVIType _type;
    protected AttributesView _attrView;
    protected ENOVIClientCommand _cmd;
    public CATFrame   _attrFrameContainer;
    protected Hashtable widgets = new Hashtable();
    /**
     * Trace channel used by every trace started in this controller.
     */
    protected static final String TRACE_NAME = "GalTrace.Workflow";
    /**
     * Message resource name used for all error status messages and the error message stack.
     */
    private static final String MSG_FILE = "GalErrorMessages";

  /**
   * Initializes the dialog
   *
   */
  public void onCreate(CATDialog dialog,
                       CATNotification notification, 
                       Object data)
  {
    WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDPContextSearchController::onCreate");
    // Base dialog initialization runs before the form fields are cleared and the table model is
    // installed.
    super.onCreate(dialog, notification, data);
    initDialogForm(dialog);
    trace.endMethod();
  }


        private void initDialogForm( CATDialog dialog)
        {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "TransferController::initDialogForm");
        ENOGetPersonAssignments$ENOGPAOrg.setText("");
        ENOGetPersonAssignments$ENOGPAProj.setText("");
        ENOGetPersonAssignments$ENOGPARole.setText("");
       
        
        // Installs the table model that getSelectedRow and validateTable cast to, so it has to run
        // before any search or selection.
        createTables(dialog);
      
        trace.endMethod();
      } //fin initDialogForm

       public void onOK(CATDialog dialog, CATNotification notification, Object data) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalDPContextSearchController.onOK");
        try {
            // Works on the data object held in _document; without one the method returns early and
            // shows no message.
            ENOVIDataObject document = getDataObject(_document);
            if(document == null) {
                trace.println("No objects");
                return;
            }
            String name = document.getAttrString("name");
            // The document's name, passed through AutoNameGenerator, becomes the name of any new
            // process instance.
            name = AutoNameGenerator.getAutogeneratedName(name,true);
            Hashtable hashtable = new Hashtable();

            // Parameter keys pass through GalWFUtil.getWFFormat; values are the field text as
            // typed, not uppercased as in the search, and the user ids entry is always empty.
            hashtable.put(GalWFUtil.getWFFormat("LCACommand"),"GetPersonAssignments");
            hashtable.put(GalWFUtil.getWFFormat("ENOGetPersonAssignments$ENOGPAProj"), ENOGetPersonAssignments$ENOGPAProj.getText());
            hashtable.put(GalWFUtil.getWFFormat("ENOGetPersonAssignments$ENOGPAOrg"), ENOGetPersonAssignments$ENOGPAOrg.getText());
            hashtable.put(GalWFUtil.getWFFormat("ENOGetPersonAssignments$ENOGPARole"),ENOGetPersonAssignments$ENOGPARole.getText());
            hashtable.put(GalWFUtil.getWFFormat("ENOGetPersonAssignments$ENOGPAUserIds"),"");
            ExecutionService wfservice = GalWFUtil.getServiceFromHash();
            String userID = wfservice.userID();
            //calling the getParameter where the LCACommand is stored to check the invoked command and take
            //suitable decision.
            String galcommandName = ((PPRCommand)((LCABaseController)this).getParameter("LCACommandObject")).getName();
            ProcessInstance processInstance = null;
                
            // On success the dialog is unstacked, the instance's ID card is opened with "GAL-"
            // plus its persistent oid, and the first matching process-instance object goes to the
            // relationship navigator.
            if ("galcreateandstartinstance".equalsIgnoreCase(galcommandName))
            {
              //ask to run the process!!!
              processInstance = GalCommandHandler.getInstance().createAndStartInstance(wfservice,
                                                                                       "DynamicPerformers",
                                                                                       name,
                                                                                       hashtable);
              String objOID = "GAL-" + processInstance.persistentOid();
              boolean result = false;
              if(processInstance != null) {
                  result = true;
              }
              if(result) {
                  trace.println("Instance " + processInstance.name() +" successfully started");
               
                ((LCABaseController)this).unstack();
                 
                ((LCABaseController)this).stack("lcaIDCardOpen",objOID);
               
              ENOVIType type = null;               
            ENOVILogonToken _logon = LCAJDialogUtils.getLogonToken(_session);
                 // The process-instance type is fetched with the query mask and used to look up
                 // the data objects for the new instance.
                 type = ENOVTypeFactory.getTypeEngine(_logon).getType("GWFProcessInstance", ENOVTypeMask.QUERY_MASK);

                ENOVIDataObject[] allObjects = GalObjectBuilder.getInstance().getProcessInstances(processInstance, type, _logon);
        if (allObjects.length > 0)
        {
            addToRelationshipNavigator(allObjects[0]);
        }
        
                if ( null != processInstance )
                {
                  // Switching the command name makes the check-in block below run in the same
                  // call.
                  galcommandName = "galcheckout";
                }
              }
            }
            else if ("galstartinstance".equalsIgnoreCase(galcommandName))
            {
              // Starts the existing instance named by the document's "persistantOID" and name;
              // only a successful start goes on to the check-in.
              String oid = document.getAttrString("persistantOID");
              String itemName = document.getAttrString("name");
              //getting instance and ask start!!!
              if(!GalCommandHandler.getInstance().startInstance(wfservice,
                                                                oid,
                                                                "DynamicPerformers",
                                                                itemName,
                                                                hashtable))
              {
                System.out.println("process unable to start");
                showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
              }
              else
              {
                galcommandName = "galcheckout";
              }
            }
            
            // Runs when the command is the check-in itself or after either start path succeeded,
            // using the document's oid and the workflow service's user id; the dialog is unstacked
            // whether the check-in succeeds or fails.
            if ("galcheckout".equalsIgnoreCase(galcommandName))
            {
                String oid = document.getAttrString("persistantOID");
                String itemName = document.getAttrString("name");
                if(GalCommandHandler.getInstance().checkinWorkItem(wfservice,
                                                                   oid,
                                                                   hashtable,
                                                                   userID)) {

                    trace.println("WorkItem " + itemName + " successfully Checkedin" );
                    ((LCABaseController)this).unstack();
                    ((LCABaseController)this).showStatusMessage(new Message("WorkItem " + itemName + " successfully Checkedin" ,3));
                }
                else {
                    ((LCABaseController)this).unstack();
                    System.out.println("Cannot checkin workitem");
                    showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
                }
            
            }
        }catch (GalException galex) {
            workflowCheckIn = false;
            trace.printError("Message :"+galex.getMessage());
            MessageStack.pushErrorMessage(MSG_FILE, galex.getMessage(),this._session);
            showStatusMessage(MSG_FILE,"Error.GWFProcessInstance.CreateAndStartInstance", false);
        }
        catch (FmcException fmcex) {
            workflowCheckIn = false;
            trace.printError("Message :"+fmcex.messageText);
            this.showStatusMessage(MSG_FILE,"Error.GWFProcessInstance.CreateAndStartInstance", false);
        }
        catch (Exception ex)
        {
            workflowCheckIn = false;
            trace.printError("Message :"+ex.getMessage());
            this.showStatusMessage(MSG_FILE,"Error.GWFProcessInstance.CreateAndStartInstance", false);
        }
        finally
        {
            // Ends the trace on every exit, including the early return when there is no document.
            trace.endMethod();
        }
       }

  
    public void onCancel(CATDialog dialog, CATNotification notification, Object data)
  {
    WSTraceMgr.startMethod(TRACE_NAME, "GalDPContextSearchController.onCancel");
    // Closing is left entirely to the base controller.
    super.onCancel(dialog, notification, data);
  }
  

               
        /**
         * This method is responsible to update the matching fields with selected
         * context
         *
         */
        public void onContextSelected(CATDialog dialog, CATNotification ntf, Object data)
        {
          WSTraceMgr.startMethod(TRACE_NAME, "GalDPContextSearchController.onContextSelected"); 
          
    
          // Resetting first means that with no usable selection the context field becomes "..",
          // while row ["P1","ORG","R"] gives "P1.ORG.R".
          _projSelected = "";
          _orgSelected = "";
          _roleSelected = "";
       
          String[] cols = getSelectedRow(_contextTable);
          // Rows built by builtFromContexts always carry three cells, read here in project,
          // organization, role order.
          if (cols != null && cols.length > 1)
          {
            _projSelected = cols[0];
            ENOGetPersonAssignments$ENOGPAProj.setText(_projSelected);
            _orgSelected = cols[1];
            ENOGetPersonAssignments$ENOGPAOrg.setText(_orgSelected);
            _roleSelected = cols[2];
            ENOGetPersonAssignments$ENOGPARole.setText(_roleSelected);
          }
          ENOResolveContext$POContext1.setText(_projSelected+"."+_orgSelected+"."+_roleSelected);
        }



}
