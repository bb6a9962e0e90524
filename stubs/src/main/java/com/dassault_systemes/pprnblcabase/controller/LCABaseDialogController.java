// Stand-in for the portal host's controller of a dialog.
package com.dassault_systemes.pprnblcabase.controller;

public class LCABaseDialogController extends LCABaseController
{
}
