package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.MergedCustomizeProperties;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.Customizer;
import com.raltetro.quasar.misc.customize.CustomizerManager;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.AbstractViewVisualizer;
import com.raltetro.quasar.view.CommandActivator;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewLifeCycleEvent;
import com.raltetro.quasar.view.ViewVisualizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Provides a Swing visualization of a View.
 * 
 */
public class SwingViewVisualizer
    extends AbstractViewVisualizer
{

    // Client property key marking the visual representation of this
    // visualizer.
    private static final String IS_VISUAL_REPRESENTATION = "isVisualRepresentation";
    // Focus owner while view is blocked
    private Component            focusOwner              = null;
    // The key strokes for this visualizer
    private KeyStrokeCommandTrigger[] keyStrokes         = null;

    /**
     * @param view the view that is represented by the new visualizer.
     */
    public SwingViewVisualizer( View view )
    {
        super( view );
    }

    /**
     * @see ViewVisualizer
     */
    public SwingViewVisualizer( Keywords arguments )
    {
        super( arguments );
    }

    protected void doStartup( Keywords arguments )
    {
        super.doStartup( arguments );
        Object visualRepresentation = getVisualRepresentation();
        // The representation must be a JComponent: the marker is a client property, and the focus
        // listener walk starts here. The marker lets a parent view's visualizer recognize this
        // root and stop there.
        Assertion.check( visualRepresentation instanceof JComponent,
            "visualRepresentation instanceof JComponent" );
        ((JComponent)visualRepresentation).putClientProperty( IS_VISUAL_REPRESENTATION,
            Boolean.TRUE );
        // Set up the commands whenever a widget of this view gains focus
        installFocusListener( (JComponent)getVisualRepresentation() );
    } // End of doStartup

    /**
     * @see com.raltetro.quasar.view.AbstractViewVisualizer#isVisualRepresentation(Object)
     */
    protected boolean isVisualRepresentation( Object widget )
    {
        // The marker is set in doStartup, so only the root widget of a started SwingViewVisualizer
        // counts. This is where walking a parent view's widgets stops and a nested view's widgets
        // begin.
        return (widget instanceof JComponent && Boolean.TRUE.equals( ((JComponent)widget).getClientProperty( IS_VISUAL_REPRESENTATION ) ));
    } // End of isVisualRepresentation

    /**
     * @see com.raltetro.quasar.view.AbstractViewVisualizer#getUserInterfaceElementChildren(Object)
     * 
     * @return the shallow children of the given widget.
     * 
     *  
     */
    public Collection getUserInterfaceElementChildren( Object element )
    {
        // Every JComponent is a Container, so Swing widgets always yield a list, possibly empty.
        // Null is returned only for plain AWT leaves, and callers have to handle it.
        if ( element instanceof Container ) {
            Component[] children = ((Container)element).getComponents();
            ArrayList subElements = new ArrayList( children.length );
            Object subElement = null;
            for ( int i = 0; i < children.length; i++ ) {
                subElement = children[i];
                // A nested view's root, and everything under it, belongs to the child visualizer,
                // so it is left out of this view's element tree.
                if ( isVisualRepresentation( subElement ) == false ) {
                    subElements.add( subElement );
                } // End of if
            } // End of for i
            return subElements;
        } // End of if instanceof Container
        else {
            // Leaf
            return null;
        } // End of if instanceof
    } // End of getUserInterfaceElementChildren

    /**
     * Register a View focus listener for all non-VisualRepresentation
     * components.
     */
    private final void installFocusListener( Component widget )
    {
        FocusListener listener = new FocusAdapter() {
            public void focusGained( FocusEvent event )
            {
                // Temporary focus changes, such as switching windows or opening a popup, are
                // ignored. The command setup is redone only when focus really moves inside the
                // view.
                if ( event.isTemporary() == false ) {
                    getView().setupCommands();
                }
            }
        };
        installFocusListener( widget, listener );
    }

    /**
     * Register a focus listener for all non-VisualRepresentation components.
     */
    private final void installFocusListener( Component widget,
        FocusListener listener )
    {
        // One shared listener instance is added to every component of the tree.
        widget.addFocusListener( listener );
        if ( widget instanceof Container ) {
            Component[] children = ((Container)widget).getComponents();
            Component child = null;
            for ( int i = 0; i < children.length; i++ ) {
                child = children[i];
                // Recursion stops at a nested view's root, so focus inside a child view never sets
                // up this view's commands. Components added after startup get no listener.
                if ( isVisualRepresentation( child ) == false ) {
                    installFocusListener( child, listener );
                }
            }
        }
    }

    /**
     * @see com.raltetro.quasar.view.ViewVisualizer#registerCommandActivators()
     */
    public void registerCommandActivators()
    {
        // keyStrokes is filled only in opening(), so this must not run before the view has opened,
        // or the key-stroke loop throws a NullPointerException. Menus and tools may be null; local
        // controls may not.
        int len = 0;
        View view = getView();
        SwingCommandActivator activator = null;
        // Set up menu command activators
        Object[] menus = view.getMenus();
        if ( menus != null ) {
            JMenu menu = null;
            Component[] menuItems = null;
            for ( int j = 0; j < menus.length; j++ ) {
                // Each entry of getMenus must be a JMenu and each of getTools a JToolBar, or the
                // cast fails. Only the direct items of each menu are visited; items inside nested
                // submenus are not registered here.
                menu = (JMenu)menus[j];
                menuItems = menu.getMenuComponents();
                len = menuItems.length;
                for ( int i = 0; i < len; i++ ) {
                    activator = SwingCommandActivator.getCommandActivator( (JComponent)menuItems[i] );
                    if ( activator != null ) {
                        try {
                            // Menu, tool and control activators naming a command the view does not
                            // know are skipped silently.
                            view.addCommandActivator( activator );
                        } catch ( NoSuchCommandException e ) {
                        } // End of catch
                    } // End of if activator != null
                } // End of for i
            } // End of for j
        } // End of if menus != null
        // Set up tool command activators
        Object[] tools = view.getTools();
        if ( tools != null ) {
            JToolBar toolBar = null;
            Component[] buttons = null;
            for ( int j = 0; j < tools.length; j++ ) {
                toolBar = (JToolBar)tools[j];
                buttons = toolBar.getComponents();
                len = buttons.length;
                for ( int i = 0; i < len; i++ ) {
                    activator = SwingCommandActivator.getCommandActivator( (JComponent)buttons[i] );
                    if ( activator != null ) {
                        try {
                            view.addCommandActivator( activator );
                        } catch ( NoSuchCommandException e ) {
                        } // End of catch
                    } // End of if activator != null
                } // End of for i
            } // End of for j
        } // End of if tools != null
        // Set up control command activators
        Object[] controls = view.getLocalControls();
        JComponent control = null;
        len = controls.length;
        for ( int i = 0; i < len; i++ ) {
            control = (JComponent)controls[i];
            activator = SwingCommandActivator.getCommandActivator( control );
            if ( activator != null ) {
                try {
                    view.addCommandActivator( activator );
                } catch ( NoSuchCommandException e ) {
                } // End of catch
            } // End of if activator != null
        } // End of for i
        // Set up KeyStrokes after the other command activators
        for ( int i = 0; i < keyStrokes.length; i++ ) {
            try {
                // Unlike the widget activators above, a key stroke for an unknown command is
                // treated as an error and stops the registration.
                view.addCommandActivator( keyStrokes[i] );
            } catch ( NoSuchCommandException e ) {
                // This is a programming error due to some inconsistent
                // implementation of a View
                throw new RuntimeException( "Activator for unknown command "
                    + keyStrokes[i].getCommand() + " detected" );
            } // End of catch
        } // End of for i
    } // End of registerCommandActivators

    /**
     * @see ViewVisualizer
     */
    public void addChildView( final View child, final Keywords arguments )
    {
        // invokeAndWait may not be called from the event dispatch thread, so that thread does the
        // work directly. Any other thread blocks until the child is added.
        if ( SwingUtilities.isEventDispatchThread() ) {
            super.addChildView( child, arguments );
        } else {
            try {
                SwingUtilities.invokeAndWait( new Runnable() {
                    public void run()
                    {
                        // The private helper reaches the superclass implementation from inside the
                        // anonymous class.
                        addView( child, arguments );
                    }
                } );
            } catch ( InterruptedException e ) {
                Assertion.fail( "Internal error detected" );
            } // End of catch
            catch ( InvocationTargetException e ) {
                // An exception thrown by the superclass call arrives wrapped in
                // InvocationTargetException and is reported as an assertion failure.
                Assertion.fail( "Internal error detected" );
            } // End of catch
        } // End of if isDispatchThread
    } // End of addChildView

    /**
     * Add a child view
     */
    private void addView( View child, Keywords arguments )
    {
        super.addChildView( child, arguments );
    } // End of addView

    /**
     * @see ViewVisualizer
     */
    public void removeChildView( final View child, final Keywords arguments )
    {
        if ( SwingUtilities.isEventDispatchThread() ) {
            super.removeChildView( child, arguments );
        } else {
            try {
                SwingUtilities.invokeAndWait( new Runnable() {
                    public void run()
                    {
                        removeView( child, arguments );
                    }
                } );
            } catch ( InterruptedException e ) {
                Assertion.fail( "Internal error detected" );
            } // End of catch
            catch ( InvocationTargetException e ) {
                e.printStackTrace();
                Assertion.fail( "Internal error detected" );
            } // End of catch
        } // End of if isDispatchThread
    } // End of removeChildView

    /**
     * Remove a child view
     */
    private void removeView( View child, Keywords arguments )
    {
        super.removeChildView( child, arguments );
    } // End of removeView

    /**
     * @see ViewVisualizer#blockView
     */
    public void blockView()
    {
        // Only the root visualizer asks the container to block. Nested visualizers block their own
        // activators and pass the call down, so one call on the root blocks the whole tree.
        if ( isRootVisualizer() ) {
            containerBlockView();
        } // End of if isRootVisualizer
        blockCommandActivators();
        ViewVisualizer[] children = getChildVisualizers();
        for ( int i = 0; i < children.length; i++ ) {
            children[i].blockView();
        } // End of for i
    } // End of blockView

    /**
     * Notify the container to block view.
     */
    private void containerBlockView()
    {
        View view = getView();
        ViewContainer container = (ViewContainer)view.getContainer();
        // Without a container, or if it has no BLOCK_VIEW command, only the activators are blocked
        // and the focus is not stored.
        if ( container != null ) {
            if ( container.hasCommand( StackingContainer.BLOCK_VIEW ) ) {
                // The focus is stored before the container acts, since blocking may move it
                // elsewhere; containerUnblockView restores it afterwards.
                view.storeFocus();
                try {
                    // Trigger on the container to block the view
                    container.performCommand( StackingContainer.BLOCK_VIEW,
                        new Keywords( "view", view ) );
                } catch ( DisabledCommandException e ) {
                    // This should never happen
                    throw new RuntimeException(
                        "Trying to perform disabled command "
                            + e.getCommandIdentifier() );
                } catch ( NoSuchCommandException e ) {
                    // This should never happen
                    Assertion.fail( "Internal error detected" );
                } catch ( ComponentException e ) {
                    // This should not happen during development
                    throw new RuntimeException( "Unable to perform "
                        + StackingContainer.BLOCK_VIEW + " due to " + e );
                } // End of catch
            } // End of if hasCommand
        } // End of if container
    } // End of containerBlockView

    /**
     * Block all command activators
     */
    private void blockCommandActivators()
    {
        CommandActivator[] activators = getView().getCommandActivators();
        for ( int i = 0; i < activators.length; i++ ) {
            activators[i].setBlocked( true );
        } // End of for i
    } // End of blockCommandActivators

    /**
     * @see ViewVisualizer#unblockView
     */
    public void unblockView()
    {
        // Same order as blockView: the container first, then own activators, then children.
        if ( isRootVisualizer() ) {
            containerUnblockView();
        } // End of if isRootVisualizer
        unblockCommandActivators();
        ViewVisualizer[] children = getChildVisualizers();
        for ( int i = 0; i < children.length; i++ ) {
            children[i].unblockView();
        } // End of for i
    } // End of unblockView

    /**
     * Notify the container to unblock view.
     */
    private void containerUnblockView()
    {
        View view = getView();
        ViewContainer container = (ViewContainer)view.getContainer();
        if ( container != null ) {
            if ( container.hasCommand( StackingContainer.UNBLOCK_VIEW ) ) {
                try {
                    // Trigger on the container to UNblock the view
                    container.performCommand( StackingContainer.UNBLOCK_VIEW,
                        new Keywords( "view", view ) );
                } catch ( DisabledCommandException e ) {
                    // This should never happen
                    throw new RuntimeException(
                        "Trying to perform disabled command "
                            + e.getCommandIdentifier() );
                } catch ( NoSuchCommandException e ) {
                    // This should never happen
                    Assertion.fail( "Internal error detected" );
                } catch ( ComponentException e ) {
                    // This should not happen during development
                    throw new RuntimeException( "Unable to perform "
                        + StackingContainer.UNBLOCK_VIEW + " due to " + e );
                } // End of catch
                // The focus is restored only after UNBLOCK_VIEW succeeded. Any failure above
                // throws first and leaves the focus where it is.
                view.restoreFocus();
            } // End of if hasCommand
        } // End of if container
    } // End of containerUnblockView

    /**
     * Unblock all command activators
     */
    private void unblockCommandActivators()
    {
        CommandActivator[] activators = getView().getCommandActivators();
        for ( int i = 0; i < activators.length; i++ ) {
            activators[i].setBlocked( false );
        } // End of for i
    } // End of unblockCommandActivators

    /**
     * @see com.raltetro.quasar.view.ViewVisualizer#hasFocus()
     */
    public boolean hasFocus()
    {
        View view = getView();
        boolean hasFocus = false;
        getUserInterfaceElements();
        // Check the Widget hierarchy
        Iterator userInterfaceElements = getUserInterfaceElements().iterator();
        while ( userInterfaceElements.hasNext() ) {
            if ( ( (java.awt.Component)userInterfaceElements.next() ).hasFocus() ) {
                hasFocus = true;
            } // End of if
        } // End of while
        if ( hasFocus ) {
            return true;
        } // End of if
        // Check if the focus is stored within a sub view
        com.raltetro.quasar.component.Component[] children = view.getChildComponents();
        for ( int i = 0; i < children.length; i++ ) {
            if ( ( (View)children[i] ).hasFocus() ) {
                return true;
            } // End of if hasFocus
        } // End of for i
        return hasFocus;
    } // End of hasFocus

    /**
     * Save the view's focus.
     * 
     * @see com.raltetro.quasar.view.ViewVisualizer#storeFocus()
     */
    public void storeFocus()
    {
        super.storeFocus();
        // findFocusOwner yields null when the focus is outside this view's representation.
        // restoreFocus then falls back to the default focus for root views.
        focusOwner = SwingUtilities.findFocusOwner( (Component) getView().getVisualRepresentation() );
    } // End of storeFocus

    /**
     * Restore the view's focus.
     * 
     * @see com.raltetro.quasar.view.ViewVisualizer#restoreFocus()
     */
    public void restoreFocus()
    {
        super.restoreFocus();
        if ( focusOwner != null ) {
            focusOwner.requestFocus();
            // Cleared so that a later restore without a new store does not pull focus back to an
            // old widget.
            focusOwner = null;
        } else if ( getView().isRootComponent() ) {
            // Only views that are not cascaded below other views
            // request their default focus
            requestDefaultFocus();
        } // End of if focusOwner != null
    } // End of restoreFocus

    /**
     * Requests focus for the default focus component of this view. If
     * {@link #getDefaultFocusWidget()} returns <code>null</code>, the default
     * focus of the visual representation is requested.
     */
    private void requestDefaultFocus()
    {
        Component focusWidget = getDefaultFocusWidget();
        // A representation that is not a JComponent gets no focus request.
        if ( focusWidget == null ) {
            Component widget = (Component)getView().getVisualRepresentation();
            if ( widget instanceof JComponent ) {
                ((JComponent)widget).requestDefaultFocus();
            }
        } else {
            focusWidget.requestFocus();        }
    } // End of requestDefaultFocus

    /**
     * Get the default focus component of this view. Returns <code>null</code>,
     * the visual representation is used.
     * 
     * @return <code>null</code>
     */
    protected Component getDefaultFocusWidget()
    {
        // Subclasses return a widget here to make it the first focused widget of a root view.
        return null;
    } // End of getDefaultFocusWidget

    /**
     * @see ViewVisualizer#bindObject(Object, Keywords)
     */
    public void bindObject( final Object object, final Keywords arguments )
    {
        if ( SwingUtilities.isEventDispatchThread() ) {
            super.bindObject( object, arguments );
        } else {
            try {
                SwingUtilities.invokeAndWait( new Runnable() {
                    public void run()
                    {
                        bind( object, arguments );
                    }
                } );
            } catch ( InterruptedException e ) {
                Assertion.fail( "Internal error detected" );
            } // End of catch
            catch ( InvocationTargetException e ) {
                Assertion.fail( "Internal error detected" );
            } // End of catch
        } // End of if
    } // End of bindObject

    /**
     * Active variant of bind
     * 
     * @see #bindObject
     */
    private void bind( Object object, Keywords arguments )
    {
        super.bindObject( object, arguments );
    } // End of bind

    /**
     * @see ViewVisualizer#unbindObject(Keywords)
     */
    public void unbindObject( final Keywords arguments )
    {
        if ( SwingUtilities.isEventDispatchThread() ) {
            super.unbindObject( arguments );
        } else {
            try {
                SwingUtilities.invokeAndWait( new Runnable() {
                    public void run()
                    {
                        unbind( arguments );
                    }
                } );
            } catch ( InterruptedException e ) {
                Assertion.fail( "Internal error detected" );
            } // End of catch
            catch ( InvocationTargetException e ) {
                Assertion.fail( "Internal error detected" );
            } // End of catch
        } // End of if
    } // End of unbindObject

    /**
     * Active variant of unbind
     * 
     */
    private void unbind( Keywords arguments )
    {
        super.unbindObject( arguments );
    } // End of unbind

    /**
     * Commits the command setup, on the event dispatch thread for the root
     * visualizer.
     */
    public void commitCommandSetup()
    {
        // Only the root visualizer defers, and then it returns before the setup is committed.
        // Nested visualizers commit on the calling thread.
        if ( isRootVisualizer() && SwingUtilities.isEventDispatchThread() == false ) {
            // Defer to the event dispatch thread
            SwingUtilities.invokeLater( new Runnable() {
                public void run()
                {
                    commitSetup();
                } // End of run
            } ); // End of invokeLater
        } else {
            super.commitCommandSetup();
        } // End of if isDispatchThread
    } // End of commitCommandSetup

    private void commitSetup()
    {
        super.commitCommandSetup();
    } // End of commitSetup

    /**
     * Hide the View.
     */
    public void hideView()
    {
        if ( SwingUtilities.isEventDispatchThread() ) {
            hide();
        } else {
            // invokeLater returns at once, so off the event dispatch thread the widgets may still
            // be visible when hideView returns. Add, remove, bind and unbind wait instead.
            SwingUtilities.invokeLater( new Runnable() {
                public void run()
                {
                    hide();
                } // End of run
            } ); // End of invokeLater
        }
    } // End of hideView

    /**
     * Hide the view.
     */
    private void hide()
    {
        // Only the top-level user interface elements are hidden; their children follow the
        // parent's visibility.
        Iterator elements = getView().getUserInterfaceElements().iterator();
        Component element = null;
        for ( Iterator iterator = elements; iterator.hasNext(); ) {
            element = (Component)iterator.next();
            element.setVisible( false );
        }
    } // End of hide

    /**
     * Show this View
     */
    public void showView()
    {
        if ( SwingUtilities.isEventDispatchThread() ) {
            show();
        } else {
            SwingUtilities.invokeLater( new Runnable() {
                public void run()
                {
                    show();
                } // End of run
            } );
        }
    } // End of showView

    /**
     * Show the view.
     */
    private void show()
    {
        Iterator elements = getView().getUserInterfaceElements().iterator();
        Component element = null;
        for ( Iterator iterator = elements; iterator.hasNext(); ) {
            element = (Component)iterator.next();
            element.setVisible( true );
        }
    } // End of show

    /**
     * @return the keyStrokes
     */
    public final KeyStrokeCommandTrigger[] getKeyStrokes()
    {
        return keyStrokes;
    } // End of getKeyStrokes

    /**
     * Generates the key stroke command triggers
     * 
     * @return an empty list in this default implementation
     */
    public List buildKeyStrokes()
    {
        return new ArrayList( 0 );
    } // End of buildKeyStrokes

    /**
     * This default implementaion returns null;
     */
    protected JPopupMenu makeContextMenu( Component component, int x, int y )
    {
        return null;
    } // End of makeContextMenu

    /**
     * Open the context menu
     */
    final void openContextMenu( final Component component, final int x,
        final int y )
    {
        final JPopupMenu contextMenu = makeContextMenu( component, x, y );
        // Customize values
        if ( contextMenu != null ) {
            MenuElement[] elements = contextMenu.getSubElements();
            // The popup goes at index 0 and its direct sub-elements after it; a popup with three
            // items gives an array of four. arraycopy throws ArrayStoreException if a sub-element
            // is not a Component. Customization runs on the calling thread, anew for every
            // opening, before the menu is shown.
            Component[] customizableComponents = new Component[elements.length + 1];
            customizableComponents[0] = contextMenu;
            System.arraycopy( elements, 0, customizableComponents, 1,
                elements.length );
            // Customize context menu
            customizeComponents( customizableComponents, getCustomizerManager(),
                getCustomizeProperties() );
            if ( SwingUtilities.isEventDispatchThread() ) {
                openMenu( contextMenu, component, x, y );
            } else {
                SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        openMenu( contextMenu, component, x, y );
                    } // End of run
                } ); // End of run
            } // End of if isDispatchThread
        } // End of if menu != null
    } // End of openContextMenu

    /**
     * Open the memu at x/y.
     */
    private void openMenu( JPopupMenu menu, Component component, int x, int y )
    {
        // Enable state of elements is determined by CommandActivators
        updateMenuActivators( menu );
        // Enabled states are refreshed just before showing, so the menu reflects the current
        // command state rather than the state when it was built.
        menu.show( component, x, y );
    } // End of openMenu

    /*
     * Assures that the menus are updated according to the state of their
     * activators
     */
    private void updateMenuActivators( JPopupMenu menu )
    {
        updateMenuActivators( menu.getSubElements() );
    } // End of updateMenuActivators
    
    /*
     * Assures that the menus are updated according to the state of their
     * activators
     */
    private void updateMenuActivators( JMenu menu )
    {
        updateMenuActivators( menu.getMenuComponents() );
    } // End of updateMenuActivators

    /*
     * Assures that the menus are updated according to the state of their
     * activators
     */
    private void updateMenuActivators( Object[] menuItems )
    {
        View view = getView();
        CommandActivator activator = null;
        for ( int i = 0; i < menuItems.length; i++ ) {
            Object menuItem = menuItems[i];
            // Submenus are walked recursively. Components without an activator, such as
            // separators, are skipped.
            if ( menuItem instanceof JMenu ) {
                updateMenuActivators( (JMenu)menuItem );
            } else if ( menuItem instanceof JComponent ) {
                try {
                    activator = SwingCommandActivator.getCommandActivator( (JComponent)menuItem );
                    if ( activator != null ) {
                        // The view decides whether the command is enabled; updateEnabledState then
                        // applies that to the widget.
                        activator.requestEnable( view.isCommandEnabled( activator.getCommand() ),
                            view );
                        activator.updateEnabledState();
                    } // End of if activator != null
                } catch ( NoSuchCommandException e ) {
                    // This is a programming error due to some inconsistent
                    // implementation of a View
                    throw new RuntimeException( "Activator for unknown command "
                        + activator.getCommand()
                        + " detected in context menu of " + this );
                } // End of catch
            } // End of if instanceof
        } // End of i
    } // End of updateMenuActivators

    /**
     * Build the KeyStrokes
     */
    public void opening( ViewLifeCycleEvent event )
    {
        super.opening( event );
        List strokesList = buildKeyStrokes();
        // Every element returned by buildKeyStrokes must be a KeyStrokeCommandTrigger, or toArray
        // throws ArrayStoreException. An empty list gives an empty array, which
        // registerCommandActivators accepts.
        keyStrokes = (KeyStrokeCommandTrigger[])strokesList.toArray( new KeyStrokeCommandTrigger[strokesList.size()] );
        MouseAdapter listener = new MouseAdapter() {
            public void mouseReleased( MouseEvent event )
            {
                // Some platforms report isPopupTrigger on release, others on press. The
                // right-button check also opens the menu where the trigger is not reported on
                // release.
                if ( event.isPopupTrigger()
                    || ( event.getModifiers() & InputEvent.BUTTON3_MASK ) > 0 ) {
                    openContextMenu( event.getComponent(),
                        event.getX(), event.getY() );
                } // End of if
            }
        };
        Iterator widgets = getUserInterfaceElements().iterator();
        while ( widgets.hasNext() ) {
            Component current = (Component)widgets.next();
            // The listener is attached only to the top-level elements, not to their descendants.
            current.addMouseListener( listener );
        } // End of while
    } // End of opening

    /**
     * @see com.raltetro.quasar.view.ViewVisualizer#customize(CustomizeProperties,
     *      boolean)
     */
    public void customize( CustomizeProperties superCustomizeProperties,
        boolean force )
    {
        // Customization runs once unless forced. setCustomized is reached only if doCustomize
        // returns normally, so a failure is retried on the next call.
        if ( isCustomized() == false || force ) {
            // Customize myself
            CustomizeProperties myCustomizeProperties = new MergedCustomizeProperties(
                superCustomizeProperties, getCustomizeProperties() );
            CustomizerManager customizerManager = getCustomizerManager();
            doCustomize( customizerManager, myCustomizeProperties );
            // Mark as customized
            setCustomized();
        } // End of if isCustomized
    } // End of customize

    /**
     * Customizes the view's widgets. The given customize properties are
     * passed to each widget of this view to be customized.
     * 
     * @param customizerManager is used to look up the chain of customizers that
     *        is responsible for customizing the given component.
     * @param customizeProperties the customize properties for this component.
     */
    protected void doCustomize( CustomizerManager customizerManager,
        CustomizeProperties customizeProperties )
    {
        // Customize this view
        customizeComponents( getCustomizableWidgets(), customizerManager,
            customizeProperties );
    } // End of doCustomize

    /**
     * Customize the given Components with the given customizer and
     * customizeProperties
     * 
     * @param components are the components to customize
     * @param customizerManager is used to look up the chain of customizers that
     *        is responsible for customizing the given component.
     * @param customizeProperties the customize properties for the specified
     *        components.
     */
    protected void customizeComponents( Component[] components,
        CustomizerManager customizerManager,
        CustomizeProperties customizeProperties )
    {
        Component currentComponent = null;
        Customizer customizer = null;
        for ( int i = 0; i < components.length; i++ ) {
            // Components whose class has no customizer are skipped.
            currentComponent = components[i];
            // Find the customizer
            customizer = customizerManager.getCustomizer(
                currentComponent.getClass(), true );
            // Customize the component, if a customizer was found
            if ( customizer != null ) {
                doCustomizeComponent( customizer, customizeProperties,
                    currentComponent );
            } // End of if customizer != null
        } // End of for i
    } // End of customizeComponents

    /**
     * Custom values to the Component
     * 
     * @param customizer is the customizer that is responsible for customizing
     *        the specified component.
     * @param customizeProperties the customize properties for the component.
     * @param component the component to customize.
     */
    protected void doCustomizeComponent( Customizer customizer,
        CustomizeProperties customizeProperties, Component component )
    {
        String objectName = component.getName();
        // The component name is the key handed to the customizer, so unnamed components are never
        // customized.
        if ( objectName == null ) {
            return;
        } // End of if
        if ( Debug.isTraced( "com.raltetro.quasar.view", TraceLevel.MEDIUM ) ) {
            Debug.getPrintStream().println(
                "SwingViewVisualizer: :\t Customizing AWT Component "
                    + objectName + "\t instance of "
                    + component.getClass().getName() );
        } // End of if
        // Customizing is optional. Any exception is swallowed and traced only when MEDIUM tracing
        // is on for com.raltetro.quasar.view.
        try {
            // Customize the component
            customizer.customize( component, objectName, customizeProperties,
                null );
        } catch ( Exception e ) {
            // Customizing is optional
            if ( Debug.isTraced( "com.raltetro.quasar.view", TraceLevel.MEDIUM ) ) {
                Debug.getPrintStream().println(
                    "Unable to customizing AWT Component " + objectName
                        + " assigned to View " + getView().getName() );
                e.printStackTrace( Debug.getPrintStream() );
            }
        } // End of catch
    } // End of doCustomizeComponent

    /**
     * @return all widgets that are candidates for customization
     */
    protected Component[] getCustomizableWidgets()
    {
        // The initial capacity is only a sizing hint; the list grows as needed.
        ArrayList buffer = new ArrayList( 19 );
        // The user interface elements are added as they are, without descending into them or
        // checking for duplicates. Only menus, tools and local controls are expanded.
        buffer.addAll( getUserInterfaceElements() );
        addComponent( buffer, getView().getMenus() );
        addComponent( buffer, getView().getTools() );
        addComponent( buffer, getView().getLocalControls() );
        return (Component[])buffer.toArray( new Component[buffer.size()] );
    } // End of getCustomizableWidgets

    // Recursive add componet
    private void addComponent( ArrayList buffer, Object[] objects )
    {
        if ( objects == null ) {
            return;
        }
        for ( int i = 0; i < objects.length; i++ ) {
            // The contains check keeps each component once when menus, tools and controls overlap
            // or were already added. It scans the list, so the cost grows with the square of the
            // count.
            if ( buffer.contains( objects[i] ) == false ) {
                // A JMenu is also a Container, so both its menu items and its own children are
                // visited.
                if ( objects[i] instanceof JMenu ) {
                    addComponent( buffer,
                        ( (JMenu)objects[i] ).getMenuComponents() );
                } // End of if instanceof JMenu
                if ( objects[i] instanceof Container ) {
                    addComponent( buffer, ( (Container)objects[i] ).getComponents() );
                } // End of if instanceof Container
                if ( objects[i] instanceof Component ) {
                    // Children are added before their parent.
                    buffer.add( objects[i] );
                } // End of if instanceof Component
            } // End of if contains
        } // End of for i
    } // End of addComponent
} // End of class
