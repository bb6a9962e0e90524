// Stand-in for the portal host's data layer: an object of the host, its attributes, kept by OID.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import java.util.Enumeration;
import java.util.Hashtable;

public class ENOVIDataObject
{
	private static final Hashtable HELD = new Hashtable();

	private final ENOVIType _type;
	private final String _oid;
	private final Hashtable _attributes = new Hashtable();

	public ENOVIDataObject(ENOVIType iType, String iOid)
	{
		_type = iType;
		_oid = iOid;
	}

	/** The object that the host holds under that OID, or null. */
	public static ENOVIDataObject find(String iOid)
	{
		return iOid == null ? null : (ENOVIDataObject) HELD.get(iOid);
	}

	/** Has the host hold this object under its OID, in place of any earlier one. */
	public ENOVIDataObject hold()
	{
		HELD.put(_oid, this);
		return this;
	}

	public String getOID()
	{
		return _oid;
	}

	public String getAttrString(String iName)
	{
		return (String) _attributes.get(iName);
	}

	public void setAttrString(String iName, String iValue)
	{
		_attributes.put(iName, iValue);
	}

	/** The names of the attributes. */
	public Enumeration getAttributes()
	{
		return _attributes.keys();
	}

	public String toString()
	{
		return _oid + " " + _type.getName() + " " + _attributes;
	}
}
