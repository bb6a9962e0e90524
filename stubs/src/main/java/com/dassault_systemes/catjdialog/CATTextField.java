// Stand-in for the portal host's dialog toolkit: a text field, keeping its expected format.
package com.dassault_systemes.catjdialog;

public class CATTextField extends CATDialog
{
	private String _text = "";
	private String _expectedFormat;

	public CATTextField(CATDialog iParent, String iName)
	{
		super(iParent, iName);
	}

	public String getText()
	{
		return _text;
	}

	public void setText(String iText)
	{
		_text = iText;
	}

	public void setExpectedFormat(String iFormat)
	{
		_expectedFormat = iFormat;
	}

	public String toString()
	{
		return _text;
	}
}
