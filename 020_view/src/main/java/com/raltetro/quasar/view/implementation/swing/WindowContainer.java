/*
 * A view container that shows a single view in a ViewWindow. initialize takes the window from the
 * "window" argument or builds one, deriving its menu bar and tool container from "activators",
 * "viewMenus" and "viewTools", and passes those bars to the superclass. Opening a view runs on the
 * event dispatch thread, puts the view's representation into the window's BlockingPanel, then
 * centres and shows the window; a second view is refused. Closing the window runs the confirm or
 * cancel command inside a view transaction, asking save or revert when both are enabled, and
 * disposes the window when the command returns true.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandAdapter;
import com.raltetro.quasar.component.CommandEvent;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.LocalizedStrings;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewTransaction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WindowContainer extends SwingViewContainer { 
  
  /**
   * Localized dialog texts, looked up by the keys SAVE, REVERT, CANCEL and ASK_SAVE_OR_REVERT.
   */
  protected static final LocalizedStrings DIALOG_STRINGS = 
      new LocalizedStrings("com.raltetro.quasar.view.implementation." +
                           "swing.SwingDialogStrings");

  public WindowContainer() throws ComponentException {
    this(new Keywords());
  }

  public WindowContainer(Keywords args) throws ComponentException {
    super(args);
  }
  
  protected void initialize(Keywords args) {
    ViewWindow theWindow = (ViewWindow)args.getValue("window");
    Object closerActivators = args.getValue("activators");
    boolean hasMenuActivator = false;
    boolean hasToolActivator = false;
    // activators may be Boolean.TRUE, enabling both closers, or a Keywords with menuClose and
    // toolClose flags; any other value enables neither. For example, a Keywords with only
    // menuClose TRUE gives a menu bar, and a tool container only if viewTools is TRUE.
    if ((Boolean.TRUE.equals(closerActivators)) ||
        ((closerActivators instanceof Keywords) &&
         (Boolean.TRUE.equals(((Keywords)closerActivators).getValue("menuClose")))))
    	hasMenuActivator = true;
    if ((Boolean.TRUE.equals(closerActivators)) ||
        ((closerActivators instanceof Keywords) &&
         (Boolean.TRUE.equals(((Keywords)closerActivators).getValue("toolClose")))))
    	hasToolActivator = true;
    // A window is made only when the caller supplied none. Its menu bar and tool container flags
    // come from the activators and the view menus and tools, which are passed on below.
    if (args.getValue("window") == null) { 
      args.addValue("hasMenuBar", (hasMenuActivator || Boolean.TRUE.equals(args.getValue("viewMenus"))) ? Boolean.TRUE : Boolean.FALSE);
      args.addValue("hasToolContainer", (hasToolActivator || Boolean.TRUE.equals(args.getValue("viewTools"))) ? Boolean.TRUE : Boolean.FALSE);
      theWindow = makeContainerWindow(args);
      args.addValue("window", theWindow);
    }
    // A supplied "window" must be a ViewWindow or the cast above fails; from here on the window
    // field is non-null.
    Assertion.checkNotNull(theWindow, "window");
    window = theWindow;
    if (hasMenuActivator || (Boolean.TRUE.equals(args.getValue("viewMenus")))) {
      // A caller-supplied window built without a menu bar or tool container hands null on here.
      args.addValue("menuBar", theWindow.getWindowMenuBar());
    }
    if (hasToolActivator || 
        (Boolean.TRUE.equals(args.getValue("viewTools")))) {
      args.addValue("toolContainer", theWindow.getWindowToolContainer());
    }
    // Added before the superclass sees the arguments; openViewInWindow also refuses a second view.
    args.addValue("multipleViews", Boolean.FALSE);
    super.initialize(args);
  }

  protected void doStartup(Keywords args) throws ComponentException {
    super.doStartup(args);
    // The listener is installed after the superclass startup, and it uses the window field that
    // initialize set.
    installWindowListener(args);
  }
  
  protected void installWindowListener(Keywords args) {
    final ViewWindow theWindow = window;
    theWindow.addWindowListener(new WindowAdapter() {
      // Both commands enabled brings up the dialog: SAVE confirms, REVERT cancels, and CANCEL or a
      // null result leaves the window open. Only one enabled runs that command directly. Neither
      // enabled keeps the window open.
      public void windowClosing(WindowEvent e) {
        boolean shouldConfirm = false;
        boolean shouldCancel = false;
        boolean shouldDispose = false;
        try {
          shouldConfirm = isCommandEnabled(ViewContainer.CONFIRM_ACTIVE_VIEW);
          shouldCancel = isCommandEnabled(ViewContainer.CANCEL_ACTIVE_VIEW);
        } catch (ComponentException exc) {
          // A failure while querying command state is treated as an internal error rather than as
          // a refusal to close.
          Assertion.fail("Internal error detected");
        }
        if (shouldConfirm && shouldCancel) {
          Locale locale = Locale.getDefault();
          String saveLabel = WindowContainer.getMessage("SAVE", locale);
          String revertLabel = WindowContainer.getMessage("REVERT", locale);
          String result = getViewManager().openChoiceDialog(
              WindowContainer.getMessage("ASK_SAVE_OR_REVERT", locale),
              new String[] {
                saveLabel,
                revertLabel,
                WindowContainer.getMessage("CANCEL", locale)
              }, 
              revertLabel);
          if (result != null) {
            if (result.equals(saveLabel)) {
              shouldDispose = closeActiveView(false);
            } else if (result.equals(revertLabel)) {
              shouldDispose = closeActiveView(true);
            }
          }
        } else if (shouldConfirm) {
          shouldDispose = closeActiveView(false);
        } else if (shouldCancel) {
          shouldDispose = closeActiveView(true);
        }
        if (shouldDispose) {
            theWindow.dispose();
        }
      }
    });
  }
  
  /**
   * Sizes the window to the content's preferred size; openWindow later calls pack, which resizes
   * it again from the layout.
   */
  protected void installVisualRepresentation(View v, Keywords args) {
    JComponent content = (JComponent)v.getVisualRepresentation();
    Dimension dim = content.getPreferredSize();
    Dimension preferredSize = new Dimension((int) dim.getWidth(),
             (int) dim.getHeight());
    window.setSize(preferredSize);
    getBlockingPanel().setContentPanel(content);
  }

  protected void uninstallVisualRepresentation(View v, Keywords args) {
    BlockingPanel panel = getBlockingPanel();
    // Removes whichever panel is currently installed as content.
    panel.remove(panel.getContentPanel());
  }

  final static String getMessage(final String key, Locale locale) {
    return DIALOG_STRINGS.getString(key, locale);
  }

  /**
   * Performs the command with confirm set to FALSE and reads its Boolean result, committing the
   * transaction on success. A ComponentException is traced, the transaction is rolled back and
   * false is returned, so the window stays open.
   */
  final boolean closeActiveView(boolean cancel) {
    boolean result = false;
    ViewManager manager = getViewManager();
    ViewTransaction transaction = manager.beginTransaction();
    Keywords handlerArgs = new Keywords("viewTransaction", transaction,
          "confirm", Boolean.FALSE);
    try {
      result = cancel ? 
        ((Boolean)performCommand(ViewContainer.CANCEL_ACTIVE_VIEW, handlerArgs)).booleanValue() :
        ((Boolean)performCommand(ViewContainer.CONFIRM_ACTIVE_VIEW, handlerArgs)).booleanValue();
      manager.commitTransaction(transaction);
    } catch (ComponentException exc) {
      if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
        Debug.trace("com.raltetro.quasar.view", "Exception " + exc + " " + 
          "encountered during view's closing");
        if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.FULL)) {
          exc.printStackTrace(Debug.getPrintStream());
        }
      }
      manager.rollbackTransaction(transaction);
    }
    return result;
  }
  
  /**
   * Set in initialize and read by the listener, the open and close paths, and getBlockingPanel.
   */
  ViewWindow window;
  
  public ViewWindow makeContainerWindow(Keywords args) {
    return new ViewWindow(Boolean.TRUE.equals(args.getValue("hasMenuBar")), 
                                          Boolean.TRUE.equals(args.getValue("hasToolContainer")));
  }
  
  public final ViewWindow getContainerWindow() {
    return window;
  }

  protected final BlockingPanel getBlockingPanel() {
    return window.getBlockingPanel();
  }

  protected void activateVisualRepresentation(View v, Keywords args) {
    getBlockingPanel().validate();
  }

  /**
   * Off the event dispatch thread, invokeAndWait blocks the caller until the view is opened; the
   * one-element array carries the result out of the Runnable.
   */
  protected boolean open(final View view, final Keywords args) {
    if (SwingUtilities.isEventDispatchThread()) {
      return openViewInWindow(view, args);
    } else {
      final boolean[] result = {false};
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            result[0] = openViewInWindow(view, args);
          }
        });
      } catch (InterruptedException exc) {
        Assertion.fail("Internal error detected");
      } catch (InvocationTargetException exc) {
        Assertion.fail("Internal error detected");
      }
      return result[0];
    }
  }

  private boolean openViewInWindow(View view, Keywords args) {
    boolean result = true;
    // Only an empty container opens a view; otherwise false is returned and the window is left as
    // it is.
    if (getComponents().isEmpty()) {
      result = super.open(view, args);
      // The window is shown even when super.open failed and is then hidden again; restoreFocus
      // runs in both cases.
      openWindow();
      if (!result) {
        window.setVisible(false);
      }
      view.restoreFocus();
    } else {
      result = false;
    }
    return result;
  }

  public boolean closeView(View v, Keywords args) {
    boolean result = super.close(v, args);
    // A successful close disposes the window and shuts the container down, so the container is not
    // reused for another view.
    if (result) {
      window.dispose();
      try {
        shutdown(new Keywords());
      } catch (ComponentException exc) {
        Assertion.fail("Shutdown of " + this + " failed due to " + exc);
      }
    }
    return result;
  }

  /**
   * Clamps the packed size to the screen and centres the window. On a 1920 by 1080 screen, an 830
   * by 530 frame goes to (545, 275), and a frame 2000 wide is clamped to 1920, which puts x at 0.
   */
  private void openWindow() {
      window.pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = window.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      window.setLocation((screenSize.width - frameSize.width) / 2,
                         (screenSize.height - frameSize.height) / 2);
      window.show();
  }
  
  /**
   * When SET_VIEW_LABEL exists, every successful label change with a non-null label also becomes
   * the window title; without that command, the title is never updated.
   */
  protected void buildCommands() {
    super.buildCommands();

    //
    // Make the window title reflect the view's label 
    //
    try {
      Command setViewLabelCommand = lookupCommand(ViewContainer.SET_VIEW_LABEL);
      setViewLabelCommand.addCommandListener(new CommandAdapter() {
        public void commandPerformed(CommandEvent e) {
          Keywords args = e.getArguments();
          String title = (String)args.getValue("label");
          if (title != null) {
            window.setTitle(title);
          }
        }
      });
    } catch(NoSuchCommandException exc) {
      // [Do nothing]
    }
  }

  /**
   * Like open, this runs on the event dispatch thread and waits for the blocking to take effect;
   * unblockViewEvents follows the same pattern.
   */
  protected void blockViewEvents(View view) {
    if (SwingUtilities.isEventDispatchThread()) {
      getBlockingPanel().blockViewEvents();
    } else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            getBlockingPanel().blockViewEvents();
          }
        });
      } catch (InterruptedException exc) {
        Assertion.fail("Internal error detected");
      } catch (InvocationTargetException exc) {
        Assertion.fail("Internal error detected");
      }
    }
  }

  protected void unblockViewEvents(View view) {
    if (SwingUtilities.isEventDispatchThread()) {
      getBlockingPanel().unblockViewEvents();
    } else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            getBlockingPanel().unblockViewEvents();
          }
        });
      } catch (InterruptedException exc) {
        Assertion.fail("Internal error detected");
      } catch (InvocationTargetException exc) {
        Assertion.fail("Internal error detected");
      }
    }  
  }
  
  /**
   * Appends the window, when one exists, to the widgets the superclass reports.
   */
  protected Component[] getCustomizableWidgets() {
    Component[] components = super.getCustomizableWidgets();
    ViewWindow aViewWindow = getContainerWindow();
    if (aViewWindow != null) {
      components = (Component[])Arrays.add(Component.class, components, aViewWindow);
    }
    return components;
  }
  
}
