package com.raltetro.quasar.view;

import com.raltetro.quasar.component.ComponentContainer;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

/**
 * <B>ViewContainer.java</B> : 
 * <I>Views</I> reside in <I>ViewContainers</I>. 
 * They are like AWT frames or dialogs, i.e. the "base" objects where
 *  <B>View</B> components are added.
 * <P>
 * Views are opened in a container and can be activated, deactivated
 *  and closed.
 * <BR>
 * A <B>ViewContainer</B> can contain zero, one or more <I>Views</I> at a given time.
 * 
 */

public interface ViewContainer
    extends ComponentContainer, ViewCommandController
{
    /* Standard container events
     */
    static final Symbol OPEN_VIEW = Symbol.forName("openView");
    /**
     * Each symbol name is its field name in lower camel case; keep new constants in the same
     * pattern.
     */
    static final Symbol CONFIRM_VIEW = Symbol.forName("confirmView");
    static final Symbol CANCEL_VIEW = Symbol.forName("cancelView");
    static final Symbol CONFIRM_ACTIVE_VIEW = Symbol.forName("confirmActiveView");
    static final Symbol CANCEL_ACTIVE_VIEW = Symbol.forName("cancelActiveView");
    
    
    /* Standard commands
     */
    static final Symbol DISABLE_COMMAND = Symbol.forName("disableCommand");
    /**
     * Standard command names handled by containers, kept apart from the event names above.
     */
    static final Symbol ENABLE_COMMAND = Symbol.forName("enableCommand");
    static final Symbol REGISTER_VIEW_MENUS = Symbol.forName("registerViewMenus");
    static final Symbol UNREGISTER_VIEW_MENUS = Symbol.forName("unregisterViewMenus");
    static final Symbol REGISTER_VIEW_TOOLS = Symbol.forName("registerViewTools");
    static final Symbol UNREGISTER_VIEW_TOOLS = Symbol.forName("unregisterViewTools");
    static final Symbol LOOKUP_MENU = Symbol.forName("lookupMenu");
    static final Symbol LOOKUP_TOOL = Symbol.forName("lookupTool");
    /**
     * Activation commands for moving between the views a container holds.
     */
    static final Symbol ACTIVATE_FIRST_VIEW = Symbol.forName("activateFirstView");
    static final Symbol ACTIVATE_PREVIOUS_VIEW = Symbol.forName("activatePreviousView");
    static final Symbol ACTIVATE_NEXT_VIEW = Symbol.forName("activateNextView");
    static final Symbol ACTIVATE_LAST_VIEW = Symbol.forName("activateLastView");
    static final Symbol ACTIVATE_VIEW = Symbol.forName("activateView");

    /**
     * The symbol for relabelling a view, listed apart from the menu, tool and activation commands.
     */
    static final Symbol SET_VIEW_LABEL = Symbol.forName("setViewLabel");

    /**
     * Returns <I>true</I> if this container can contain several 
     *  <B>View</B> objects.
     */
    boolean hasMultipleViews();

    /**
     * Activate the given view (if not already activated).
     */
    void activateView(View view, Keywords createArgs);

    /**
     * Deactivate the given view (if not already deactivated).
     */
    void deactivateView(View view, Keywords createArgs);

    /**
     * Returns the active <B>View</B> if any, 
     *  else <i>null</i>
     */
    View getActiveView();

    /**
     * Returns <I>true</I> if this container contains
     *  this <B>View</B> and if it is the active
     *  view.
     */
    boolean isViewActive(View view);

    /**
     * <p>Opens this view in this container.
     *
     * @return <I>false</I> if the view cannot be opened in this container.
     */
    boolean openView(View view, Keywords openArgs);

    /**
     * <p>Closes this view.
     *
     * @return Whether the view was closed.
     */
    boolean closeView(View view, Keywords closeArgs);
    
    /**
     * Listeners receive ViewContainerEvent objects for the open, close, activate and deactivate
     * steps of this container's views.
     */
    void addViewContainerListener(ViewContainerListener l);
    void removeViewContainerListener(ViewContainerListener l);

}
