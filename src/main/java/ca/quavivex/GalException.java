package ca.quavivex;

/**
 * The project's checked exception. Its message is a key of the GalErrorMessages file, such as
 * "Error.GWFProcessInstance.Create.Date", or a plain text.
 */
public class GalException extends Exception
{
	public GalException(String message)
	{
		super(message);
	}
}
