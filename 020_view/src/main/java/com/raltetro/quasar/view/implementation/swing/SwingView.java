/*
 * Ties a view component to a Swing widget tree and keeps its commands in step with focus, blocking
 * and context menus. The root widget comes from the "visualRepresentation" argument or from
 * makeVisualRepresentation. It is tagged with a client property so that walks over user-interface
 * elements stop at the roots of nested views. Its subtree gets a focus listener that calls
 * setupCommands whenever focus permanently enters it. installCommandActivators builds key-stroke
 * triggers and right-click listeners, and registerCommandActivators later gathers activators from
 * menus, tool bars, local controls and those triggers. Blocking, unblocking and commitSetup
 * recurse into every child view, while stored focus lives only on the root.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.CommandActivator;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewVisualizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Subclasses supply the widget by overriding makeVisualRepresentation or passing one in, and may
 * add context menus and key strokes through makeContextMenu and buildKeyStrokes.
 */
public abstract class SwingView extends AbstractView {
    private static final String IS_VISUAL_REPRESENTATION = "isVisualRepresentation"; // marker for allowing to skip internals of nested views 

    /**
     * Root widget of this view; it must be a JComponent once set, and it stays null if neither the
     * arguments nor makeVisualRepresentation supply one.
     */
    private Object visualRepresentation;
    /**
     * Component that held focus when storeFocus last ran on the root view; restoreFocus clears it
     * after use, and only a root instance ever fills it.
     */
    private Component focusOwner = null;
    /**
     * Filled by installCommandActivators; registerCommandActivators reads its length, so
     * installCommandActivators has to run first.
     */
    private KeyStrokeCommandTrigger[] keyStrokes = null;     

    public SwingView() throws ComponentException {
        this(new Keywords());
    }
    
    public SwingView(Keywords arguments) throws ComponentException {
        super(arguments);
    }

    protected void initialize(Keywords arguments) {
        super.initialize(arguments);
        
        // A widget passed in under "visualRepresentation" must be a SwingViewWidget or the cast
        // throws ClassCastException; when one is given, buildVisualRepresentation later skips
        // makeVisualRepresentation.
        SwingViewWidget element = (SwingViewWidget)arguments.getValue("visualRepresentation");
        if(element != null) {
            setVisualRepresentation(element);
        }
    }

    protected void doStartup(Keywords arguments) throws ComponentException {
        buildVisualRepresentation(arguments);
        buildStructure(arguments);
        buildCommands();
    }
    
    protected void buildVisualRepresentation(Keywords arguments) {
        // Builds a widget only when initialize set none; a null from makeVisualRepresentation
        // leaves the view without a widget and installs no focus listeners.
        if(visualRepresentation == null) {
            Object element = makeVisualRepresentation();
            if(element != null) {
                setVisualRepresentation(element);
            }
        }
    }
    
    public final Object getVisualRepresentation() {
        return this.visualRepresentation; 
    }
    
    protected void setVisualRepresentation(Object visualRepresentation) {
        this.visualRepresentation = visualRepresentation; 

        // Links a SwingViewWidget back to this view, so that hasFocus on an enclosing view can
        // reach this view through getView.
        if(visualRepresentation instanceof SwingViewWidget) {
            ((SwingViewWidget)visualRepresentation).setView(this);
        }
        
        // Only JComponent widgets are accepted, because the marker below is stored as a Swing
        // client property.
        Assertion.check(visualRepresentation instanceof JComponent, "visualRepresentation instanceof JComponent");
        
        // mark this component as different from internal widgets
        ((JComponent)visualRepresentation).putClientProperty(SwingView.IS_VISUAL_REPRESENTATION, Boolean.TRUE);
        
        // Runs on every call, so each newly set widget tree gets its own focus listener.
        installFocusListeners();
    }
    
    /**
     * Hook for subclasses; the default null means no widget is built at startup.
     */
    public Object makeVisualRepresentation() {
        return null; 
    }    

    /**
     * The default supplies no visualizer; subclasses override this to provide one.
     */
    public ViewVisualizer makeViewVisualizer(Keywords arguments) {
        return null; 
    }    
    
    private final void installFocusListeners() {
        FocusListener listener = 
            new FocusAdapter() {
                public void focusGained(FocusEvent event) {
                    // Temporary focus changes are ignored, so commands are only set up when focus
                    // permanently moves into this view's widgets.
                    if(!event.isTemporary()) {
                        setupCommands();
                    }
                }
            };
        
        installFocusListeners(listener);
    }
    
    private final void installFocusListeners(FocusListener listener) {
        installFocusListeners((JComponent)getVisualRepresentation(), listener);
    }
    
    /**
     * Adds the listener to the widget and, depth-first, to every descendant except SwingViewWidget
     * children and their subtrees, which belong to nested views.
     */
    private final void installFocusListeners(Component widget, FocusListener listener) {
        widget.addFocusListener(listener);
        
        if(widget instanceof Container) {
            Component[] children = ((Container)widget).getComponents();
            Component child = null;
            
            for(int i = 0; i < children.length; i++) {
                child = children[i];

                if(!(child instanceof SwingViewWidget)) {
                    // only install listeners on non-view children
                    installFocusListeners(child, listener);
                }
            }
        }
        
    }
    
    /**
     * Returns the root widget followed, in depth-first pre-order, by every descendant that
     * getUserInterfaceElementChildren yields, so widgets of nested views are left out. A view with
     * a null widget yields a one-element list holding null.
     */
    public final Collection getUserInterfaceElements() {
        ArrayList elements = new ArrayList();
        
        getUserInterfaceElements(getVisualRepresentation(), elements);
        
        return elements;
    }
    
    private final void getUserInterfaceElements(Object element, Collection elements) {
        elements.add(element);
        
        Collection children = getUserInterfaceElementChildren(element);
        if(children != null) {
            Iterator childrenIterator = children.iterator();
            
            while(childrenIterator.hasNext()) {
                getUserInterfaceElements(childrenIterator.next(), elements);
            }
        }
    }
    
    /**
     * True only for JComponents tagged by setVisualRepresentation, which are the root widgets of
     * views.
     */
    protected boolean isVisualRepresentation(Object widget) {
        return (widget instanceof JComponent)&&(Boolean.TRUE.equals(((JComponent)widget).getClientProperty(SwingView.IS_VISUAL_REPRESENTATION)));
    }
    
    /**
     * Returns the direct children of a Container minus any view roots, an empty list for a
     * childless Container, and null for anything else, which ends the recursion in
     * getUserInterfaceElements.
     */
    public Collection getUserInterfaceElementChildren(Object element) {
        if(element instanceof Container) {
            Component[] children = ((Container)element).getComponents();
            ArrayList subElements = new ArrayList(children.length);
            Object subElement = null;

            for(int i = 0; i < children.length; i++) {
                subElement = children[i];
                
                if(!isVisualRepresentation(subElement)) {
                    subElements.add(subElement);
                }
            }
            
            return subElements;
        }
        
        return null;
    }    

    /**
     * Collects activators from the direct items of each menu (items inside submenus are not
     * visited here), the direct components of each tool bar, the local controls and the key-stroke
     * triggers. Only components that carry a SwingCommandActivator are added, and an activator
     * whose command this view does not know becomes a RuntimeException. getMenus and getTools may
     * return null, but getLocalControls must return an array.
     */
    protected void registerCommandActivators()  {
        SwingCommandActivator activator = null;

        Object[] menus = getMenus();
        if(menus != null) {
            JMenu menu = null;
            Component[] menuItems = null;
            
            for(int j = 0; j < menus.length; j++) {
                // Each menu entry must be a JMenu and each of its items a JComponent, or these
                // casts throw ClassCastException.
                menu = (JMenu)menus[j];
                menuItems = menu.getMenuComponents();
                
                for(int i = 0; i < menuItems.length; i++) {
                    activator = SwingCommandActivator.getCommandActivator((JComponent)menuItems[i]);
                    if(activator != null) {
                        try { 
                            addCommandActivator(activator);
                        } catch (NoSuchCommandException e) {
                            throw new RuntimeException("Activator for unknown command " + activator.getCommand() + " detected");
                        } 
                    }
                }
            }
        }
        
        Object[] tools = getTools();
        if(tools != null) {
            JToolBar toolBar = null;
            Component[] buttons = null;
            
            for(int j = 0; j < tools.length; j++) {
                toolBar = (JToolBar)tools[j];
                buttons = toolBar.getComponents();
                
                for(int i = 0; i < buttons.length; i++) {
                    activator = SwingCommandActivator.getCommandActivator((JComponent)buttons[i]);
                    if(activator != null) {
                        try { 
                            addCommandActivator(activator);
                        } catch (NoSuchCommandException e) {
                            throw new RuntimeException("Activator for unknown command " + activator.getCommand() + " detected");
                        } 
                    }
                }
            }
        }
        
        Object[] controls = getLocalControls();
        JComponent control = null;
        
        for(int i = 0; i < controls.length; i++) {
            control = (JComponent)controls[i];
            activator = SwingCommandActivator.getCommandActivator(control);
            if(activator != null) {
                try { 
                    addCommandActivator(activator);
                } catch (NoSuchCommandException e) {
                    throw new RuntimeException("Activator for unknown command " + activator.getCommand() + " detected");
                } 
            }
        }
        
        for (int i = 0; i < keyStrokes.length; i++) {
            try { 
                addCommandActivator(keyStrokes[i]);
            } catch (NoSuchCommandException e) {
                throw new RuntimeException("Activator for unknown command " + keyStrokes[i].getCommand() + " detected");
            } 
        }
    }

    public boolean hasFocus() {
        return hasFocus((JComponent)getVisualRepresentation());
    }
    
    /**
     * Returns true at the first widget in the tree that owns focus, and the loop stops at that
     * first hit. Children that are view widgets are checked through their own view, so the search
     * also covers nested views. Non-Container children are skipped.
     */
    private boolean hasFocus(Container widget) {
        if(widget.hasFocus()) {
            return true;
        } else {
            boolean hasFocus = false;
            Component[] children = widget.getComponents();
            Component child = null;
            
            for(int i = 0; i < children.length; i++) {
                child = children[i];
                if(child instanceof SwingViewWidget) {
                    // The nested widget's view must be a SwingView for this cast to succeed.
                    SwingView view = ((SwingView)((SwingViewWidget)child).getView());
                    hasFocus = view.hasFocus((JComponent)child);
                } else if(child instanceof Container) {
                    hasFocus = hasFocus((Container)child);
                }
                
                if(hasFocus) {
                    break;
                }
            }
            return hasFocus;
        }
    }
    
    /**
     * Only the root view records focus; nested views forward the call, so the whole view tree
     * shares one stored owner.
     */
    public void storeFocus() {
        if(isRootComponent()) {
            focusOwner = SwingUtilities.findFocusOwner((Component)getVisualRepresentation());
        } else {
            ((View)getRootComponent()).storeFocus();
        }
    }

    /**
     * Gives focus back to the stored owner once and then clears it; with no stored owner, the root
     * widget asks for its default focus component instead.
     */
    public void restoreFocus() {
        if(isRootComponent()) {
            if(focusOwner != null) {
                focusOwner.requestFocus();
                focusOwner = null;
            } else {
                ((JComponent)getVisualRepresentation()).requestDefaultFocus();
            }
        } else {
            ((View)getRootComponent()).restoreFocus();
        }
    }
    
    public void blockViewEvents() {
        doBlockView();
    }
    
    public void unblockViewEvents() {
        doUnblockView();
    }
    
    /**
     * Only the root asks its container to block the view; then each view blocks its own activators
     * and recurses. Every child component must be a SwingView.
     */
    protected void doBlockView() {
        if(isRootComponent()) {
            containerBlockView();
        }
        
        blockCommandActivators();
        
        com.raltetro.quasar.component.Component[] children = getChildComponents();
        for(int i = 0; i < children.length; i++) {
            ((SwingView)children[i]).blockViewEvents();
        }
    }

    /**
     * Stores focus before the container blocks, so that containerUnblockView can hand it back.
     * Does nothing without a container or without the command; a missing command after hasCommand
     * succeeded is treated as an internal error.
     */
    private void containerBlockView() {
        ViewContainer container = (ViewContainer)getContainer();
        if((container != null) && container.hasCommand(StackingContainer.BLOCK_VIEW)) {
            storeFocus();
            try {
                container.performCommand(StackingContainer.BLOCK_VIEW, new Keywords("view", this));
            } catch (DisabledCommandException e) {
                throw new RuntimeException("Trying to perform disabled command " + e.getCommandIdentifier());
            } catch (NoSuchCommandException e) {
                Assertion.fail("Internal error detected");
            } catch (ComponentException e) {
                throw new RuntimeException("Unable to perform " + StackingContainer.BLOCK_VIEW + " due to " + e);
            } 
        }
    }
    
    private void blockCommandActivators() {
        CommandActivator[] activators = getCommandActivators();
        for(int i = 0; i < activators.length; i++) {
            activators[i].setBlocked(true);
        }
    }
    
    /**
     * Mirrors doBlockView in the same order: the container first for the root, then this view's
     * activators, then the child views.
     */
    protected void doUnblockView() {
        if(isRootComponent()) {
            containerUnblockView();
        }
        
        unblockCommandActivators();

        com.raltetro.quasar.component.Component[] children = getChildComponents();
        for(int i = 0; i < children.length; i++) {
            ((SwingView)children[i]).unblockViewEvents();
        }
    }

    /**
     * Focus is restored only when the container offered the unblock command, and only after that
     * command has run.
     */
    private void containerUnblockView() {
        ViewContainer container = (ViewContainer)getContainer();
        if(container != null) {
            if(getContainer().hasCommand(SwingViewContainer.UNBLOCK_VIEW)) {
                try {
                    getContainer().performCommand(SwingViewContainer.UNBLOCK_VIEW, new Keywords("view", this));
                } catch (DisabledCommandException e) {
                    throw new RuntimeException("Trying to perform disabled command " + e.getCommandIdentifier());
                } catch (NoSuchCommandException e) {
                    Assertion.fail("Internal error detected");
                } catch (ComponentException e) {
                    throw new RuntimeException("Unable to perform " + SwingViewContainer.UNBLOCK_VIEW + " due to " + e);
                } 
                restoreFocus();
            }
        }
    }
    
    private void unblockCommandActivators() {
        CommandActivator[] activators = getCommandActivators();
        for(int i = 0; i < activators.length; i++) {
            activators[i].setBlocked(false);
        }
    }
    
    /**
     * Builds the key stroke triggers and attaches mouse listeners to the view's ui elements
     * for opening the context menu.
     */
    protected void installCommandActivators(ViewContainer container, Keywords arguments) {
        super.installCommandActivators(container, arguments);

        // - establish keystrokes that should trigger commands in view
        List strokesList = buildKeyStrokes();
        // Copies the list from buildKeyStrokes into an array; every entry must be a
        // KeyStrokeCommandTrigger or the cast throws.
        KeyStrokeCommandTrigger[] strokesArray = new KeyStrokeCommandTrigger[strokesList.size()];
        Iterator iterator = strokesList.iterator();
        int i = 0;
        while(iterator.hasNext()) {
            strokesArray[i++] = (KeyStrokeCommandTrigger)iterator.next();
        }
        keyStrokes = strokesArray;
        
        // - attach mouse listener to open view context menu
        MouseAdapter listener = new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                // Fires on release when the platform reports a popup trigger, or on any release
                // while the right-button modifier bit is set.
                if(event.isPopupTrigger() || 
                   ((event.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)) {
                    openContextMenu(event.getComponent(), event.getX(), event.getY());
                }
            }
        };
        // The same listener goes on the root widget and on each descendant outside nested views,
        // so a right-click anywhere in this view opens its own context menu. Widgets added after
        // this call get no listener.
        Iterator widgets = getUserInterfaceElements().iterator();
        while(widgets.hasNext()) {
            ((java.awt.Component)widgets.next()).addMouseListener(listener);
        }
    }
    
    /**
     * Returns the stored array itself; it is null until installCommandActivators runs.
     */
    public KeyStrokeCommandTrigger[] getKeyStrokes() {
        return keyStrokes;
    }
    
    /**
     * Returns an empty list; subclasses override this method to supply key strokes.
     *
     * @return List of KeyStrokeCommandTrigger
     */
    public List buildKeyStrokes() {
        return new ArrayList(0); 
    }
    
    /**
     * Hook for subclasses; null means no menu opens for the clicked component.
     */
    protected JPopupMenu makeContextMenu(Component component) {
        return null;
    }
    
    final void openContextMenu(Component component, int x, int y) {
        // The menu is built per click, so subclasses can vary it with the clicked component.
        JPopupMenu contextMenu = makeContextMenu(component);
        
        if(contextMenu != null) {
            /*
             * Enable all currently enabled commands in context menu.
             */
            updateMenuActivators(contextMenu);
            contextMenu.show(component, x, y);
        }
    }
    
    private void updateMenuActivators(JPopupMenu menu) {
        updateMenuActivators(menu.getSubElements());
    }
    
    private void updateMenuActivators(JMenu menu) {
        updateMenuActivators(menu.getMenuComponents());
    }
    
    /**
     * Walks menu items recursively through submenus. Each JComponent item carrying a
     * SwingCommandActivator is asked to enable or disable itself according to isCommandEnabled for
     * its command, then told to update its enabled state. Items without an activator are left
     * alone.
     */
    private void updateMenuActivators(Object[] menuItems) {
        CommandActivator activator = null;
        
        for(int i = 0; i < menuItems.length; i++) {
            Object menuItem = menuItems[i];
            
            if(menuItem instanceof JMenu)  {
                updateMenuActivators((JMenu)menuItem);
            } else if(menuItem instanceof JComponent){
                try {
                    activator = SwingCommandActivator.getCommandActivator((JComponent)menuItem);
                    if(activator != null) {
                        activator.requestEnable(isCommandEnabled(activator.getCommand()),this);
                        activator.updateEnabledState();
                    }
                } catch (NoSuchCommandException e) {
                    throw new RuntimeException("Activator for unknown command " + activator.getCommand() + " detected in context menu of " + this);
                } 
            }
        }
    }
    
    /**
     * Updates the enabled state of each activator, then commits each child view the same way, so
     * one call on a root refreshes the whole view tree.
     */
    protected void commitCommandSetup() {
        CommandActivator[] activators = getCommandActivators();
        for(int i = 0; i < activators.length; i++) {
            activators[i].updateEnabledState();
        }

        com.raltetro.quasar.component.Component[] children = getChildComponents();
        for(int i = 0; i < children.length; i++) {
            ((SwingView)children[i]).commitSetup();
        }
    }
    
    public void commitSetup() {
        commitCommandSetup();
    }
}
