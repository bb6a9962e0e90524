package ca.quavivex.controller;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATKeyTableModel;
import com.dassault_systemes.catjdialog.CATLabel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTable;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCASingleObjectDialogController;
import com.ds.lcajappbase.lcajpnoservices.VpmRscManager;

import java.util.Hashtable;

/**
 * Base of the dialogs that pick persons: a search field and a table of the persons found, with
 * their user ID, first name and last name. Subclasses build the rest of the dialog in buildUI.
 */
public class GalPersonController extends LCASingleObjectDialogController
{
    public CATTextField _personSearchValue;
    public CATTable _personTable;
    public CATLabel _labelObject;
    public CATFrame _attrFrameContainer;

    /** The widgets that buildUI made, by name. */
    protected Hashtable widgets = new Hashtable();

    private static final String TRACE_NAME = "GalTrace.Workflow";

    public void onCreate(CATDialog iDialog, CATNotification iNotif, Object iCargo)
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GalPersonController::onCreate");
        super.onCreate(iDialog, iNotif, iCargo);
        buildUI(_attrFrameContainer, iCargo);
        trace.endMethod();
    }

    /** Builds the subclass's part of the dialog in the frame. */
    protected void buildUI(CATFrame iRootFrame, Object iCargo)
    {
    }

    /**
     * Fills the person table with the persons that the search text matches, '*' standing for any
     * text, and leaves no row selected.
     */
    public void onPersonSearch(CATDialog iDialog, CATNotification iNotif, Object iClientData)
    {
        String[][] persons = VpmRscManager.getPersons(_personSearchValue.getText().replace('*', '%'), getLogonToken());
        SimpleDataObject[] rows = new SimpleDataObject[persons.length];
        for (int i = 0; i < persons.length; i++)
        {
            rows[i] = new SimpleDataObject(persons[i]);
        }
        ((SimpleKeyTableModel) _personTable.getKeyModel()).setData(rows);
        clearTableSelection(_personTable);
    }

    /** Called when a row of the person table is chosen; subclasses act on it. */
    public void onPersonSelected(CATDialog iDialog, CATNotification iNotif, Object iClientData)
    {
    }

    public void makeTable(CATTable iTable, String[] iColumnTitles, SimpleDataObject[] iRows)
    {
        iTable.setSelectionMode(1);
        iTable.setMultipleSelection(false);
        iTable.setKeyModel(new SimpleKeyTableModel(iColumnTitles, iRows));
        clearTableSelection(iTable);
    }

    protected void clearTableSelection(CATTable iTable)
    {
        iTable.setSelectedKeys(new String[0]);
    }

    /**
     * Holds the cell strings of one row in column order.
     */
    protected class SimpleDataObject
    {
        private String _data[];

        public SimpleDataObject(String iData[])
        {
            _data = iData;
        }

        public String[] getData()
        {
            return _data;
        }
    }

    /**
     * Table model over an array of rows, each keyed by its index in hex.
     */
    protected static class SimpleKeyTableModel extends CATKeyTableModel
    {
        private String _columnTitles[];
        private SimpleDataObject _rows[];

        public SimpleKeyTableModel(String iColumnTitles[], SimpleDataObject iRows[])
        {
            _columnTitles = iColumnTitles;
            _rows = iRows;
        }

        public void setData(SimpleDataObject iRows[])
        {
            _rows = iRows;
        }

        public SimpleDataObject[] getData()
        {
            return _rows;
        }

        public boolean isColumnSortable(int iCol)
        {
            return false;
        }

        public void getKeys(int row, String[] iKeys)
        {
            for (int i = 0; i < iKeys.length; ++i)
            {
                iKeys[i] = Integer.toHexString(row + i);
            }
        }

        public int getKeyCount()
        {
            return _rows.length;
        }

        public int getColumnCount()
        {
            return _columnTitles.length;
        }

        public String getColumnTitle(int column)
        {
            return _columnTitles[column];
        }

        /** An empty cell for a key that is not hex or falls outside the rows or columns. */
        public String getCell(String key, int column)
        {
            int row = -1;
            try
            {
                row = Integer.parseInt(key, 16);
            }
            catch (NumberFormatException nfe)
            {
            }
            if (row >= 0 && row < getKeyCount() && column >= 0 && column < getColumnCount())
            {
                return _rows[row].getData()[column];
            }
            return "";
        }
    }
}
