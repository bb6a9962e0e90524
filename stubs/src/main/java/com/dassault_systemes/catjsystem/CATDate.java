// Stand-in for the portal host's system library: a date, with the year from 1900 and the month from 0.
package com.dassault_systemes.catjsystem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CATDate
{
	private final Calendar _calendar = Calendar.getInstance();

	public CATDate(Date iDate)
	{
		_calendar.setTime(iDate);
	}

	public int getYear()
	{
		return _calendar.get(Calendar.YEAR) - 1900;
	}

	public int getMonth()
	{
		return _calendar.get(Calendar.MONTH);
	}

	public int getDate()
	{
		return _calendar.get(Calendar.DAY_OF_MONTH);
	}

	public String toString()
	{
		return new SimpleDateFormat("MM/dd/yyyy").format(_calendar.getTime());
	}
}
