package ca.quavivex.workflow;

/** One element of a workflow container: its name and its value. */
public class ContainerData
{
	private String elementName;
	private String elementValue;

	public ContainerData(String elementName, String elementValue)
	{
		this.elementName = elementName;
		this.elementValue = elementValue;
	}

	public String getElementName()
	{
		return elementName;
	}

	public String getElementValue()
	{
		return elementValue;
	}

	public String toString()
	{
		return elementName + "=" + elementValue;
	}
}
