// Stand-in for the portal host's dialog toolkit: the notification that a callback receives.
package com.dassault_systemes.catjdialog;

public class CATNotification
{
}
