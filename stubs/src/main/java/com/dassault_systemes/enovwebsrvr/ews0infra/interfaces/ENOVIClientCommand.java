// Stand-in for the portal host's data layer: a command run on host objects. Running it records the
// command on each object passed; a parameter that is not an object the host holds fails it.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class ENOVIClientCommand
{
	private final String _name;
	private final Map _parameters = new LinkedHashMap();
	private final Vector _messages = new Vector();

	public ENOVIClientCommand(String iName)
	{
		_name = iName;
	}

	public void setParameter(String iName, Object iValue)
	{
		_parameters.put(iName, iValue);
	}

	public boolean execute()
	{
		for (Object entry : _parameters.entrySet())
		{
			Map.Entry parameter = (Map.Entry) entry;
			Object value = parameter.getValue();
			if (!(value instanceof ENOVIDataObject) || ENOVIDataObject.find(((ENOVIDataObject) value).getOID()) != value)
			{
				_messages.add(_name + ": parameter " + parameter.getKey() + " is not an object of the host");
				return false;
			}
		}
		for (Object value : _parameters.values())
		{
			((ENOVIDataObject) value).setAttrString("transition", _name);
			_messages.add(_name + " applied to " + ((ENOVIDataObject) value).getOID());
		}
		return true;
	}

	/** What the last run said, one text each. */
	public Vector getMessages()
	{
		return _messages;
	}
}
