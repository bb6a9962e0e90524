// Stand-in for the portal host's people-and-organization service: looks contexts and persons up
// in the data files pno/contexts.txt and pno/persons.txt. In a search, '%' stands for any text,
// case does not count, and an empty value matches everything.
package com.ds.lcajappbase.lcajpnoservices;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class VpmRscManager
{
	/** The contexts whose project, organization and role each match their pattern. */
	public static Context[] getContexts(String iProject, String iOrganization, String iRole, ENOVILogonToken iToken)
	{
		List found = new ArrayList();
		for (String[] row : read("pno/contexts.txt"))
			if (matches(iProject, row[0]) && matches(iOrganization, row[1]) && matches(iRole, row[2]))
				found.add(new Context(row[0], row[1], row[2]));
		return (Context[]) found.toArray(new Context[0]);
	}

	/** The persons, as user ID, first name and last name, of whom one of the three matches. */
	public static String[][] getPersons(String iPattern, ENOVILogonToken iToken)
	{
		List found = new ArrayList();
		for (String[] row : read("pno/persons.txt"))
			if (matches(iPattern, row[0]) || matches(iPattern, row[1]) || matches(iPattern, row[2]))
				found.add(row);
		return (String[][]) found.toArray(new String[0][]);
	}

	private static boolean matches(String iPattern, String iValue)
	{
		if (iPattern.isEmpty())
			return true;
		String regex = ("\\Q" + iPattern + "\\E").replace("%", "\\E.*\\Q");
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(iValue).matches();
	}

	private static List<String[]> read(String iResource)
	{
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				VpmRscManager.class.getClassLoader().getResourceAsStream(iResource), StandardCharsets.UTF_8)))
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
				if (!line.isBlank() && !line.startsWith("#"))
					rows.add(line.trim().split("\\s*;\\s*"));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return rows;
	}
}
