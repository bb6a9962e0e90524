// Stand-in for the portal host's dialog toolkit: the model of a table whose rows are named by keys.
package com.dassault_systemes.catjdialog;

public abstract class CATKeyTableModel
{
	/** Fills keys with the keys of the rows from firstRow on. */
	public abstract void getKeys(int firstRow, String[] keys);

	public abstract int getKeyCount();

	public abstract int getColumnCount();

	public abstract String getColumnTitle(int column);

	public abstract String getCell(String key, int column);

	public abstract boolean isColumnSortable(int column);
}
