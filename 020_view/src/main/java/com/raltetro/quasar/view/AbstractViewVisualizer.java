package com.raltetro.quasar.view;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.CustomizerManager;
import com.raltetro.quasar.util.Arrays;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

//==============================================================================
/**
 * Abstract implementation for ViewVisualizer.
 */
public abstract class AbstractViewVisualizer
	implements ViewVisualizer, ViewLifeCycleListener
{
///////////////////////////////////////////////////////////////////////////////
// Instance variables //
//////////////////////
	/**
	 * The visualized view.
	 */
	private View			view;

	/**
	 * The visual representation of this visualizer.
	 */
	private Object			visualRepresentation;

	/**
	 * The children visualizer.
	 */
	private ViewVisualizer[]	children = new ViewVisualizer[0];

	/**
	 * The parent visualizer.
	 */
	private ViewVisualizer		parent = null;

	/**
	 * Is this visualizer running ?
	 */
	private boolean			isRunning = false;

	/**
	 * Is this visualizer complete ?
	 * (i.e; parent or child structure is built)
	 */
	private boolean			isComplete = false;

	/**
	 * Is this visualizer customized ?
	 */
	private boolean			isCustomized = false;

///////////////////////////////////////////////////////////////////////////////
// Constructors //
////////////////
	/**
	 * Construct a view visualizer for the specified view.
	 *
	 * @param		view
	 * 			the view which is visualized by this visualizer
	 */
	public AbstractViewVisualizer(View view)
	{
		// This constructor keeps nothing. The view is set in initialize from the arguments given
		// to startup.
		this(new Keywords("view", view));
	}

	/**
	 * Construct a view visualizer with the specified arguments.
	 *
	 * @param		arguments
	 * 			the specific arguments of the view which is
	 * 			visualized by this visualizer.
	 */
	public AbstractViewVisualizer(Keywords arguments)
	{
	}

///////////////////////////////////////////////////////////////////////////////
// Operations //
//////////////
	public void startup(Keywords arguments)
	{
		// Startup runs only while not running, so repeated calls have no effect.
		if (! isRunning)
		{
			// initialize comes before doStartup, so that a "visualRepresentation" argument is in
			// place before the representation would be made.
			initialize(arguments);
			doStartup(arguments);
			setRunning(true);
		}
	}

	/**
	 * Initialize this visualizer.
	 *
	 * @param		arguments
	 * 			the specific arguments of the view which is
	 * 			visualized by this visualizer.
	 */
	protected void initialize(Keywords arguments)
	{
//////// Set the view.
		setView((View) arguments.getValue("view"));

//////// Set the visual representation.
		visualRepresentation = arguments.getValue("visualRepresentation");
	}

	/**
	 * Startup the view visualizer.
	 *
	 * @param		arguments
	 * 			the specific arguments of the view which is
	 * 			visualized by this visualizer.
	 */
	protected void doStartup(Keywords arguments)
	{
		// The default makeVisualRepresentation returns null, so the representation stays null
		// unless a subclass overrides it or one is supplied.
		if (visualRepresentation == null)
		{
			visualRepresentation = makeVisualRepresentation();
		}
	}

	public boolean isRunning()
	{
		return isRunning;
	}

	/**
	 * Set the running state of this object.
	 *
	 * @param		isRunning
	 * 			the running state to set of this object.
	 */
	protected final void setRunning(boolean isRunning)
	{
		this.isRunning = isRunning;
	}

	public final View getView()
	{
		return view;
	}

	/**
	 * The lifecycle listener registration moves from the old view to the new one. Passing null
	 * only detaches.
	 */
	public void setView(View view)
	{
//////// If we already have a view, removes it from its listener list.
		if (this.view != null)
		{
			this.view.removeViewLifeCycleListener(this);
		}

		this.view = view;

		if (view != null)
		{
			view.addViewLifeCycleListener(this);
		}
	}

	public void addChildView(View child, Keywords arguments)
	{
		// Before the structure is complete, added child views are ignored, because buildStructure
		// picks them up later. provideChildVisualizer may build the child's visualizer before
		// hasViewVisualizer is checked.
		if (isComplete)
		{
			ViewVisualizer	childVisualizer =
				provideChildVisualizer(child, arguments);

			if (child.hasViewVisualizer())
			{
				addChildVisualizer(childVisualizer, arguments);
				childVisualizer.buildVisualizerStructure(arguments);
			}
		}
	}

	public void removeChildView(View child, Keywords arguments)
	{
		if (child.hasViewVisualizer())
		{
			removeChildVisualizer(child.getViewVisualizer(), arguments);
		}
	}

	public final ViewVisualizer[] getChildVisualizers()
	{
		return children;
	}

	public final ViewVisualizer getParentVisualizer()
	{
		return parent;
	}

	/**
	 * Setting any parent, null included, marks this visualizer complete.
	 */
	public final void setParentVisualizer(ViewVisualizer parent)
	{
		this.parent = parent;
		this.isComplete = true;
	}

	/**
	 * The child is stored and linked to this parent before addChildRepresentation runs. Removal
	 * undoes these steps in reverse order.
	 */
	public void addChildVisualizer(ViewVisualizer child, Keywords arguments)
	{
		children = (ViewVisualizer[]) Arrays.add(ViewVisualizer.class, children, child);
		child.setParentVisualizer(this);
		addChildRepresentation(child, arguments);
	}

	public void removeChildVisualizer(ViewVisualizer child, Keywords arguments)
	{
		removeChildRepresentation(child, arguments);
		child.setParentVisualizer(null);
		children = (ViewVisualizer[]) Arrays.remove(ViewVisualizer.class, children, child);
	}

	/**
	 * A root visualizer never receives setParentVisualizer, so it becomes complete here, after its
	 * whole subtree is built.
	 */
	public final void buildVisualizerStructure(Keywords arguments)
	{
		buildStructure(arguments);
		if (this.getView().isRootComponent())
		{
//////////// If it is the root component, set complete to true.
			this.isComplete = true;
		}
	}

	/**
	 * The tree is built depth first: each child is attached before its own subtree is built. Every
	 * child component is cast to View.
	 */
	protected void buildStructure(Keywords arguments)
	{
		Component[]	childViews = this.getView().getChildComponents();

		for (int i = 0; i < childViews.length; i++)
		{
//////////// Add a child visualizer for the view if there is one.
			ViewVisualizer	childVisualizer =
				provideChildVisualizer((View) childViews[i], arguments);

			if (childVisualizer != null)
			{
				this.addChildVisualizer(childVisualizer, arguments);
				childVisualizer.buildVisualizerStructure(arguments);
			}
		}
	}

	/**
	 * An existing visualizer is reused. Otherwise one is built, and the result may be null.
	 */
	protected ViewVisualizer provideChildVisualizer(View child,
		Keywords arguments
	){
		ViewVisualizer	childVisualizer = child.getViewVisualizer();

		if (childVisualizer == null)
		{
			childVisualizer = child.buildViewVisualizer(arguments);
		}

		return childVisualizer;
	}

	public ViewVisualizer getRootVisualizer()
	{
		if (parent == null)
		{
			return this;
		}

		return parent.getRootVisualizer();
	}

	public boolean isRootVisualizer()
	{
		return parent == null;
	}

	public final Object getVisualRepresentation()
	{
		return visualRepresentation;
	}

	public void setVisualRepresentation(Object element)
	{
		visualRepresentation = element;
	}

	public final Collection getUserInterfaceElements()
	{
		ArrayList	elements = new ArrayList();

		getUserInterfaceElements(getVisualRepresentation(), elements);

		return elements;
	}

	/**
	 * Elements are collected in pre-order, each before its children. A null representation is
	 * still added as one element.
	 */
	private final void getUserInterfaceElements(Object element,
		Collection elements
	){
		elements.add(element);

		Collection	children = getUserInterfaceElementChildren(element);

		if (children != null)
		{
			Iterator	childrenIterator = children.iterator();

			while (childrenIterator.hasNext())
			{
				getUserInterfaceElements(childrenIterator.next(), elements);
			}
		}
	}

	/**
	 * Returning null marks the element as a leaf, so by default only the visual representation
	 * itself is collected.
	 */
	public Collection getUserInterfaceElementChildren(Object element)
	{
		return null;
	}

	public Object makeVisualRepresentation()
	{
		return null;
	}

	public void addChildRepresentation(ViewVisualizer child, Keywords arguments)
	{
	}

	public void removeChildRepresentation(ViewVisualizer child,
		Keywords arguments
	){
	}

	public List buildMenus()
	{
		return new ArrayList(0);
	}

	public List buildTools()
	{
		return new ArrayList(0);
	}

	public List buildLocalControls()
	{
		return new ArrayList(0);
	}

	public void registerCommandActivators()
	{
	}

	public void unregisterCommandActivators()
	{
	}

	public boolean hasFocus()
	{
		return false;
	}

	public void storeFocus()
	{
	}

	public void restoreFocus()
	{
	}

	public void bindObject(Object object, Keywords arguments)
	{
		bindViewObject(object, arguments);
	}

	public void bindViewObject(Object object, Keywords arguments)
	{
	}

	public void unbindObject(Keywords arguments)
	{
		unbindViewObject(arguments);
	}

	public void unbindViewObject(Keywords arguments)
	{
	}

	public void updateObject(Keywords arguments) throws ViewObjectException
	{
	}

	/**
	 * Pending enable requests are applied for every activator of every command on this view, then
	 * recursively for each child visualizer.
	 */
	public void commitCommandSetup()
	{
		View	view = this.getView();
		Iterator	commands = view.getCommands().iterator();

		while (commands.hasNext())
		{
			Command	command = (Command) commands.next();
			CommandActivator[]	commandActivators =
				view.getCommandActivators(command);

			for (int i = 0; i < commandActivators.length; i++)
			{
				commandActivators[i].updateEnabledState();
			}
		}

		ViewVisualizer[]	children = this.getChildVisualizers();

		for (int i = 0; i < children.length; i++)
		{
			children[i].commitCommandSetup();
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Customizable operations //
///////////////////////////
	public String getCustomizePropertiesName()
	{
		return null;
	}

	/**
	 * Get the customize properties of the visualized component.
	 *
	 * @return		the customize properties.
	 */
	protected CustomizeProperties getCustomizeProperties()
	{
		// Customize properties are looked up only when a subclass returns a non-null name.
		if (this.getCustomizePropertiesName() != null)
		{
			return getView().getCommandControllerManager()
				.getCustomizeProperties(this.getCustomizePropertiesName());
		}

		return null;
	}

	/**
	 * Get the customizer manager of the view.
	 *
	 * @return		the customizer manager.
	 */
	protected CustomizerManager getCustomizerManager()
	{
		return getView().getCommandControllerManager()
			.getCustomizerManager();
	}

	/**
	 * Get the isCustomized property.
	 *
	 * @return		the isCustomized property.
	 */
	protected boolean isCustomized()
	{
		return isCustomized;
	}

	/**
	 * Set the isCustomized property.
	 */
	protected void setCustomized()
	{
		this.isCustomized = true;
	}

	public void customize(CustomizeProperties superCustomizeProperties,
		boolean force
	){
	}

///////////////////////////////////////////////////////////////////////////////
// ViewLifeCycleListener implementation //
////////////////////////////////////////
	/**
	 * This method does nothing when the visualized view is starting up.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public final void startingUp(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is started up.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void startedUp(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is shutting down.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void shuttingDown(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is shut down.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void shutDown(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is opening.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void opening(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is opened.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void opened(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is closing.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void closing(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is closed.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void closed(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is activating.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void activating(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is activated.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void activated(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is deactivating.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void deactivating(ViewLifeCycleEvent event)
	{
	}

	/**
	 * This method does nothing.  Subclasses can override it to take
	 * specific actions when the visualized view is deactivated.
	 *
	 * @param		event
	 * 			the event object.
	 */
	public void deactivated(ViewLifeCycleEvent event)
	{
	}

///////////////////////////////////////////////////////////////////////////////
// Class members //
/////////////////
}
