package com.raltetro.quasar.view;

import com.raltetro.quasar.component.Customizable;
import com.raltetro.quasar.lang.Keywords;

import java.util.Collection;
import java.util.List;

/**
 * This interface describes a visualizer for a view.
 * Visualizers are used to reflect the state of views visually
 * and they react on events occuring within the view and
 * pass them accordingly to the view.
 */
public interface ViewVisualizer extends Customizable {
    /**
     * Return the view being watched by the visualizer.
     *
     * @return The view
     */
    View getView();

    /**
     * Set the view being watched by the visualizer.
     *
     * @param view The view
     */
    void setView(View view);

    /**
     * Prepare this visualizer for use with the given view.
     *
     * @param arguments Keywords with arguments for the startup.
     */
    void startup(Keywords arguments);

    /**
     * Indicate whether this visualizer has been started.
     *
     * @return <code>true</code> if the visualizer has already been started up with
     *         a call to {@link #startup(Keywords)}, <code>false</code> otherwise
     */
    boolean isRunning();

    /**
     * Add a secondary view to be referenced by the visualizer.
     *
     * @param view The secondary view
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void addChildView(View view, Keywords arguments);

    /**
     * Remove a secondary view from being referenced by the visualizer.
     *
     * @param view The secondary view
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void removeChildView(View view, Keywords arguments);

    /**
     * Return child visualizers of this visualizer.
     * These visualizers are responsible to display the visual representations of the children
     * of the view of this visualizer.
     *
     * @return The child visualizers
     */
    ViewVisualizer[] getChildVisualizers();

    /**
     * Return the parent visualizer of this visualizer.
     *
     * @return The parent visualizer
     */
    ViewVisualizer getParentVisualizer();

    /**
     * Set the parent visualizer of this visualizer.
     *
     * @param visualizer The parent visualizer
     */
    void setParentVisualizer(ViewVisualizer visualizer);

    /**
     * Connect a child visualizer to this visualizer.
     * Visualizers are at least used to define window hierarchies.
     *
     * @param visualizer The child visualizer
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void addChildVisualizer(ViewVisualizer visualizer, Keywords arguments);

    /**
     * Disconnect a child visualizer to this visualizer.
     *
     * @param visualizer The child visualizer
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void removeChildVisualizer(ViewVisualizer visualizer, Keywords arguments);

    /**
     * Build the structure of this visualizer.
     *
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void buildVisualizerStructure(Keywords arguments);

    /**
     * Return the root visualizer which is the ultimate parent of this visualizer
     * or this visualizer itself if it doesn't have parent visualizers.
     *
     * @return The root visualizer
     */
    ViewVisualizer getRootVisualizer();

    /**
     * Return <code>true</code> if this visualizer is the root visualizer.
     *
     * @return <code>true</code> if this visualizer is the root visualizer, <code>false</code> otherwise
     */
    boolean isRootVisualizer();

    /**
     * Return the elements of this visualizer that themselves represent
     * user interface elements (like menu items).
     *
     * @return The user interface elements
     */
    Collection getUserInterfaceElements();

    /**
     * Return the user interface element children of a given user interface element.
     *
     * @param element Parent element
     * @return The children of the parent element
     */
    Collection getUserInterfaceElementChildren(Object element);

    /**
     * Return the visual representation of the view (model).
     *
     * @return Object defining the visual representation (a JComponent in the Swing implementation)
     */
    Object getVisualRepresentation();


    /**
     * Set the visual representation object of the view.
     *
     * @param theRepresentation Object defining the visual representation (a JComponent in the Swing implementation)
     */
    void setVisualRepresentation(Object theRepresentation);

    /**
     * Create a new visual representation from the given view (model).
     *
     * @return Object defining the visual representation (a JComponent in the Swing implementation)
     */
    Object makeVisualRepresentation();

    /**
     * Add a child visual representation to the visual representation.
     *
     * @param visualizer The view visualizer of the child representation
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void addChildRepresentation(ViewVisualizer visualizer, Keywords arguments);

    /**
     * Remove a child visual representation from the visual representation.
     *
     * @param visualizer The view visualizer of the child representation
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void removeChildRepresentation(ViewVisualizer visualizer, Keywords arguments);

    /**
     * Return the list of the menus of the view.
     *
     * @return The list of menus
     */
    List buildMenus();

    /**
     * Return the list of tools of the view.
     *
     * @return The list of tools
     */
    List buildTools();

    /**
     * Return the list of local controls of the view.
     *
     * @return The list of local controls
     */
    List buildLocalControls();

    /**
     * Register all locally defined command activators with the command manager.
     */
    void registerCommandActivators();

    /**
     * Unregister all command activators from the command manager.
     */
    void unregisterCommandActivators();

    /**
     * Suspend high-level involvement with the UI.
     * For example disable the glasspane (internally or the command controls of the view).
     */
    void blockView();

    /**
     * Undo the blocking of the view.
     */
    void unblockView();

    /**
     * Return whether the visual representation of the visualizer has the focus.
     *
     * @return <code>true</code> if the visualizer has the focus, <code>false</code> otherwise
     */
    boolean hasFocus();


    /**
     * Save the the unique focus of the view.
     * If there currently no view of the view having the focus no focus requests
     * are recorded.
     */
    void storeFocus();


    /**
     * Restore the unique focus of the view.
     * If a focus request has been recored it will be executed.
     */
    void restoreFocus();

    /**
     * Bind the given object to this visualizer.
     *
     * @param theObject The object
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void bindObject(Object theObject, Keywords arguments);

    /**
     * Unbind the current object from this visualizer.
     *
     * @param arguments Keywords with additional arguments (implementation specific)
     */
    void unbindObject(Keywords arguments);

    /**
     * Update the view by the current object of the visualizer.
     *
     * @param arguments Keywords with additional arguments (implementation specific)
     * @exception ViewObjectException indicated an inconsistency for an object to be written back
     */
    void updateObject(Keywords arguments) throws ViewObjectException;

    /**
     * Prepare the command setup for complex command activators
     * (e.g. menu contents or popup-menu contents)
     * before committing the coomand setup on the view.
     * 
     */
    void commitCommandSetup();
    
    /**
     * Hide the visual representation of the view.
     */
    void hideView();

    /**
     * Show the visual representation of the view.
     */
    void showView();
}
