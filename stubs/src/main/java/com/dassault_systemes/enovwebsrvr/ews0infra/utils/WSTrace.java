// Stand-in for the portal host's trace facility: one traced method.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class WSTrace
{
	private final String _method;
	private final boolean _enabled;

	WSTrace(String iMethod, boolean iEnabled)
	{
		_method = iMethod;
		_enabled = iEnabled;
		println("start");
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	public void println(String iText)
	{
		if (_enabled)
			System.err.println("[" + _method + "] " + iText);
	}

	public void printError(String iText)
	{
		println("ERROR " + iText);
	}

	public void printError(Throwable iError)
	{
		println("ERROR " + iError);
	}

	public void endMethod()
	{
		println("end");
	}
}
