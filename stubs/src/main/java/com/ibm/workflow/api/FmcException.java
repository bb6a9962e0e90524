// Stand-in for the workflow server's client API: the error that the server answers with.
package com.ibm.workflow.api;

public class FmcException extends Exception
{
	public final String messageText;

	public FmcException(String iMessageText)
	{
		super(iMessageText);
		messageText = iMessageText;
	}
}
