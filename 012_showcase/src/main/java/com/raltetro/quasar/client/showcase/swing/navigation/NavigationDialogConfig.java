/*
 * Holder for the NavigationDialog creation context: the dialog id and context shown when nothing
 * is selected, plus the menu table. Each menu row holds a level, name, dialog id and dialog
 * context.
 */
package com.raltetro.quasar.client.showcase.swing.navigation;

/**
 * Konfiguration für NavigationDialog.
 */
public class NavigationDialogConfig {

    private String noSelectionDialogId;
    private Object noSelectionDialogContext;

    /**
     * Stored as passed; the array is not copied.
     */
    private Object[][] navigationMenu;

    public NavigationDialogConfig(String noSelectionDialogId, Object noSelectionDialogContext, Object[][] navigationMenu) {
        this.noSelectionDialogId = noSelectionDialogId;
        this.noSelectionDialogContext = noSelectionDialogContext;
        this.navigationMenu = navigationMenu;
    }

    public Object getNoSelectionDialogContext() {
        return noSelectionDialogContext;
    }

    public String getNoSelectionDialogId() {
        return noSelectionDialogId;
    }

    public Object[][] getNavigationMenu() {
        return navigationMenu;
    }
}
