// Stand-in for the portal host's data layer: what a type is looked up for.
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

public class ENOVTypeMask
{
	public static final int QUERY_MASK = 1;
}
