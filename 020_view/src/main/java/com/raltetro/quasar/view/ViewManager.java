package com.raltetro.quasar.view;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.CommandControllerManager;
import com.raltetro.quasar.component.CommandControllerNotFoundException;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.StandardCommandControllerManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <B>ViewManager.java</B> :
 * Manages views and view containers on top of a delegate
 *  <B>CommandControllerManager</B>.
 */
public class ViewManager
    extends StandardCommandControllerManager
{
    /**
     * These are answer codes. The three answers take 0 to 2, and UNKNOWN is -1, outside that
     * range.
     */
    public static final int YES = 0;
    public static final int NO = 1;
    public static final int CANCEL = 2;
    public static final int UNKNOWN = -1;
    
    /**
     * This is set by initialize, so the last initialized manager wins; it stays null until one is
     * initialized.
     */
    private static ViewManager viewManager = null;

    /**
     * User interface type.
     * <P>
     * It is initialized from the keywords passed
     *  to the initialize() method and must not be null.
     */
    private UserInterfaceType userInterfaceType;

    private CommandControllerManager delegate;

    private DialogManager dialogManager;
    
    private ViewOpener viewOpener;
    
    private ViewServerStarter viewServerStarter;

    /**
     * The counter is incremented before use, so the first transaction ID is "V1", then "V2".
     */
    private long nextTransactionID = 0;

    /**
     * This map holds either a ViewContainer or a ContainerGenerator per view class. It is not
     * synchronized, unlike most lookups here.
     */
    private final HashMap defaultContainers = new HashMap(7);
    
    public ViewManager(Keywords arguments) {
        super(arguments);
    }
    
    /**
     * All collaborators are read from the keywords first, then checked. A missing required one
     * fails here, before the delegate or the static instance is touched.
     */
    protected void initialize(Keywords arguments) {
        super.initialize(arguments);
        delegate = (CommandControllerManager)arguments.getValue("delegate");
        viewServerStarter = (ViewServerStarter)arguments.getValue("viewServerStarter");
        viewOpener = (ViewOpener)arguments.getValue("viewOpener");
        dialogManager = (DialogManager)arguments.getValue("dialogManager");
        userInterfaceType = (UserInterfaceType)arguments.getValue("userInterfaceType");
        // viewServerStarter is deliberately not checked; when it is null, the view-server methods
        // throw UnsupportedOperationException.
        Assertion.checkNotNull(delegate, "delegate");
        Assertion.checkNotNull(viewOpener, "viewOpener");
        Assertion.checkNotNull(dialogManager, "dialogManager");
        Assertion.checkNotNull(userInterfaceType, "userInterfaceType");
        // The delegate is told this manager before the instance is published statically.
        delegate.updateState(new Keywords("manager", this));
        // This is reached only after every check has passed, so a failed initialization leaves the
        // previous static instance in place.
        viewManager = this;
    }

    public static final ViewManager getViewManager() {
        return viewManager;
    }
    
    /**
     * @return The user interface type given at initialization.
     */
    public UserInterfaceType getUserInterfaceType() {
        Assertion.checkNotNull(userInterfaceType, "userInterfaceType");
        return userInterfaceType;
    }

    public final DialogManager getDialogManager() {
        return dialogManager;
    }

    public final CommandControllerManager getDelegate() {
        return delegate;
    }
    
    public ViewServerStarter getViewServerStarter() {
        return viewServerStarter;
    }
    
    public ViewOpener getViewOpener() {
        return viewOpener;
    }
    
    /**
     * Get the <B>ViewContainer</B> known by the delegate
     *  <B>CommandControllerManager</B> with the argument ID.
     */
    public synchronized ViewContainer getContainer(Serializable containerID)
        throws ContainerNotFoundException
    {
        // A missing controller becomes ContainerNotFoundException. A controller that is not a
        // ViewContainer throws ClassCastException instead.
        try {
            return (ViewContainer)getCommandController(containerID);
        } catch (CommandControllerNotFoundException cex) {
            throw new ContainerNotFoundException("Container with ID " + containerID + " not found");
        }
    }
    
    /**
     * Get the <B>View</B> known by the delegate
     *  <B>CommandControllerManager</B> with the argument ID.
     */
    public synchronized View getView(Serializable viewID)
    	throws ViewNotFoundException
    {
        try {
            return (View)getCommandController(viewID);
        } catch (CommandControllerNotFoundException cex) {
            throw new ViewNotFoundException("View with ID " + viewID + " not found");
        }
    }

    /**
     * Get the default container for this kind of view.
     * <P>
     * The container (or container generator) registered for the view's
     *  class or its nearest superclass is used.
     * 
     * @param view The view for which a default container must
     *  be provided by this manager.
     * @param viewOpenArgs These arguments are for opening the view.
     * 
     * @return The default container or <i>null</i> if there is none
     *  for this view.
     */
    public ViewContainer getDefaultContainer(View view, Keywords viewOpenArgs)
        throws ComponentException
    {
        // The runtime class is used, so a registration for the view's own subclass wins over one
        // for a superclass.
        return getDefaultContainer(view.getClass(), viewOpenArgs);
    }
    
    public ViewContainer getDefaultContainer(Class viewClass, Keywords viewOpenArgs)
        throws ComponentException
    {
        // The search tries the exact class, then each superclass up to Object, then the entry
        // registered for null (the default for every class), and returns null past that. For
        // example, with an entry for A only, looking up B extends A misses B and hits A.
        // Interfaces are never visited. A generator is called on every hit.
        for (Object result = defaultContainers.get(viewClass); ; result = defaultContainers.get(viewClass)) {
            if (result == null) {
                if (viewClass == null) {
                    return null;
                }
                viewClass = viewClass.getSuperclass();
            } else {
                if (result instanceof ViewContainer) {
                    return (ViewContainer)result;
                } else {
                    return ((ContainerGenerator)result).makeContainer(viewOpenArgs);
                }
            }
        }
    }	
    
    /**
     * viewOpenArgs is not used. A second registration for the same class replaces the earlier
     * container or generator.
     */
    public void setDefaultContainer(Class viewClass, Keywords viewOpenArgs, ViewContainer container) {
        Assertion.checkNotNull(container, "container");
        defaultContainers.put(viewClass, container);
    }
    
    public void setDefaultContainer(Class viewClass, Keywords viewOpenArgs, ContainerGenerator generator) {
        Assertion.checkNotNull(generator, "generator");
        defaultContainers.put(viewClass, generator);
    }
    
    /**
     * This checks the exact class only, with no superclass search, so it can be false where
     * getDefaultContainer still finds one.
     */
    public boolean hasDefaultContainer(Class viewClass) {
        return (defaultContainers.get(viewClass) != null);
    }

    public View makeView(String viewClass, Keywords createArgs)
        throws ComponentException
    {
        return (View)makeCommandController(viewClass, createArgs);
    }
	
    public View makeView(Class viewClass, Keywords createArgs)
        throws ComponentException
    {
        return (View)makeCommandController(viewClass, createArgs);
    }
	
    public ViewContainer makeViewContainer(String containerClass, Keywords createArgs)
        throws ComponentException
    {
        return (ViewContainer)makeCommandController(containerClass, createArgs);
    }
	
    public ViewContainer makeViewContainer(Class containerClass, Keywords createArgs)
        throws ComponentException
    {
        return (ViewContainer)makeCommandController(containerClass, createArgs);
    }
    
    /**
     * Create a new <B>View</B> object of the class given as argument.
     * <BR>
     * Then make it <I>open</I> by calling the <B>viewOpener</B>
     *  instance.
     * 
     * @param viewClass The new view's class. It must implement <B>View</B>.
     * @param openArgs The arguments for the opening operation. If the
     *  <I>container</I> keyword is missing or its value is not
     *  a valid ID for the {@link #getContainer} method, the default
     *  container for the view is used.
     * 
     * @return A new <B>View</B> object of the type <I>viewClass</I>.
     */
    public View openView(Class viewClass, Keywords openArgs)
        throws ComponentException
    {
        return openView(viewClass, openArgs, null);
    }

    /**
     * Create a new <B>View</B> object of the class given as argument.
     * <BR>
     * Then make it <I>open</I> by calling the <B>viewOpener</B>
     *  instance.
     * 
     * @param viewClass The new view's class. It must implement <B>View</B>.
     * @param openArgs The arguments for the opening operation. If the
     *  <I>container</I> keyword is missing or its value is not
     *  a valid ID for the {@link #getContainer} method, the default
     *  container for the view is used.
     * @param resultProcessor The result processor passed with the
     *  arguments, or <i>null</i>.
     * 
     * @return A new <B>View</B> object of the type <I>viewClass</I>.
     */
    public View openView(Class viewClass, Keywords openArgs, ResultProcessor resultProcessor)
        throws ComponentException
    {
        // This changes the caller's keywords. "root" is added before creation so that makeView
        // sees it.
        openArgs.addValue("root", Boolean.TRUE);
        View view = makeView(viewClass, openArgs);
        openView(view, openArgs, resultProcessor);
        return view;
    }

    /**
     * @param viewClassName The FQCN of a class implementing <B>View</B>.
     * 
     * @see #openView(Class, Keywords)
     */
    public View openView(String viewClassName, Keywords openArgs)
        throws ComponentException
    {
        return openView(viewClassName, openArgs, null);
    }

    /**
     * @param viewClassName The FQCN of a class implementing <B>View</B>.
     */
    public View openView(String viewClassName, Keywords openArgs, ResultProcessor resultProcessor)
    	throws ComponentException
    {
        try {
            // ClassNotFoundException becomes an unchecked RuntimeException; the trace is printed
            // only at MEDIUM tracing.
            return openView(Class.forName(viewClassName), openArgs, resultProcessor);
        } catch (ClassNotFoundException e) {
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
                e.printStackTrace(Debug.getPrintStream());
            }
            throw new RuntimeException("Class " + viewClassName + " not found");
        }
    }

    /**
     * Open the <I>existing</I> view in the container, by calling
     * the viewOpener and give it the arguments.
     */
    public void openView(View view, Keywords openArgs)
        throws ComponentException
    {
        openView(view, openArgs, null);
    }

    /**
     * Open the <I>existing</I> view in the container, by calling
     * the viewOpener and give it the arguments.
     * 
     * @param openArgs The arguments for the opening operation. If the
     *  <I>container</I> keyword is missing or its value is not
     *  a valid ID for the {@link #getContainer} method, the default
     *  container for the view is used.
     * @param resultProcessor The result processor passed with the
     *  arguments, or <i>null</i>.
     */
    public void openView(View view, Keywords openArgs, ResultProcessor resultProcessor)
    	throws ComponentException
    {
        // On entry "container" holds an ID. It is replaced by the container object itself before
        // the opener sees the keywords.
        Serializable containerID = (Serializable)openArgs.getValue("container");
        ViewContainer container = null;
        
        // if there is a result processor pass it on with the arguments
        if( resultProcessor != null )
        	openArgs.addValue("resultProcessor", resultProcessor );
        // The result processor stays in the caller's keywords after a successful open; it is
        // removed only when no container is found.
        try {
            // A missing ID is handled like an unknown ID, so both fall back to the default
            // container.
            if (containerID == null) {
                throw new ContainerNotFoundException();
            }
            container = getContainer(containerID);
            openArgs.setValue("container", container);
            viewOpener.openView(view, openArgs);
        }
        catch (ContainerNotFoundException cx) {
            // A ContainerNotFoundException thrown by viewOpener.openView also lands here, and the
            // view is then opened in the default container.
            container = getDefaultContainer(view, openArgs);
            if (container != null) {
                openArgs.setValue("container", container);
                viewOpener.openView(view, openArgs);
            } else {
                openArgs.removeValue("resultProcessor");
                throw new ContainerNotFoundException("No view container found for opening " + view);
            }
        }
    }
    
    public Object openViewAndWait(Class viewClass, Keywords openArgs)
        throws ComponentException
    {
        // As in openView, "root" is added to the caller's keywords before the view is created.
        openArgs.addValue("root", Boolean.TRUE);
        View view = makeView(viewClass, openArgs);
        return openViewAndWait(view, openArgs);
    }
    
    public Object openViewAndWait(String viewClassName, Keywords openArgs)
    	throws ComponentException
    {
        try {
            return openViewAndWait(Class.forName(viewClassName), openArgs);
        } catch (ClassNotFoundException e) {
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
                e.printStackTrace(Debug.getPrintStream());
            }
            throw new RuntimeException("Class " + viewClassName + " not found");
        }
    }

    public Object openViewAndWait(View aview, Keywords openArgs)
		throws ComponentException
    {
        // The container lookup and fallback follow openView, but the opener's result is returned.
        Serializable containerID = (Serializable)openArgs.getValue("container");
        ViewContainer container = null;
        
        try {
            if (containerID == null) {
                throw new ContainerNotFoundException();
            }
            container = getContainer(containerID);
            openArgs.setValue("container", container);
            return viewOpener.openViewAndWait(aview, openArgs);
        }
        catch (ContainerNotFoundException cx) {
            container = getDefaultContainer(aview, openArgs);
            if (container != null) {
                openArgs.setValue("container", container);
                return viewOpener.openViewAndWait(aview, openArgs);
            }
            // This removes any result processor the caller put in openArgs; this method never adds
            // one.
            openArgs.removeValue("resultProcessor");
            throw new ContainerNotFoundException("No view container found for opening " + aview);
        }
    }
    
    /**
     * The dialog methods forward to dialogManager. The overloads taking a ResultProcessor return
     * nothing, so their answer can reach the caller only through it.
     */
    public void openAlertDialog(String message, boolean error) {
        dialogManager.openAlertDialog(message, error);
    }
    
    public void openAlertDialog(String message, boolean error, ResultProcessor resultProcessor) {
        dialogManager.openAlertDialog(message, error, resultProcessor);
    }
    
    public String openInputDialog(String message) {
        return dialogManager.openInputDialog(message);
    }
    
    public void openInputDialog(String message, ResultProcessor resultProcessor) {
        dialogManager.openInputDialog(message, resultProcessor);
    }
    
    public int openConfirmDialog(String message, boolean cancelable) {
        return dialogManager.openConfirmDialog(message, cancelable);
    }
    
    public void openConfirmDialog(String message, boolean cancelable, ResultProcessor resultProcessor) {
        dialogManager.openConfirmDialog(message, cancelable, resultProcessor);
    }
    
    public String openChoiceDialog(String message, String[] cchoices, String defaultChoice) {
        return dialogManager.openChoiceDialog(message, cchoices, defaultChoice);
    }
    
    public void openChoiceDialog(String message, String[] cchoices, String defaultChoice, ResultProcessor resultProcessor) {
        dialogManager.openChoiceDialog(message, cchoices, defaultChoice, resultProcessor);
    }
    
    /**
     * Enlist the given container in this <B>ViewManager</B>.
     */
    public synchronized void enlistContainer(ViewContainer container) {
        enlistCommandController(container);
    }
    
    /**
     * Delist the given container from this <B>ViewManager</B>.
     */
    public synchronized void delistContainer(ViewContainer container) {
        delistCommandController(container);
    }
    
    /**
     * Enlist the given view in this <B>ViewManager</B>.
     * 
     * @param view The concerned view.
     */
    public synchronized void enlistView(View view) {
        enlistCommandController(view);
    }
    
    /**
     * Delist the given view from this <B>ViewManager</B>.
     * 
     * @param view The concerned view.
     */
    public synchronized void delistView(View view) {
        delistCommandController(view);
    }
    
    /**
     * Create a new <B>ViewTransaction</B> with a new sequential ID.
     * 
     * @return The new ViewTransaction instance.
     */
    public synchronized ViewTransaction beginTransaction() {
        // The method is synchronized so concurrent callers never get the same ID.
        return new ViewTransaction("V"+(++nextTransactionID));
    }
    
    /**
     * Commit this view transaction.
     * 
     * <P>
     * @param tx the non-null instance of <B>ViewTransaction</B>
     *  instance.
     */
    public void commitTransaction(ViewTransaction tx) {
    }
    
    /**
     * Roll back this view transaction.
     * 
     * <P>
     * @param tx the non-null instance of <B>ViewTransaction</B>
     *  instance.
     */
    public void rollbackTransaction(ViewTransaction tx) {
    }
    
    
    /* Some ViewServerStarter-forwarding methods.
     */
    public Keywords startViewServer(View view, Keywords args)
    	throws ComponentException
    {
        // The view-server methods need a starter. Without one they throw the unchecked
        // UnsupportedOperationException, not a ComponentException.
        if (viewServerStarter != null) {
            return viewServerStarter.startViewServer(view, args);
        } else {
            throw new UnsupportedOperationException("ViewServers not supported by "+this+" !");
        }
    }
    
    public void stopViewServer(View view, Keywords args)
    	throws ComponentException
    {
        if (viewServerStarter != null) {
            viewServerStarter.stopViewServer(view, args);
            return;
        } else {
            throw new UnsupportedOperationException("ViewServers not supported by "+this+" !");
        }
    }

    public CommandController getViewServer(View view, Serializable id)
    	throws ComponentException
    {
        if (viewServerStarter != null) {
            return viewServerStarter.getViewServer(view, id);
        } else {
            throw new UnsupportedOperationException("ViewServers not supported by "+this+" !");
        }
    }

    
    /*
     * These methods are forwarders for the delegate <B>CommandControllerManager</B> instance.
     */ 
    
    public synchronized void enlistCommandController(CommandController aview) {
        // These overrides send registration and lookup to the delegate, so getContainer and
        // getView search the delegate's controllers.
        delegate.enlistCommandController(aview);
    }
    
    public synchronized void delistCommandController(CommandController aview) {
        delegate.delistCommandController(aview);
    }
    
    
    /**
     * Unlike enlist and delist, this lookup is not synchronized; getContainer and getView add the
     * lock themselves.
     */
    public CommandController getCommandController(Serializable controllerID)
    	throws CommandControllerNotFoundException
    {
        return delegate.getCommandController(controllerID);
    }
    
    public CommandController[] getCommandControllers() {
        return delegate.getCommandControllers();
    }
    
    public  Serializable generateCommandControllerID() {
        return delegate.generateCommandControllerID();
    }
    
    public void registerSingleton(Class type, Object singleton) {
        delegate.registerSingleton(type, singleton);
    }
    
    public Object getSingleton(Class type) {
        return delegate.getSingleton(type);
    }
    
    
    /**
     * A generator receives the open arguments of the view being opened and is called on every
     * default-container lookup that reaches it.
     */
    public interface ContainerGenerator {
        ViewContainer makeContainer(Keywords viewOpenArgs)
            throws ComponentException;
    }
}
