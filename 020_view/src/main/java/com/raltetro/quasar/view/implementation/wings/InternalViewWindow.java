package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import org.wings.SBorderLayout;
import org.wings.SContainer;
import org.wings.SFlowLayout;
import org.wings.SForm;
import org.wings.SInternalFrame;
import org.wings.SMenuBar;
import org.wings.SPanel;

/**
 * An internal frame holding a form with a root panel in its center and,
 * optionally, a tool container along the top and a menu bar.
 */
public class InternalViewWindow
        extends SInternalFrame {

    private SMenuBar menuBar = null;
    private SPanel toolContainer = null;

    private SPanel rootPanel = new SPanel();

    /*
     * Creates a window with a tool container and without a menu bar.
     */
    public InternalViewWindow() {
        this(false, true);
    }

    /*
     * Creates and configures a window.
     * The root panel always fills the center; the tool container and the menu bar are optional.
     */
    public InternalViewWindow(boolean hasMenuBar, boolean hasToolContainer) {

        // Any exception here is only traced, so the window can exist with a partly built content
        // pane and a null tool container or menu bar.
        try {
            // An SForm serves as the content pane, so everything in the root panel and the tool
            // container sits inside a form.
            SContainer contentPane = new SForm();
            this.getContentPane().add(contentPane);
            contentPane.setLayout(new SBorderLayout());

            if (hasToolContainer == true) {
                toolContainer = new SPanel();
                toolContainer.setLayout(new SFlowLayout());

                if (hasMenuBar == true) {
                    // the menu bar is placed inside the tool container
                    menuBar = new SMenuBar();
                    toolContainer.add(menuBar);
                }

                contentPane.add(toolContainer, "North");
            } else
            if (hasMenuBar == true) {
                // without a tool container the menu bar is created but not placed
                menuBar = new SMenuBar();
            }

            contentPane.add(rootPanel, "Center");
        } catch (Exception e) {
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
                Debug.trace("com.raltetro.quasar.view",
                        "Creating " + this + " failed");
            }
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.FULL)) {
                e.printStackTrace(Debug.getPrintStream());
            }
        }

    }

    public final SPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Null unless a menu bar was requested. When it was requested without a tool container, the
     * bar exists but is not part of the window.
     */
    public final SMenuBar getWindowMenuBar() {
        return menuBar;
    }

    /**
     * Null when the window was created without a tool container.
     */
    public final SPanel getWindowToolContainer() {
        return toolContainer;
    }

}
