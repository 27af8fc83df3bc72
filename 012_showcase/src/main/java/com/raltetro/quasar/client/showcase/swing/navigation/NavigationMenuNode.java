/*
 * Node of the navigation tree built from the menu table, holding a display name, an optional
 * dialog id with its context, and an ordered child list. equals and hashCode are not overridden,
 * so selection checks and the panel's node map match nodes by identity.
 */
package com.raltetro.quasar.client.showcase.swing.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Knoten im dynamisch generierten Navigationsbaum.
 */
public class NavigationMenuNode {

    private String name;
    private String dialogId;
    private Object dialogContext;

    private List children = new ArrayList();

    public NavigationMenuNode(String name, String dialogId, Object dialogContext) {
        this.name = name;
        this.dialogId = dialogId;
        this.dialogContext = dialogContext;
    }

    public void addChild(NavigationMenuNode childNode) {
        children.add(childNode);
    }

    public List getChildren() {
        // Returns the live list, so callers can change the children.
        return children;
    }

    public Object getDialogContext() {
        return dialogContext;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The tree renders nodes through toString, so the name is the label shown.
        return name;
    }

}
