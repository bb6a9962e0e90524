// Stand-in for the workflow server's client API: a logged-on session with the server.
package com.ibm.workflow.api;

public class Service
{
	private String _userID;

	/** Logs the user on. Sign-in is not checked by this stand-in: any user and password are taken. */
	public void logon(String iUserID, String iPassword)
	{
		_userID = iUserID;
	}

	public String userID()
	{
		return _userID;
	}

	/** The server keeps no copies on the client side, so there is nothing to bring up to date. */
	public void refresh()
	{
	}
}
