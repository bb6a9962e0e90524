// Stand-in for the portal host's controller of a dialog on one selected object.
package com.dassault_systemes.pprnblcabase.controller;

public class LCASingleObjectDialogController extends LCABaseDialogController
{
}
