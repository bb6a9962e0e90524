// Stand-in for the portal host's views: the view of an object's attributes.
package com.dassault_systemes.pprnblcabase.view;

public class AttributesView
{
}
