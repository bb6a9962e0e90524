/*
 * Checks how GalWFUtil.getWFFormat turns widget field names into workflow element names.
 */
package ca.quavivex;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GalWFUtilTest
{
	@Test
	void wfFormatTurnsIndexesAndDollarsIntoElementNames()
	{
		assertEquals("LCAMessage[1].ENOCreateObject.ENOCOObject.ENOObjectType",
			GalWFUtil.getWFFormat("LCAMessage__1__$ENOCreateObject$ENOCOObject$ENOObjectType"));
		assertEquals("DocDS.techcomments", GalWFUtil.getWFFormat("DocDS$techcomments"));
		// Single underscores do not match the __N__ pattern, so the name comes back unchanged.
		assertEquals("CR_Number", GalWFUtil.getWFFormat("CR_Number"));
	}
}
