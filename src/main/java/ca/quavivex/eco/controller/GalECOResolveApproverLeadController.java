/*
 * Lets a user look up person-assignment contexts (project, organization, role) and choose one,
 * then starts or checks in a workflow work item with the entered values. onCreate runs
 * initDialogForm, which reads the process name from the work item, blanks the search fields and
 * installs an empty single-selection table. onSearch queries VpmRscManager through doSearch, keeps
 * the matches in the contexts field and turns them into table rows. onContextSelected copies the
 * chosen row back into the search fields. onOK collects those fields into a variable table and,
 * depending on the launching command's name, creates or starts an instance before checking the
 * work item in. onCancel cancels the checkout.
 */
package ca.quavivex.eco.controller;

import ca.quavivex.GalException;
import ca.quavivex.GalWFUtil;
import ca.quavivex.epm.core.ang.AutoNameGenerator;
import ca.quavivex.workflow.GalCommandHandler;
import ca.quavivex.workflow.GalObjectBuilder;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATKeyTableModel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTable;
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
import com.ds.lcajappbase.lcajpnoservices.Context;
import com.ds.lcajappbase.lcajpnoservices.VpmRscManager;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.Item;
import com.ibm.workflow.api.Service;

import java.util.Hashtable;

/**
 * Controller class used to solve the Lead ( PO ) for ECO Approver.
 * 
 * 
 */
public class GalECOResolveApproverLeadController extends LCABaseDialogController
{
	// dialog fields.
	public com.dassault_systemes.catjdialog.CATTextField ENOResolveContext$POContext1;
	/**
	 * These three organization, project and role fields serve as search criteria in doSearch and
	 * as workflow variables in onOK. onContextSelected overwrites them with the chosen row.
	 */
	public com.dassault_systemes.catjdialog.CATTextField LCAMessage$ENOGetPersonAssignments$ENOGPAOrg;
	public com.dassault_systemes.catjdialog.CATTextField LCAMessage$ENOGetPersonAssignments$ENOGPAProj;
	public com.dassault_systemes.catjdialog.CATTextField LCAMessage$ENOGetPersonAssignments$ENOGPARole;
	public com.dassault_systemes.catjdialog.CATTextField ECOLead;
	/**
	 * Filled in initDialogForm from the work item's process instance name, when that name can be
	 * read.
	 */
	public com.dassault_systemes.catjdialog.CATTextField V_name;
	public com.dassault_systemes.catjdialog.CATTextField V_description;
	/**
	 * Holds the SimpleKeyTableModel installed by makeTable. getSelectedRow and validateTable cast
	 * its model to that class, so createTables must have run before any search or selection.
	 */
	public com.dassault_systemes.catjdialog.CATTable _contextTable;
	public com.dassault_systemes.catjdialog.CATFrame _poSelectionFrame;
	public com.dassault_systemes.catjdialog.CATWebPartFrame _contextWebPartFrame;

	// search results - contexts
    private Context[] contexts;

	// selected IDs
	private String _projSelected;
	/**
	 * Reset to empty strings by clearTableSelection and at the start of onContextSelected.
	 */
	private String _roleSelected;
	private String _orgSelected;

	// for info
	boolean workflowCheckIn = false;

	//
	// Import the necessary ENOVIA WS definitions.
	// ENOVIType is proxy for ENOVIA type definitions.
	// ENOVIClientCommand is a ENOVIA client command.
	//
	protected ENOVIType _type;
	protected AttributesView _attrView;
	protected ENOVIClientCommand _cmd;
	public com.dassault_systemes.catjdialog.CATFrame _attrFrameContainer;

	protected Hashtable widgets = new Hashtable();

	/**
	 * Trace category that most methods here pass to WSTraceMgr.startMethod.
	 */
	private static final String TRACE_NAME = "LCAJGalProcessMgmt.LCAJGalEPM.GalECOApproverReviewController";
	/**
	 * Message file passed with keys such as "Error.GWFWorkItem.CheckIn" to showStatusMessage and
	 * MessageStack.
	 */
	private static final String MSG_FILE = "GalErrorMessages";

	/**
	 * One table row. builtFromContexts fills it in the order project, organization, role, which is
	 * the order of the column titles built in createTables.
	 */
	protected class SimpleDataObject
	{
		private String[] _data;

		public SimpleDataObject( String[] data )
		{
			_data = data;
		}

		public String[] getData()
		{
			return _data;
		}
	}

	/**
	 * Each row's key is the row index written in hexadecimal. getKeys produces these keys, and
	 * getCell and getSelectedRow parse them back with radix 16. For example, row 26 has the key
	 * "1a", which parses back to 26.
	 */
	protected static class SimpleKeyTableModel extends CATKeyTableModel
	{
		private String[] _columnTitles;
		private SimpleDataObject[] _rows;
        private final GalECOResolveApproverLeadController owner;
		
		public SimpleKeyTableModel( GalECOResolveApproverLeadController controller, String[] columnTitles )
		{
			// Starts with no rows, so getKeyCount returns 0 until setData is called.
			this( controller,columnTitles, new SimpleDataObject[0] );
		}

		public SimpleKeyTableModel( GalECOResolveApproverLeadController controller, String[] colTitles, SimpleDataObject[] data )
		{
            owner = controller;
			_rows = data;
			_columnTitles = colTitles;
		}

		/**
		 * Replaces the row array by reference. Callers such as validateTable clear the selection
		 * afterwards, so no stale key points past the new rows.
		 */
		public void setData( SimpleDataObject[] data )
		{
			_rows = data;
		}

		public SimpleDataObject[] getData()
		{
			return _rows;
		}

		/**
		 * Sorting is disabled so that a key always maps to the same row index.
		 */
		public boolean isColumnSortable( int column )
		{
			return false;
		}//end isColumnSortable

		/**
		 * For beginIndex 9 and a keys array of length 3, the keys become "9", "a" and "b".
		 */
		public void getKeys( int beginIndex, String[] keys )
		{
			for( int i = 0; i < keys.length; i++ )
			{
				keys[ i ] = Integer.toHexString( beginIndex + i );
			}//end for
		}//end getKeys

		public int getKeyCount()
		{
			return _rows.length;
		}//end getKeyCount

		public int getColumnCount()
		{
			return _columnTitles.length;
		}

		public String getColumnTitle( int column )
		{
			return _columnTitles[ column ];
		}//end getColumnTitle

		public String getCell( String key, int column )
		{
			int row;
			try
			{
				// A key that is not valid hexadecimal gives -1, which the range check below turns
				// into an empty cell.
				row = Integer.parseInt( key, 16 );
			}
			catch( NumberFormatException e )
			{
				row = -1;
			}

			// Out-of-range rows or columns return "" instead of throwing.
			return ( row >= 0 && row < getKeyCount() && column >= 0 && column < getColumnCount() ) ? _rows[ row ].getData()[ column ] : "";
		}//end getCell
	}

	public GalECOResolveApproverLeadController()
	{
	}

	/**
	 * Returns the data of the first selected row. It returns null when nothing is selected, when
	 * the key does not parse, or when the index is beyond the current rows.
	 */
	public String[] getSelectedRow( CATTable table )
	{
		WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME, "GalECOResolveApproverLeadController::getSelectedRow" );

		String[] selectedRow = null;

		// what row am I looking at?
		String[] rows = table.getSelectedKeys();
		int index = -1;

		if( rows != null && rows.length > 0 )
		{
			trace.println( "Number of rows selected: " + rows.length );
			trace.println( "First selected row: " + rows[ 0 ] );

			try
			{
				// Only the first key is used; makeTable turns multiple selection off.
				index = Integer.parseInt( rows[ 0 ], 16 );
			}
			catch (NumberFormatException e) 
			{
				trace.printError(e);
			}
		}//end if

		CATKeyTableModel model = table.getKeyModel();
		// Cast assumes the table's model was installed by makeTable.
		SimpleDataObject[] currentSet = ( (SimpleKeyTableModel)model ).getData();

		if( index >= 0 && currentSet != null && currentSet.length > index )
		{
			selectedRow = currentSet[ index ].getData();
		}//end if

		trace.endMethod();

		return selectedRow;
	}


	// Clear action
	public void onClear( CATDialog dialog, CATNotification notification, Object data )
	{
		// clear the selection textfield
		ENOResolveContext$POContext1.setText( "" );

		// hide the context selection frame
		_poSelectionFrame.setVisibility(false);

		// clear the table
		clearTableSelection( _contextTable );
	}

	// Search
	public void onSearch( CATDialog dialog, CATNotification notification, Object data )
	{
		WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME, "GalECOResolveApproverLeadController::onSearch" );

		// Earlier results and the selection are cleared before querying, so the old rows are
		// already gone if the search fails.
		contexts = null;
		validateTable( _contextTable, null );

		doSearch();

		// handle contexts results
		handleContextResult();

		trace.endMethod();
	}

	private void createTables( CATDialog ownerDialog )
	{
		// Each column title comes from getStringValue with an English default and is then mapped
		// through GalObjectBuilder under the "dynamicperformers" key.
		String organism = GalObjectBuilder.getValue("dynamicperformers", getStringValue("Organization", "Organization"));
		String proj = GalObjectBuilder.getValue("dynamicperformers", getStringValue("Project", "Project"));
		String role = GalObjectBuilder.getValue("dynamicperformers", getStringValue("Role", "Role"));
		
		// create table for contexts
		String[] contextTitles = { proj, organism, role };

		// The table starts empty; rows arrive only through validateTable after a search.
		makeTable( _contextTable, contextTitles, new SimpleDataObject[0] );
	}

	private void handleContextResult()
	{
		// Null when the search produced no array; validateTable then shows an empty table.
		SimpleDataObject[] data = builtFromContexts();

		validateTable( _contextTable, data );

		// Both frames are made visible after a search, even one with no results; onClear hides the
		// selection frame again.
		_contextWebPartFrame.setVisibility(true);

		_poSelectionFrame.setVisibility(true);

		// clear the table
		clearTableSelection( _contextTable );
	}

	/**
	 * Converts the contexts field into table rows and returns null if it is null.
	 */
	private SimpleDataObject[] builtFromContexts()
	{
		WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME, "GalECOResolveApproverLeadController::builtFromContexts" );

		SimpleDataObject[] data = null;

		if( contexts != null )
		{
			data = new SimpleDataObject[ contexts.length ];

			for( int i = 0; i < data.length; i++ )
			{
				//TODO additional information is stored in the context, maybe we should show it?
				trace.println("Context " + i + ": " + contexts[i].toString());

				// Column order here must stay project, organization, role to match the titles and
				// the indexes read in onContextSelected.
				data[ i ] = new SimpleDataObject( new String[] { contexts[i].getProject(),contexts[i].getOrganization(),contexts[i].getRole() } );
			}//end for
		}//end if

		trace.endMethod();

		return data;
	}

	private void validateTable(CATTable table, SimpleDataObject[] data )
	{
		// Null is normalized to an empty array, so the model never holds null and getKeyCount is
		// always safe.
		if (null == data)
		{
			data = new SimpleDataObject[0];
		}
		
		// update table data
		SimpleKeyTableModel model = (SimpleKeyTableModel)table.getKeyModel();
		model.setData( data );

		// clear the selection
		clearTableSelection( table );
	}

	private void clearTableSelection(CATTable table)
	{
		// Only the context table owns the selected project, organization and role values, so they
		// are cleared only for it.
		if( table == _contextTable )
		{
			_projSelected = "";
			_orgSelected  = "";
			_roleSelected = "";
		}//end if

		// clear the table selection
		table.setSelectedKeys( new String[0] );
	}

	private void doSearch()
	{
		WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME, "GalECOResolveApproverLeadController::doSearch" );

		String organism = "";
		String proj	  = "";
		String role		= "";

		// check the context search
		organism = LCAMessage$ENOGetPersonAssignments$ENOGPAOrg.getText().toUpperCase();
		// The search fields are upper-cased before querying; onOK sends their raw text instead.
		proj = LCAMessage$ENOGetPersonAssignments$ENOGPAProj.getText().toUpperCase();
		role = LCAMessage$ENOGetPersonAssignments$ENOGPARole.getText().toUpperCase();

		// The query passes project, organization and role in that order, with '*' turned into '%',
		// plus the logon token. The result replaces the contexts field.
		trace.println( "Search only for Contexts" );

		//TODO what about additional attributes? 
		contexts = VpmRscManager.getContexts( starsToPercents( proj ), starsToPercents( organism ), starsToPercents( role ), getLogonToken());
		trace.endMethod();
	}

	/**
	 * ENOVIA uses % as wildcard, but we are reusing C++ header code where * is used as wildcard so
	 * convert * to %
	 * 
	 * @param inputString
	 * @return
	 */
	protected String starsToPercents( String inputString )
	{
		// The input must not be null, because indexOf is called on it. Without a '*', the same
		// string object is returned. For example, "AB*C*" becomes "AB%C%".
		String outputString = inputString;

		StringBuffer tmpStr = null;
		int i = -1;
		// Because i starts at -1, the first scan begins at index 0, and each later scan starts
		// just past the previous star.
		while( ( i = inputString.indexOf( '*', i + 1 ) ) != -1 )
		{
			// The buffer is created only on the first star found, so strings with no wildcard are
			// never copied.
			if( tmpStr == null )
				tmpStr = new StringBuffer( inputString );

			tmpStr.setCharAt( i, '%' );
		}

		// if there's wildcards, use the new string
		if( tmpStr != null )
		{
			outputString = tmpStr.toString();
		}

		return outputString;
	}

	/**
	 * Allocates a table model holding the given rows for the table.
	 * 
	 * @param table
	 * @param colTitles
	 * @param data
	 */
	private void makeTable( CATTable table, String[] colTitles, SimpleDataObject[] data )
	{
		table.setSelectionMode(1);
		// Single selection is what getSelectedRow relies on when it reads only the first selected
		// key.
		table.setMultipleSelection(false);

		// A new model is installed each time; getSelectedRow and validateTable depend on it being
		// a SimpleKeyTableModel.
		table.setKeyModel( new SimpleKeyTableModel( this, colTitles, data ) );

		// clear the selection
		clearTableSelection( table );
	}//end makeTable

	/**
	 * Create event received from the interaction manager.
	 * 
	 * @param owner
	 *			component which sent the event.
	 * @param event
	 *			descriptor of the event.
	 * @param info
	 *			application provided information about the event.
	 */
	public void onCreate( CATDialog owner, CATNotification event, Object info )
	{
		WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME, "GalECOResolveApproverLeadController::onCreate" );

		// The base controller is initialized first, so parameters such as "OID" are available to
		// initDialogForm.
		super.onCreate( owner, event, info );

		initDialogForm( owner );
		trace.endMethod();
	}

	/**
	 * Fills the process name, clears the search fields and creates the context table.
	 */
	private void initDialogForm( CATDialog aDlg )
	{

		WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME, "TransferController::initDialogForm" );

		// The "OID" parameter identifies the persistent work item. Any failure while reading it is
		// only traced, and the rest of the form is still initialized.
		String czOID = (String) getParameter( "OID" );
		Item item = null;

		ExecutionService executionService = GalWFUtil.getServiceFromHash();
		try {
			item = executionService.persistentWorkItem(czOID);
			
			String name = item.processInstanceName();		
            if( null != name ) {
				V_name.setText(name);
            }
		} 
		catch( Exception e) {
		  trace.println("Exception "+ e.getMessage()); 
		  
		} 

		// Search fields start blank, which makes the first search an unfiltered query.
		LCAMessage$ENOGetPersonAssignments$ENOGPAOrg.setText("");
		LCAMessage$ENOGetPersonAssignments$ENOGPAProj.setText("");
		LCAMessage$ENOGetPersonAssignments$ENOGPARole.setText("");

		// create tables for context and selector result
		createTables( aDlg );
		
		trace.endMethod();
	}//end initDialogForm


	/**
	 * 	Checks in the WorkItem and map the user entered data into the workflow variable.
	 * 
	 * 	@param CATDialog aDlg  : Dialog to be handle with
	 */
	public void onOK( CATDialog aDlg, CATNotification evt, Object o )
	{
		// Builds the workflow variables and then, based on the launching command's name, creates
		// or starts an instance and checks the work item in. Errors are reported through
		// MessageStack and the status bar.
		WSTrace trace = WSTraceMgr.startMethod("LCAJGalProcessMgmt.LCAJGalEPM.GalECOApproverReviewController", "GalECOResolveApproverLeadController.onOK");
		try
		{
			// Without a data object there is no name or OID to work with, so the method returns
			// and leaves the dialog as it is.
			ENOVIDataObject dObject = getDataObject( _document );
			if( dObject == null )
			{
				trace.println( "No objects" );

				// (this shouldn't be happening)
				return;
			}

			// Autogenerate the WI name
			String wiName = dObject.getAttrString("name");
			
			// The generated name is used only for createAndStartInstance; the startInstance and
			// checkin paths use the raw "name" attribute.
			wiName = AutoNameGenerator.getAutogeneratedName(wiName, true);

			//TODO create context and check to see if the roles are filled out complete
			// fill out the return struct
			Hashtable variables = new Hashtable();
			// Each key repeats its field's name, and the values are the fields' current text.
			variables.put("LCAMessage$ENOGetPersonAssignments$ENOGPAProj", LCAMessage$ENOGetPersonAssignments$ENOGPAProj.getText());
			variables.put("LCAMessage$ENOGetPersonAssignments$ENOGPAOrg", LCAMessage$ENOGetPersonAssignments$ENOGPAOrg.getText());
			variables.put("LCAMessage$ENOGetPersonAssignments$ENOGPARole", LCAMessage$ENOGetPersonAssignments$ENOGPARole.getText());
			variables.put("ECOLead", ECOLead.getText());
			variables.put("V_name", V_name.getText());
			variables.put("V_description", V_description.getText());
			// The current and next command names are fixed values, whatever the user entered.
			variables.put("LCAMessage$LCACommand", "GetPersonAssignments");
	        variables.put("LCAMessage$ENONextLCACommand$LCACommand", new String("Transfer"));
	        
	        ExecutionService executionService = GalWFUtil.getServiceFromHash();

			// The current user's ID is passed to checkinWorkItem as the creator.
			String creator = ((Service)executionService).userID();
			
	        PPRCommand cmdObject = (PPRCommand)this.getParameter("LCACommandObject");
			// "galcreateandstartinstance" switches to checkout when the handler returns non-null.
			// "galstartinstance" switches when startInstance returns true. A command already named
			// "galcheckout" goes straight to checkin, and any other name does nothing further.
			String result = cmdObject.getName();
						
			if( "galcreateandstartinstance".equalsIgnoreCase( result ) ) {
	        	if( null != GalCommandHandler.getInstance().createAndStartInstance( executionService, "DynamicPerformers", wiName, variables ) )
	        		result = "galcheckout";

	        } else if( "galstartinstance".equalsIgnoreCase( result ) ) {
		       final String wiOID = dObject.getAttrString("persistantOID");
		       String name = dObject.getAttrString("name");
		       Boolean ok = GalCommandHandler.getInstance().startInstance( executionService, wiOID, "DynamicPerformers", name , variables );
		       // When the start fails, result keeps its old value, so the checkin block below is
		       // skipped.
		       if(ok.booleanValue() != true)
		       {
		          System.out.println("process unable to start");
		          showStatusMessage(MSG_FILE, "Error.GWFProcessInstance.CreateAndStartInstance", false);
		       }
		          else
	              result = "galcheckout";
	        }
	        
	        if( "galcheckout".equalsIgnoreCase( result ) )
	        {
	           final String wiOID = dObject.getAttrString("persistantOID");
	           String name = dObject.getAttrString("name");
	           
		       // unstack runs whether or not checkin succeeds, so the dialog leaves the stack in
		       // both cases; only the message differs.
		       if( GalCommandHandler.getInstance().checkinWorkItem( executionService,  wiOID, variables, creator) ) {
				   trace.println( "WorkItem " + name + " successfully Checkedin" );
				   super.unstack();
		           this.showStatusMessage( new Message("WorkItem " + name + " successfully Checkedin", 3) );
				} else {
					super.unstack();
				    System.out.println("Cannot checkin workitem");
				    showStatusMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
				}
			}
		} catch (GalException gex) {
			// A GalException's message is itself used as the message key. FmcException and other
			// failures show the generic checkin error key.
			workflowCheckIn = false;
			trace.printError("Message :" + gex.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, gex.getMessage(), _session);
			this.showStatusMessage( MSG_FILE, gex.getMessage(), false);
		} catch (FmcException fEx) {
			workflowCheckIn = false;
			trace.printError("Message :" + fEx.messageText);
			MessageStack.pushErrorMessage(MSG_FILE, fEx.getMessage(), _session);
			this.showStatusMessage( MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		} catch (Exception ex) {
			workflowCheckIn = false;
			trace.printError("Message :" + ex.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, ex.getMessage(), _session);
			this.showStatusMessage( MSG_FILE, "Error.GWFWorkItem.CheckIn", false);
		} finally {
			// Runs on every path, including the early return for a missing data object.
			trace.endMethod();
		}
	}

	
	/**
	 * 	Checks in the work item
	 * 	
	 * 	@param	Dialog
	 * 	@param	Notification
	 * 	@param	Object
	 */
	public void onCancel( CATDialog aDlg, CATNotification evt, Object o )
	{
		// Cancels the checkout of the "OID" work item for the logged-on user. The "actName"
		// session property is removed and the base cancel is called only when no exception occurs.
		WSTrace trace = WSTraceMgr.startMethod("LCAJGalProcessMgmt.LCAJGalEPM.GalECOApproverReviewController", "GalECOCreatorReviewController.onCancel");
		String czOID = (String) this.getParameter("OID");
		try {
			// A false result skips only the trace line; the session cleanup and base cancel still
			// run.
			if( GalCommandHandler.getInstance().cancelCheckoutWorkItem( czOID, getLogonToken().getUserId() ) ) {
				trace.println( "Workitem " + (String) getParameter( "OID" )
								+ " successfully checked in" );
			}

			// indicate that a choice has not yet been made
			_session.removeProperty("actName");
			// Reached only after the cancel call has returned; the exception handlers below return
			// without closing the dialog.
			super.onCancel(aDlg, evt, o);

		} catch (GalException gex) {
			trace.printError("Message :" + gex.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, gex.getMessage(), _session);
			this.showStatusMessage( "Error.GWFWorkItem.CheckIn", false);
			return;
		} catch (FmcException fEx) {
			trace.printError("Message :" + fEx.messageText);
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", _session);
			this.showStatusMessage( "Error.GWFWorkItem.CheckIn", false);
			return;
		} catch (Exception ex) {
			trace.printError("Message :" + ex.getMessage());
			MessageStack.pushErrorMessage(MSG_FILE, "Error.GWFWorkItem.CheckIn", _session);
			this.showStatusMessage( "Error.GWFWorkItem.CheckIn", false);
			return;
		} finally {
		trace.endMethod();
		}
		
	}


	/**
	 * Called when an item is chosen from a context selection.
	 * 
	 * @param caller
	 * @param notification
	 * @param object
	 */
	public void onContextSelected(CATDialog caller, CATNotification notification, Object object)
	{
		// Copies the selected row into the search fields and a combined context field.
		WSTrace trace = WSTraceMgr.startMethod("LCAJGalProcessMgmt.LCAJGalEPM.GalECOApproverReviewController", "GalECOResolveApproverLeadController.onContextSelected");
		// remove any old contexts, roles or organizations
		_projSelected = "";
		_orgSelected = "";
		_roleSelected = "";

		// what row am I looking at?
		String[] selectedRow = getSelectedRow( _contextTable );
		// Without a valid selection the three values stay empty.
		if( selectedRow != null && selectedRow.length > 1 )
		{
			_projSelected = selectedRow[0];
			LCAMessage$ENOGetPersonAssignments$ENOGPAProj.setText(_projSelected);

			_orgSelected = selectedRow[1];
			LCAMessage$ENOGetPersonAssignments$ENOGPAOrg.setText(_orgSelected);

			_roleSelected = selectedRow[2];
			LCAMessage$ENOGetPersonAssignments$ENOGPARole.setText(_roleSelected);
		}//end if
		
		// Values are joined with dots. For example, "P1", "ORG2" and "R3" give "P1.ORG2.R3", and
		// no selection gives "..".
		ENOResolveContext$POContext1.setText(_projSelected + "." + _orgSelected + "." + _roleSelected);
	}//end onContextSelected
}
