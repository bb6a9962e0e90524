// Stand-in for the portal host's data layer: the logon of the session's user.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public class ENOVILogonToken
{
	private final String _userId;

	public ENOVILogonToken(String iUserId)
	{
		_userId = iUserId;
	}

	public String getUserId()
	{
		return _userId;
	}
}
