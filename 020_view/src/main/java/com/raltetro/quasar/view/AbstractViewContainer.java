package com.raltetro.quasar.view;

import com.raltetro.quasar.component.AbstractComponentContainer;
import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandAdapter;
import com.raltetro.quasar.component.CommandEvent;
import com.raltetro.quasar.component.CommandListener;
import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract implementation of <tt>ViewContainer</tt> interface. It keeps
 * additional information for each installed view, such as modal view,
 * view label, etc.
 * <p>
 *
 * The following commands of component are overriden: <ul> <li> doStartup
 * <li> installComponent
 * <li> doInstall
 * <li> uninstallComponent
 * <li> doUninstall
 * </ul>
 *
 * Additionally, the following methods are added: <ul>
 * <li> activateView (this method is called to set given view active)
 * <li> deactivateView (opposite of previous one)
 * </ul>
 *
 * The following commands are additionally registered: <ul>
 * <li> ViewContainer.OPEN_VIEW
 * <li> ViewContainer.CONFIRM_VIEW
 * <li> ViewContainer.CANCEL_VIEW
 * <li> ViewContainer.CONFIRM_ACTIVE_VIEW
 * <li> ViewContainer.CANCEL_ACTIVE_VIEW
 * <li> ViewContainer.ACTIVATE_FIRST_VIEW (only if multiple views allowed)
 *   <li> ViewContainer.ACTIVATE_PREVIOUS_VIEW (only if multiple views allowed)
 *   <li> ViewContainer.ACTIVATE_NEXT_VIEW (only if multiple views allowed)
 *   <li> ViewContainer.ACTIVATE_LAST_VIEW (only if multiple views allowed)
 *   <li> ViewContainer.ACTIVATE_VIEW (only if multiple views allowed)
 *   <li> ViewContainer.ENABLE_COMMAND
 *   <li> ViewContainer.DISABLE_COMMAND </ul>
 *
 * @see View
 * @see ViewContainer
 * @see ViewContainerEvent
 * @see ViewContainerListener
 * @see CommandActivator
 *
 */
public abstract class AbstractViewContainer extends AbstractComponentContainer
                                            implements ViewContainer
{
   /** The view state which is used to keep additional information. */
   public static class ViewState {
      /** The view itself. */
      private View rootView;
      /** The view label (current). */
      private String viewLabel;
      /** Collection of all views that are considered a part of one single
       *  view object.
       */
      private final Collection allViews = new ArrayList();
      /** DisabledContainerCommands */
      private final Collection disabledContainerCommands =
         new ArrayList();
      /** Modal view blocked by that one. */
      private View modalView = null;
      /** Result processor. */
      private ResultProcessor resultProcessor = null;

      /**
       * This holds per-view data that the container keeps next to the view itself; one instance is
       * created per installed view by makeViewState.
       */
      public ViewState(View view) {
         rootView = view;
      }

      /** Gets modal view. */
      public View getModalView() {
         return modalView;
      }

      /** Sets modal view. */
      public void setModalView(View modalView) {
         this.modalView = modalView;
      }

      /** Gets root view of this view state. */
      public final View getRootView() {
         return rootView;
      }

      /** Gets label of the view. */
      public final String getViewLabel() {
         return viewLabel;
      }

      /** Sets label of the view. */
      public final void setViewLabel(String label) {
         viewLabel = label;
      }

      /** Gets result processor. */
      public ResultProcessor getResultProcessor() {
         return resultProcessor;
      }

      /** Sets result processor. */
      public void setResultProcessor(ResultProcessor resultProcessor) {
         this.resultProcessor = resultProcessor;
      }

      /**
       * Gets the collection of component's neighbour views. (These are
       * views that should create the single one from end user point of
       * view.)
       *
       * @return the collection of neighbour views
       */
      protected final Collection getAllViews() {
         return allViews;
      }

      /**
       * Gets the collection of disabled container commands.
       * @return collection of disabled container commands
       */
      public final Collection getDisabledContainerCommands() {
         return disabledContainerCommands;
      }


      /**
       * Adds command to list of disabled container commands.
       *
       * @param command command to disabled
       */
      public final synchronized void addDisabledContainerCommand(String command) {
         // Commands are stored as Symbols, so the String and Symbol forms of a name match the same
         // entry.
         disabledContainerCommands.add(Symbol.forName(command));
      }

      /**
       * Removes command from list of disabled container commands.
       *
       * @param command command to remove
       */
      public final synchronized void removeDisabledContainerCommand(String command) {
         disabledContainerCommands.remove(Symbol.forName(command));
      }
  }

////////////////////////////
// Declarations, Members
////////////////////////////
   protected static final int OPENING = 0;
   /**
    * These action codes select the callback in fireViewContainerEvent and must stay distinct.
    */
   protected static final int OPENED = 1;
   protected static final int CLOSING = 2;
   protected static final int CLOSED = 3;
   protected static final int ACTIVATING = 4;
   protected static final int ACTIVATED = 5;
   protected static final int DEACTIVATING = 6;
   protected static final int DEACTIVATED = 7;

   /**
    * These are positions for activateOtherView.
    */
   private static final int FIRST = 0;
   private static final int PREVIOUS = 1;
   private static final int NEXT = 2;
   private static final int LAST = 3;

   private boolean hasMultipleViews;

   /** Active view */
   private View activeView = null;

   /** The mapping of views and it's states. */
   private HashMap viewStates;

   /** Collection of all registered command activators. */
   private Collection commandActivators;

   /** The mapping of commands and corresponding activators. */
   private HashMap commandActivatorsMap;

   /** The list of registered listeners. */
   private ArrayList registeredListeners = null;


////////////////////////////
// Constructor & Initialization
////////////////////////////
   /** Constructs component with empty arguments */
   public AbstractViewContainer() throws ComponentException {
      this(new Keywords());
   }


   /** Constructs component. */
   public AbstractViewContainer(Keywords arguments) throws ComponentException {
      super(arguments);
   }


   /** Initializes this view container. */
   protected void initialize(Keywords arguments) {
      super.initialize(arguments);


      viewStates = new HashMap(7);
      commandActivators = new ArrayList();
      commandActivatorsMap = new HashMap(19);

      // A missing value fails the instanceof test and defaults to true, so only an explicit
      // Boolean.FALSE limits the container to a single view.
      Boolean multipleViews = (Boolean)arguments.getValue("multipleViews");
      if(multipleViews instanceof Boolean) {
         hasMultipleViews = multipleViews.booleanValue();
      } else {
         hasMultipleViews = true;
      }
   }

   /**
    * Performs startup behaviour of this container. Derived subclasses may
    * override this method to add more functionality.
    *
    * @param arguments the startup arguments
    * @exception ComponentException if internal error occurs
    */
   protected void doStartup(Keywords arguments) throws ComponentException {
      super.doStartup(arguments);
      // The four close commands must already be registered when this runs; otherwise the lookup
      // fails and the assertion fires.
      addCommandListeners();
   }



////////////////////////////
// Component callback methods
////////////////////////////
   /**
    * Adds view to the container and notifies the listeners before and after
    * the installation.
    *
    * @param view      the view to add
    * @param arguments argument vector
    */
   public void installComponent(Component view, Keywords arguments) {
      // The state is built before OPENING fires, so listeners can already look it up for this
      // view.
      buildViewState((View)view, arguments);
      fireViewContainerEvent(OPENING, (View)view, arguments);

      super.installComponent(view, arguments);

      fireViewContainerEvent(OPENED, (View)view, arguments);
   }


   /**
    * Constructs view state of given view. This method calls
    * <code>makeViewState</code> method to construct the view state of this
    * view. Additionally, it sets modal view and result processor.
    *
    * @param view      the view for which state will be build
    * @param arguments arguments of the view
    */
   protected void buildViewState(View view, Keywords arguments) {
      ViewState viewState = makeViewState(view);

      // Additional stuff
      viewState.setModalView((View)arguments.getValue("modal"));
      viewState.setResultProcessor(
         (ResultProcessor)arguments.getValue("resultProcessor"));

      // Remove non-needed params
      arguments.removeValue("modal");
      arguments.removeValue("resultProcessor");

      addViewState(view, viewState);
   }

   /**
    * Installs the specified component by adding the corresponding component.
    * The modal view (if any) is blocked first.
    *
    * @param component the view to add
    * @param arguments argument vector
    */
   protected void doInstall(Component component, Keywords arguments) {
      // The modal view is blocked before the new view is added by the inherited install.
      blockModalView((View)component, arguments);
      super.doInstall(component, arguments);
   }

   /**
    * Blocks modal view (if there is any).
    */
   protected void blockModalView(View view, Keywords arguments) {
      // buildViewState has taken "modal" out of the arguments into the view state.
      View modalView = getViewState(view).getModalView();

      // Block modal view
      if(modalView != null) {
         modalView.blockView();
      }
   }


   /**
    * Uninstalls the specified component. Additionally, it fires appropiate
    * events.
    *
    * @param view      the view to uninstall
    * @param arguments arguments vector
    */
   public void uninstallComponent(Component view, Keywords arguments) {
      // CLOSING fires while the view and its state still exist. By CLOSED the state has been
      // removed, so getViewState returns null for this view.
      fireViewContainerEvent(CLOSING, (View)view, arguments);

      super.uninstallComponent(view, arguments);
      removeViewState((View)view);

      fireViewContainerEvent(CLOSED, (View)view, arguments);
   }

   /**
    * Uninstalls the specified view. If it is active, the view is deactivated
    * first.
    *
    * @param view      the view to uninstall
    * @param arguments argument vector
    */
   protected void doUninstall(Component view, Keywords arguments) {
      // The view is deactivated before the inherited uninstall, so its deactivation events fire
      // while it is still a component.
      if(getActiveView() == view) {
         deactivateView((View)view, arguments);
      }
      super.doUninstall(view, arguments);
   }

////////////////////////////
// Operations
////////////////////////////
   /**
    * Gets the view manager of this container. By default returns instance of
    * <code>CommandControllerManager</code>.
    *
    * @return the view manager
    */
   public ViewManager getViewManager() {
      // This throws ClassCastException if the manager is not a ViewManager.
      return (ViewManager)getCommandControllerManager();
   }


   /**
    * Whether multiple views are allowed by this container.
    *
    * @return true if multiple views are allowed
    */
   public boolean hasMultipleViews() {
      return hasMultipleViews;
   }


   /**
    * Opens given root view.
    *
    * @param view      the view to open
    * @param arguments the additional information about the view
    */
   public boolean openView(View view, Keywords arguments) {
      boolean opened = false;

      // A container that is not running opens nothing and reports false.
      if(isRunning()) {
         opened = open(view, arguments);
      } else {
         // Cannot open view on inactive container
      }

      return opened;
   }


   /**
    * Opens the view.
    *
    * @param view      the view to open
    * @param arguments the arguments needed to open a view
    * @return true is view is open
    */
   protected boolean open(View view, Keywords arguments) {
      // In single-view mode, any installed component makes this refuse, returning false without
      // installing.
      if(!hasMultipleViews) {
         if(!getComponents().isEmpty()) {
            return false;
         }
      }

      // Install comes first so the view is a component before activation computes command states
      // from the component list.
      installComponent(view, arguments);
      activateView(view, arguments);
      view.setupCommands();
      return true;
   }


   /**
    * Closes given view.
    *
    * @param view      a view to close
    * @param arguments the additional information about the view
    */
   public boolean closeView(View view, Keywords arguments) {

      return close(view, arguments);
   }


   /**
    * Closes the view.
    *
    * @param view      the view which should be closed
    * @param arguments arguments of the view
    * @return true if view is closed
    */
   protected boolean close(View view, Keywords arguments) {

      // The view gets a clone of the arguments, so changes it makes do not reach the arguments
      // used below. If it refuses to close, nothing else happens and false is returned.
      if(view.close((Keywords)arguments.clone())) {

         // The state is read before uninstallComponent, which removes it from the map. The modal
         // view and result processor are taken from this local reference afterwards.
         ViewState viewState = getViewState(view);

         View modalView = viewState.getModalView();

         // Unblock modal view
         if(modalView != null) {
            modalView.unblockView();
         }

         // This is done here explicitly so that doUninstall later finds the view no longer active.
         if(isViewActive(view)) {
            deactivateView(view, arguments);
         }

         uninstallComponent(view, arguments);

         // Propagate view result to the caller
         ResultProcessor resultProcessor = viewState.getResultProcessor();
         if(resultProcessor != null) {
            // The result is delivered only after the view has been removed from the container.
            resultProcessor.processResult(view.getReturnValue());
         }

         return true;
      }

      return false;
   }


////////////////////////////
// View activation
////////////////////////////
   /**
    * Activates specified view. If other view is active, it is deactivated
    * first. Furthermore, the listeness for activation and deactivation are
    * notified, too.
    *
    * @param view      the view to activate
    * @param arguments argument vector
    * @exception NullPointerException if specified view is null
    * @see #doActivateView
    * @see #doDeactivateView
    */
   public void activateView(View view, Keywords arguments) {
      // Event order when switching is ACTIVATING(new), DEACTIVATING(old), DEACTIVATED(old),
      // ACTIVATED(new). Calling this on the already active view deactivates and then reactivates
      // it.
      fireViewContainerEvent(ACTIVATING, view, arguments);

      if(activeView != null) {
         deactivateView(activeView, arguments);
      }

      // The new view is stored before doActivateView, so the setupCommands call inside it computes
      // command states for this view.
      setActiveView(view);

      doActivateView(view, arguments);

      fireViewContainerEvent(ACTIVATED, view, arguments);
   }

   /**
    * Activates given view. This method is called by {@link #activateView} to
    * activate specified view. First, this method activates the view itself.
    * Next, it activates all activators associated with given view, followed
    * by its visual representation. Last, this method calls
    * <code>setupCommands</code> method to fix commands enabled states.
    *
    * @param view      the view to activate
    * @param arguments argument vector
    * @see #activateViewActivators
    * @see #activateVisualRepresentation
    * @see #setupCommands
    * @see #deactivateView
    */
   protected void doActivateView(View view, Keywords arguments) {
      view.activate(arguments);
      activateViewActivators(view, arguments);
      activateVisualRepresentation(view, arguments);

      // Commands are set up after the view and its activators are active, so the enabled states
      // reflect the new active view.
      setupCommands();
   }

   /**
    * Sets active view. This method is called by <code>activateView</code>
    * method to set specified view as active one.
    *
    * @param view the view to set active
    * @see #getActiveView
    * @see #activateView
    */
   protected final void setActiveView(View view) {
      activeView = view;
   }


   /**
    * Activates view's activators. Dereived classes should override this
    * method to startup activators defined.
    *
    * @param view      the view whose actvators must be startuped
    * @param arguments argument vector
    * @see #deactivateViewActivators
    * @see #activateView
    */
   protected void activateViewActivators(View view, Keywords arguments) {
   }


   /**
    * Activates visual representation of given view. This method is called by
    * <code>doActivateView</code> method. Derived subclasses, may override it
    * to define own behaviour.
    *
    * @param view      the view whose representation must be activated
    * @param arguments argument vector
    * @see #deactivateVisualRepresentation
    * @see #doActivateView
    */
   protected void activateVisualRepresentation(View view, Keywords arguments) {
   }


   /**
    * Deactivates specified view. First, it calls <code>doDeactivateView</code>
    * method to perform the whole deactivation. Next, it sets view as not
    * active. Finally, it notifies the listeners of end of deactivation.
    *
    * @param view      the view to deactivate
    * @param arguments argument vector
    * @exception NullPointerException if specified view is null
    * @see #doDeactivateView
    */
   public void deactivateView(View view, Keywords arguments) {
      fireViewContainerEvent(DEACTIVATING, view, arguments);

      doDeactivateView(view, arguments);
      // This is cleared only after doDeactivateView, so the setupCommands call there still sees
      // the old view as active. It clears the active view whatever view was passed in.
      setActiveView(null);

      fireViewContainerEvent(DEACTIVATED, view, arguments);
   }

   /**
    * Deactivates given view. This method is called by {@link
    * #deactivateView} to deactivate specified view.  First, this method
    * deactivates the view itself. Next, it deactivates all activators
    * associated with given view, followed by its visual representation.
    * Last, this method calls <code>setupCommands</code> method to fix
    * commands enabled states.
    *
    * @param view      the view to deactivate
    * @param arguments argument vector
    * @exception NullPointerException if specified view is null
    * @see #deactivateViewActivators
    * @see #deactivateVisualRepresentation
    * @see #setupCommands
    * @see #activateView
    */
   protected void doDeactivateView(View view, Keywords arguments) {
      view.deactivate(arguments);
      deactivateViewActivators(view, arguments);
      deactivateVisualRepresentation(view, arguments);

      setupCommands();
   }


   /**
    * Deactivates activators defined on specified view, so that all input type
    * events are redirected to default view state. Derived subclasses can
    * redefine this method to define their own behaviour.
    *
    * @param view the view whose activators must be stopped
    * @see #activateViewActivators
    * @see #deactivateView
    */
   protected void deactivateViewActivators(View view, Keywords arguments) {
   }


   /**
    * Deactivates visual representation of given view. This method is called by
    * <code>doDeactivateView</code> method. Derived subclasses, may override it
    * to define own behaviour.
    *
    * @param view      the view whose representation must be deactivated
    * @param arguments argument vector
    */
   protected void deactivateVisualRepresentation(View view,
                                                 Keywords arguments) {
   }


   /**
    * Notifies listeners of different view events.
    *
    * @param action    the action which is notifed
    * @param view      the view for which action is notified
    * @param arguments the arguments of view
    */
   protected void fireViewContainerEvent(int action,
                                         View view,
                                         Keywords arguments) {
      // Clone for fast-in/fast-out synchronization
      List listeners =
         (List)(registeredListeners == null ? null : registeredListeners.clone());

      // The list is copied before dispatch, so listeners may add or remove listeners while being
      // notified. All listeners receive the same event object, and an unknown action notifies no
      // one.
      if((listeners == null) || listeners.isEmpty()) {
         return;
      }

      ViewContainerEvent event = new ViewContainerEvent(this, view, arguments);
      Iterator iterator = listeners.iterator();

      switch(action) {
      case OPENING:
         while(iterator.hasNext()) {
            ((ViewContainerListener)iterator.next()).viewOpening(event);
         }

         break;

      case OPENED:
         while(iterator.hasNext()) {
            ((ViewContainerListener)iterator.next()).viewOpened(event);
         }

         break;

      case CLOSING:
         while(iterator.hasNext()) {
            ((ViewContainerListener)iterator.next()).viewClosing(event);
         }

         break;

      case CLOSED:
         while(iterator.hasNext()) {
            ((ViewContainerListener)iterator.next()).viewClosed(event);
         }

         break;
      case ACTIVATING:
         while(iterator.hasNext()) {
            ((ViewContainerListener)iterator.next()).viewActivating(event);
         }

         break;

      case ACTIVATED:
         while(iterator.hasNext()) {
            ((ViewContainerListener)iterator.next()).viewActivated(event);
         }

         break;

      case DEACTIVATING:
         while(iterator.hasNext()) {
            ((ViewContainerListener)iterator.next()).viewDeactivating(event);
         }

         break;

      case DEACTIVATED:
         while(iterator.hasNext()) {
            ((ViewContainerListener)iterator.next()).viewDeactivated(event);
         }

         break;

      default:
      }

   }

   /**
    * Gets currently active view.
    */
   public final View getActiveView() {
      return activeView;
   }


   /** Whether given view is active. */
   public final boolean isViewActive(View view) {
      // With no active view, passing null returns true.
      return (getActiveView() == view);
   }

////////////////////////////
// Command operations
////////////////////////////
   /** Adds auxiliary commands to this view container. */
   protected void buildCommands() {
      super.buildCommands();

      addCommand(new Command(ViewContainer.OPEN_VIEW, true) {

                    public Object perform(Keywords arguments) {
                       View view = (View)arguments.getValue("view");
                       return openView(view, arguments) ?
                          Boolean.TRUE : Boolean.FALSE;
                    }
                 });

      addCommand(new Command(ViewContainer.CONFIRM_VIEW, true) {

                    public Object perform(Keywords arguments) {
                       // The cancel flag is the only difference between the confirm and cancel
                       // commands. It is added to a new Keywords wrapping the caller's arguments.
                       View view = (View)arguments.getValue("view");

                       return closeView(
                          view, new Keywords(arguments, "cancel",
                                             Boolean.FALSE)) ?
                          Boolean.TRUE : Boolean.FALSE;
                    }
                 });

      addCommand(new Command(ViewContainer.CANCEL_VIEW, true) {

                    public Object perform(Keywords arguments) {
                       View view = (View)arguments.getValue("view");

                       return closeView(
                          view, new Keywords(arguments, "cancel",
                                             Boolean.TRUE)) ?
                          Boolean.TRUE : Boolean.FALSE;
                    }
                 });

      addCommand(new Command(ViewContainer.CONFIRM_ACTIVE_VIEW, true) {

                    public Object perform(Keywords arguments) {
                       View view = getActiveView();

                       if(view != null) {
                          return closeView(
                             view, new Keywords(arguments, "cancel",
                                                Boolean.FALSE)) ?
                             Boolean.TRUE : Boolean.FALSE;
                       }

                       // With no active view there is nothing to close, and this still counts as
                       // success.
                       return Boolean.TRUE;
                    }
                 });

      addCommand(new Command(ViewContainer.CANCEL_ACTIVE_VIEW, true) {

                    public Object perform(Keywords arguments) {
                       View view = getActiveView();

                       if(view != null) {
                          return closeView(
                             view, new Keywords(arguments, "cancel",
                                                Boolean.TRUE)) ?
                             Boolean.TRUE : Boolean.FALSE;
                       }

                       return Boolean.TRUE;
                    }

                 });

      addCommand(new Command(ViewContainer.DISABLE_COMMAND, true) {

                    public Object perform(Keywords arguments) {
                       // A non-String command is stored by its toString() form. Disabling, like
                       // enabling, calls setupCommands at once.
                       Object command = arguments.getValue("command");

                       getViewState(
                          (View)arguments.getValue("view")).
                          addDisabledContainerCommand(
                             command instanceof String ?
                             (String)command : command.toString());
                       setupCommands();
                       return null;
                    }
                 });

      addCommand(new Command(ViewContainer.ENABLE_COMMAND, true) {

                    public Object perform(Keywords arguments) {
                       Object command = arguments.getValue("command");
                       getViewState(
                          (View)arguments.getValue("view")).
                          removeDisabledContainerCommand(
                             command instanceof String ?
                             (String)command : command.toString());
                       setupCommands();
                       return null;
                    }
                 });

      addCommand(new Command(ViewContainer.SET_VIEW_LABEL, false) {

                    public Object perform(Keywords arguments) {
                       getViewState(
                          (View)arguments.getValue("view")).setViewLabel(
                             (String)arguments.getValue("label"));
                       return null;
                    }
                 });

      // The activation commands exist only in multiple-view mode. updateCommandSetup checks the
      // same flag, because looking up an unregistered command would fail.
      if(hasMultipleViews) {
         addCommand(new Command(ViewContainer.ACTIVATE_FIRST_VIEW) {

                       public Object perform(Keywords arguments) {
                          activateOtherView(FIRST, arguments);
                          return null;
                       }
                    });

         addCommand(new Command(ViewContainer.ACTIVATE_PREVIOUS_VIEW) {

                       public Object perform(Keywords arguments) {
                          activateOtherView(PREVIOUS, arguments);
                          return null;
                       }
                    });

         addCommand(new Command(ViewContainer.ACTIVATE_NEXT_VIEW) {

                       public Object perform(Keywords arguments) {
                          activateOtherView(NEXT, arguments);
                          return null;
                       }
                    });

         addCommand(new Command(ViewContainer.ACTIVATE_LAST_VIEW) {

                       public Object perform(Keywords arguments) {
                          activateOtherView(LAST, arguments);
                          return null;
                       }
                    });

         addCommand(new Command(ViewContainer.ACTIVATE_VIEW) {

                       public Object perform(Keywords arguments) {
                          View view = (View)arguments.getValue("view");

                          // This guard avoids the deactivate-then-reactivate cycle that
                          // activateView performs on an already active view.
                          if(!isViewActive(view)) {
                             activateView(view, arguments);
                          }

                          return null;
                       }
                    });
      }
   }

   /** Adds command listeners. */
   protected void addCommandListeners() {
      try {
         CommandListener listener = new CommandAdapter() {
                 public void commandPerformed(CommandEvent event) {

                    // The result is cast to Boolean, which holds because the four commands this
                    // listener is attached to always return one. After a successful close that
                    // leaves no active view, PREVIOUS picks the first remaining view; nothing is
                    // activated if none remain.
                    if((event.getException() == null) &&
                          ((Boolean)event.getResult()).booleanValue()) {
                       if(getActiveView() == null) {
                          activateOtherView(PREVIOUS, event.getArguments());
                       }
                    }
                 }
              };

         lookupCommand(ViewContainer.CONFIRM_ACTIVE_VIEW).addCommandListener(listener);
         lookupCommand(ViewContainer.CANCEL_ACTIVE_VIEW).addCommandListener(listener);
         lookupCommand(ViewContainer.CONFIRM_VIEW).addCommandListener(listener);
         lookupCommand(ViewContainer.CANCEL_VIEW).addCommandListener(listener);

      } catch(NoSuchCommandException e) {
         Assertion.fail("Internal error detected");
      }
   }


   /*
    * Checks whether specified view says that given command is disabled.
    */
   protected boolean isCommandEnabled(View view, Symbol command) {
      ViewState viewState = getViewState(view);

      // Commands disabled for this view are stored as Symbols from Symbol.forName, so lookups must
      // use the same Symbol form. The view must have a state here.
      return !viewState.getDisabledContainerCommands().contains(command);
   }

   /** Sets up container commands. */
   public void setupCommands() {
      updateCommandSetup();
   }


   /** Updates command setup. */
   protected void updateCommandSetup() {
      List views = getComponents();

      View activeView = getActiveView();
      boolean hasActiveView = (activeView != null);
      // This is -1 when no view is active, so PREVIOUS stays enabled with several views open,
      // matching activateOtherView, which then picks the first view.
      int indexOfActiveComponent = hasActiveView ? views.indexOf(activeView) :
                                   -1;
      int size = views.size();
      boolean hasMultipleViewsOpen = size > 1;

      try {
         setCommandEnabled(ViewContainer.OPEN_VIEW, true);
         setCommandEnabled(ViewContainer.CONFIRM_VIEW, true);
         setCommandEnabled(ViewContainer.CANCEL_VIEW, true);

         setCommandEnabled(ViewContainer.CONFIRM_ACTIVE_VIEW, hasActiveView &&
                           isCommandEnabled(activeView,
                                            ViewContainer.CONFIRM_ACTIVE_VIEW));

         setCommandEnabled(ViewContainer.CANCEL_ACTIVE_VIEW, hasActiveView &&
                           isCommandEnabled(activeView,
                                            ViewContainer.CANCEL_ACTIVE_VIEW));
         setCommandEnabled(ViewContainer.DISABLE_COMMAND, true);
         setCommandEnabled(ViewContainer.ENABLE_COMMAND, true);
         setCommandEnabled(ViewContainer.SET_VIEW_LABEL, true);

         if(hasMultipleViews) {
            // The size check short-circuits before get(0) and get(size - 1), so an empty list
            // never reaches them. Example: 3 views with index 2 active enables FIRST and PREVIOUS
            // and disables NEXT and LAST.
            setCommandEnabled(ViewContainer.ACTIVATE_FIRST_VIEW,
                              hasMultipleViewsOpen && (views.get(0) != activeView));
            setCommandEnabled(ViewContainer.ACTIVATE_PREVIOUS_VIEW,
                              hasMultipleViewsOpen && (indexOfActiveComponent != 0));
            setCommandEnabled(ViewContainer.ACTIVATE_NEXT_VIEW,
                              hasMultipleViewsOpen && (indexOfActiveComponent != size - 1));
            setCommandEnabled(ViewContainer.ACTIVATE_LAST_VIEW,
                              hasMultipleViewsOpen && (views.get(size - 1) != activeView));
            setCommandEnabled(ViewContainer.ACTIVATE_VIEW, true);
         }
      } catch(NoSuchCommandException e) {
         Assertion.fail("Internal error detected");
      }
   }

   /**
    * Activates other view than the active one, as specified in the
    * <code>position</code>.
    *
    * @param position  the position of the view that must be activated
    * @param arguments the arguments used to active view (optional)
    */
   final void activateOtherView(int position, Keywords arguments) {
      View activeView = getActiveView();
      List components = getComponents();
      int size = components.size();
      View otherView = null;

      if(size > 0) {
         switch(position) {
         case FIRST:
            otherView = (View)components.get(0);
            break;

         // With no active view, PREVIOUS and NEXT both pick the first view. At either end of the
         // list, otherView stays null and nothing changes.
         case PREVIOUS:

            if(activeView == null) {
               otherView = (View)components.get(0);
            } else {
               int index = components.indexOf(activeView);

               if(index > 0) {
                  otherView = (View)components.get(index - 1);
               }
            }

            break;

         case NEXT:

            if(activeView == null) {
               otherView = (View)components.get(0);
            } else {
               int index = components.indexOf(activeView);

               if(index < (size - 1)) {
                  otherView = (View)components.get(index + 1);
               }
            }

            break;

         case LAST:
            otherView = (View)components.get(size - 1);
            break;
         }

         // Re-selecting the active view is skipped, so it is not deactivated and reactivated.
         if((otherView != null) && (otherView != activeView)) {
            activateView(otherView, arguments);
         }
      }
   }

   /** Whether container has a focus. */
   public boolean hasFocus() {
      // This always reports focus.
      return true;
   }

////////////////////////////
// View states operations
////////////////////////////
   /** Gets the state for given view. */
   protected final ViewState getViewState(View view) {
      return (ViewState)viewStates.get(view);
   }

   /** Adds state for given view. */
   protected synchronized void addViewState(View view,
         ViewState viewState) {
      viewStates.put(view, viewState);
   }

   /** Removes state for given view. */
   protected synchronized void removeViewState(View view) {
      viewStates.remove(view);
   }


   /**
    * Constructs view state holder for given view. It must be derived to
    * provide understandable format of view state.
    *
    * @return newly created view state holder.
    */
   protected ViewState makeViewState(View view) {
      // Subclasses may return a subclass of ViewState here; buildViewState fills in the modal view
      // and result processor afterwards.
      return new ViewState(view);
   }

////////////////////////////
// Activators hooks
////////////////////////////
   /**
    * Adds the activator to the list.
    *
    * @param activator the activator
    * @exception NoSuchCommandException if command for which this activator
    *            should be used does not exists
    */
   public synchronized void addCommandActivator(CommandActivator activator)
   throws NoSuchCommandException {
      commandActivators.add(activator);

      Command command = lookupCommand(activator.getCommand());
      Collection activators =
         (Collection)commandActivatorsMap.get(command);

      // There is one list per Command object. Lists are created on first use and removed when
      // emptied, so the map never holds an empty list.
      if(activators == null) {
         activators = new ArrayList();
         commandActivatorsMap.put(command, activators);
      }

      activators.add(activator);
   }


   /**
    * Removes the activator from list.
    *
    * @param activator the activator to remove
    */
   public synchronized void removeCommandActivator(CommandActivator activator)
   throws NoSuchCommandException {
      commandActivators.remove(activator);

      Command command = lookupCommand(activator.getCommand());
      Collection activators = (Collection)commandActivatorsMap.get(command);

      if(activators != null) {
         activators.remove(activator);

         if(activators.isEmpty()) {
            commandActivatorsMap.remove(command);
         }
      }
   }


   /**
    * Gets all registered command activators.
    *
    * @return all registered command activators
    */
   public final CommandActivator[] getCommandActivators() {
      return (CommandActivator[])commandActivators.toArray(new
              CommandActivator[
              commandActivatorsMap.size()]);
   }

   /**
    * Gets the command activators defined for given command.
    *
    * @param command the command for which activators is searced for
    * @return all registered command activators for given command
    */
   public final CommandActivator[] getCommandActivators(Command command) {
      Collection activators =
         (Collection)commandActivatorsMap.get(command);

      if(activators != null) {
         return (CommandActivator[])activators.toArray(new
                 CommandActivator[
                 activators.size()]);
      }

      // This returns an empty array, never null, so callers can loop without checking.
      return new CommandActivator[0];
   }

   /**
    * Gets the command activators defined for given command.
    *
    * @param command the command for which activators is searced for
    * @return all registered command activators for given command
    * @exception NullPointerException if given command is null
    * @exception NoSuchCommandException if command with given name is not
    *            defined on this container
    */
   public CommandActivator[] getCommandActivators(Symbol command)
   throws NoSuchCommandException {
      return getCommandActivators(lookupCommand(command));
   }


   /**
    * Gets the command activators defined for given command.
    *
    * @param command the command for which activators is searced for
    * @return all registered command activators for given command
    * @exception NullPointerException if given command is null
    * @exception NoSuchCommandException if command with given name is not
    *            defined on this controller
    */
   public CommandActivator[] getCommandActivators(String command)
   throws NoSuchCommandException {
      return getCommandActivators(Symbol.forName(command));
   }


   /**
    * Enables or disables given command. Has activators hooks for managing
    * command.
    *
    * @param command   the command to enable/disable
    * @param isEnabled flag indicating whether given command should be enabled
    * @exception NullPointerException if specified command is null
    */
   public void setCommandEnabled(Command command, boolean isEnabled) {
      super.setCommandEnabled(command, isEnabled);

      CommandActivator[] activators = getCommandActivators(command);

      // Each activator is told the new state and then refreshes itself; activators for commands
      // with none registered are not visited.
      for(int i = 0; i < activators.length; ++i) {
         CommandActivator activator = activators[i];
         activator.requestEnable(isEnabled, this);
         activator.updateEnabledState();
      }
   }

////////////////////////////
// View capabilities registration
////////////////////////////
   /** Adds given handler to notification list. */
   public synchronized void addViewContainerListener(ViewContainerListener
         viewListener) {

      // The list is created on the first registration; fireViewContainerEvent treats a null list
      // as having no listeners.
      if(registeredListeners == null) {
         registeredListeners = new ArrayList();
      }

      registeredListeners.add(viewListener);
   }


   /** Removes given handler from notification list. */
   public synchronized void removeViewContainerListener(ViewContainerListener
         viewListener) {

      // Removing before any listener was added is a no-op.
      if(registeredListeners != null) {
         registeredListeners.remove(viewListener);
      }
   }




////////////////////////////
// Shutdown
////////////////////////////


   protected void doShutdown(Keywords args) throws ComponentException
   {
      // Views are closed while the container is still running, before the inherited shutdown.
      closeAllViews(args);
      super.doShutdown(args);

   }


   /** Closes all open views, cancelling them or, if that is disabled, confirming them. */
   protected void closeAllViews(Keywords args)
   {
	   // The loop runs until no view is active, or until the active view stays the same after an
	   // attempt. Each successful close fires the listener added in
	   // addCommandListeners, which activates another remaining view, so every open view is
	   // reached in turn.
	   View activeComp = getActiveView();
	   // This adds "force" to the caller's own arguments, and every close in the loop receives it.
	   args.addValue("force", Boolean.TRUE);
	   while (activeComp != null)
	   {
	      View previous = activeComp;
	      try
	      {
	      	// Cancelling is tried first. Only a DisabledCommandException falls back to confirming;
	      	// any other failure is only traced when debugging is on.
	      	performCommand(ViewContainer.CANCEL_ACTIVE_VIEW, args);
	      	activeComp = getActiveView();
	      }
	      catch (DisabledCommandException e)
	      {
	         try
	         {
	         	performCommand(ViewContainer.CONFIRM_ACTIVE_VIEW, args);
	         	activeComp = getActiveView();
	         }
	         catch (Exception exc)
	         {
	         	if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW))
	            {
	            	exc.printStackTrace(Debug.getPrintStream());
	            }
	         }
	      }
	      catch (Exception e)
	      {
	      	if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW))
	         {
	         	e.printStackTrace(Debug.getPrintStream());
	         }
	      }
	      if (activeComp == previous)
	      {
	         break;
	      }
	   }
   }

}
