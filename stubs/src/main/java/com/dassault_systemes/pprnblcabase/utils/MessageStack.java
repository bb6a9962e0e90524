// Stand-in for the portal host's utilities: the messages pushed to the user, printed one a line.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageStack
{
	/** The text of a key in a message file; the key itself where the file has no such key. */
	public static String getText(String iMessageFile, String iKey)
	{
		try
		{
			return ResourceBundle.getBundle(iMessageFile).getString(iKey);
		}
		catch (MissingResourceException | NullPointerException e)
		{
			return iKey;
		}
	}

	public static void pushErrorMessage(String iMessageFile, String iKey, CATSession iSession)
	{
		System.out.println("message: " + getText(iMessageFile, iKey));
	}

	public static void pushMessages(ENOVIClientCommand iCommand, CATSession iSession)
	{
		for (Object message : iCommand.getMessages())
			System.out.println("message: " + message);
	}
}
