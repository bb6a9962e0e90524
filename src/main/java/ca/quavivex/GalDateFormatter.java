package ca.quavivex;

import com.dassault_systemes.catjsystem.CATSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Writes dates the way the workflow holds them. */
public class GalDateFormatter
{
	/** The date as MM/dd/yyyy, the form that every populateDialog parses. */
	public static String formatWorkflowDate(CATSession session, Calendar calendar)
	{
		return new SimpleDateFormat("MM/dd/yyyy").format(calendar.getTime());
	}
}
