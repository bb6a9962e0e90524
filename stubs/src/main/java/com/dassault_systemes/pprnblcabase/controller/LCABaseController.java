// Stand-in for the portal host's controller base: parameters, the selected object, the session,
// the panel stack and the status line. What the real host would show is printed, one line each.
package com.dassault_systemes.pprnblcabase.controller;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.Message;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;

import java.util.Hashtable;

public class LCABaseController
{
	/** The session of the user. */
	public CATSession _session;
	/** The OID of the object that the dialog was opened on. */
	public String _document;

	private final Hashtable _parameters = new Hashtable();

	public void init(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
	}

	public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
	}

	/** Closes the dialog; its panel stays on the stack until unstack removes it. */
	public void onCancel(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		System.out.println("closed");
	}

	public Object getParameter(String iName)
	{
		return _parameters.get(iName);
	}

	/** Called by the host when it opens the dialog. */
	public void setParameter(String iName, Object iValue)
	{
		_parameters.put(iName, iValue);
	}

	/** The host has no texts of its own for the controllers: the default is given. */
	public String getStringValue(String iKey, String iDefault)
	{
		return iDefault;
	}

	public ENOVILogonToken getLogonToken()
	{
		return LCAJDialogUtils.getLogonToken(_session);
	}

	public ENOVIDataObject getDataObject(String iOid)
	{
		return ENOVIDataObject.find(iOid);
	}

	public void stack(String iPanel, String iOid)
	{
		System.out.println("stack: " + iPanel + " " + iOid);
	}

	public void unstack()
	{
		System.out.println("unstack");
	}

	public void showStatusMessage(Message iMessage)
	{
		System.out.println("status: " + iMessage.getText());
	}

	public void showStatusMessage(String iText, boolean iSuccess)
	{
		System.out.println((iSuccess ? "status: " : "status (error): ") + iText);
	}

	public void showStatusMessage(String iMessageFile, String iKey, boolean iSuccess)
	{
		showStatusMessage(MessageStack.getText(iMessageFile, iKey), iSuccess);
	}

	public void addToRelationshipNavigator(ENOVIDataObject iObject)
	{
		System.out.println("navigator: " + iObject.getAttrString("name") + " " + iObject.getAttrString("persistantOID"));
	}

	public void raiseObjectUpdatedNotification(ENOVIDataObject iObject)
	{
		System.out.println("updated: " + iObject.getOID());
	}
}
