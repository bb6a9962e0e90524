// Stand-in for the portal host's trace facility: tracing is on when the system property
// "wstrace" is true, and then writes to standard error.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class WSTraceMgr
{
	public static WSTrace startMethod(String iTraceName, String iMethod)
	{
		return new WSTrace(iTraceName + " " + iMethod, Boolean.getBoolean("wstrace"));
	}
}
