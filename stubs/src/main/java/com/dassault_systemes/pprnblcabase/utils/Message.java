// Stand-in for the portal host's utilities: a message for the status line.
package com.dassault_systemes.pprnblcabase.utils;

public class Message
{
	private final String _text;
	private final int _severity;

	public Message(String iText, int iSeverity)
	{
		_text = iText;
		_severity = iSeverity;
	}

	public String getText()
	{
		return _text;
	}
}
