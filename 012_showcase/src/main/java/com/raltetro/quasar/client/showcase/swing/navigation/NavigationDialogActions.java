/*
 * Callback through which NavigationPanel reports tree selections to its dialog.
 */
package com.raltetro.quasar.client.showcase.swing.navigation;

/**
 * Funktionen für NavigationDialog.
 */
public interface NavigationDialogActions {

    public void selectNode(NavigationMenuNode navigationMenuNode);

}
