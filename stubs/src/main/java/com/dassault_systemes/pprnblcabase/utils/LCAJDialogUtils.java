// Stand-in for the portal host's utilities: the logon that the host keeps in the session.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class LCAJDialogUtils
{
	public static ENOVILogonToken getLogonToken(CATSession iSession)
	{
		return (ENOVILogonToken) iSession.getProperty("LogonToken");
	}
}
