// Stand-in for the portal host's dialog toolkit: a table over a key model, with its selected keys.
package com.dassault_systemes.catjdialog;

public class CATTable extends CATDialog
{
	private CATKeyTableModel _model;
	private String[] _selectedKeys = new String[0];
	private int _selectionMode;
	private boolean _multipleSelection;

	public CATTable(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}

	public CATKeyTableModel getKeyModel()
	{
		return _model;
	}

	public void setKeyModel(CATKeyTableModel iModel)
	{
		_model = iModel;
	}

	public String[] getSelectedKeys()
	{
		return _selectedKeys;
	}

	/** Selects the rows of the keys; only rows that the table shows can be selected. */
	public void setSelectedKeys(String[] iKeys)
	{
		java.util.List<String> rows = java.util.Arrays.asList(keys());
		for (String key : iKeys)
			if (!rows.contains(key))
				throw new IllegalArgumentException(getName() + " has no row " + key);
		_selectedKeys = iKeys;
	}

	/** The keys of the table's rows, none without a model. */
	private String[] keys()
	{
		String[] keys = new String[_model == null ? 0 : _model.getKeyCount()];
		if (_model != null)
			_model.getKeys(0, keys);
		return keys;
	}

	public void setSelectionMode(int iMode)
	{
		_selectionMode = iMode;
	}

	public void setMultipleSelection(boolean iMultiple)
	{
		_multipleSelection = iMultiple;
	}

	/** The column titles, then one line a row: its key, a star when selected, and its cells. */
	public String toString()
	{
		if (_model == null)
			return "";
		StringBuilder out = new StringBuilder();
		for (int c = 0; c < _model.getColumnCount(); c++)
			out.append(c == 0 ? "" : " | ").append(_model.getColumnTitle(c));
		for (String key : keys())
		{
			out.append("\n    ").append(key).append(java.util.Arrays.asList(_selectedKeys).contains(key) ? "* " : "  ");
			for (int c = 0; c < _model.getColumnCount(); c++)
				out.append(c == 0 ? "" : " | ").append(_model.getCell(key, c));
		}
		return out.toString();
	}
}
