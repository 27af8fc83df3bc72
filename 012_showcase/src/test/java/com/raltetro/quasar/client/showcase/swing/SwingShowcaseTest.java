/*
 * Drives the whole Swing showcase through its real windows. setUp starts a TestShowcase, fills the
 * Login frame and waits for the portal frame; each test picks screens by tree label and checks the
 * widgets they show; tearDown closes what is left. All Swing access runs on the event dispatch
 * thread. It goes through invokeAndWait (edt) where the test must see the result, or through
 * invokeLater where the step opens a modal window, whose opening task would not return until that
 * window closes. Widgets are located by type and text with a recursive find, and windows by title
 * with polling of up to about ten seconds.
 */
package com.raltetro.quasar.client.showcase.swing;

import com.raltetro.quasar.client.showcase.swing.allinone.emplDetail.EmployeeDetailFrame;
import com.raltetro.quasar.client.showcase.swing.allinone.emplList.ListPanel;
import com.raltetro.quasar.client.showcase.swing.login.LoginFrame;
import com.raltetro.quasar.client.showcase.swing.navigation.NavigationMenuNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/**
 * The Swing showcase as a user runs it (needs a display, e.g. Xvfb): the application reads its
 * shipped SwingShowcaseConfig.xml and DialogsConfig.xml, the test logs in and opens the screens of
 * each navigation group from the portal's tree.
 */
public class SwingShowcaseTest extends TestCase {

    /**
     * Portal frames are recognized only by this exact title, both when waiting after login and
     * when counting or closing portals.
     */
    private static final String PORTAL_TITLE = "Quasar Client-Architecture: Swing Showcase";

    /**
     * The showcase with its own configuration; it keeps the test JVM alive: no error handler that
     * exits, and stopping is only recorded.
     */
    static class TestShowcase extends SwingShowcaseApplication {
        /**
         * Set by stop instead of ending the program, so tests can assert that quitting was
         * requested while the JVM and the other windows stay up.
         */
        boolean stopped;

        protected void initializeErrorHandler() {
        }

        public void stop() {
            stopped = true;
        }
    }

    private TestShowcase application;

    private JFrame portal;

    protected void setUp() throws Exception {
        application = new TestShowcase();
        application.start();
        // The cast requires the window titled Login to be a LoginFrame; waitForWindow fails the
        // test after about ten seconds without it.
        final LoginFrame login = (LoginFrame) waitForWindow("Login");
        // Both fields are filled and the button clicked in one event-thread task, so the login
        // runs with the two values set.
        edt(new Runnable() {
            public void run() {
                login.getUserTextField().setText("gast");
                login.getPasswordField().setText("geheim");
                login.getLoginButton().doClick();
            }
        });
        portal = (JFrame) waitForWindow(PORTAL_TITLE);
    }

    /**
     * Closes the portals as the user does and disposes what is left; nothing here waits for the
     * event thread while a modal box may be open.
     */
    protected void tearDown() throws Exception {
        // Two passes with a 300 ms pause each: the queued closes run during the pause, and a
        // window that shows up because of one of them, such as a box raised by a closing screen,
        // is caught on the second pass.
        for (int round = 0; round < 2; round++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                final Window window = windows[i];
                if (window instanceof Dialog && window.isShowing()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            window.dispose();
                        }
                    });
                } else if (window instanceof Frame && window.isShowing()
                        && PORTAL_TITLE.equals(((Frame) window).getTitle())) {
                    // Portals get a closing event, so the application's own close handling runs as
                    // it does for the user's close button.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                        }
                    });
                }
            }
            Thread.sleep(300);
        }
        // Waiting on the event thread is possible here once the passes above have disposed the
        // dialogs. Every window still known, hidden ones included, is disposed so it cannot be
        // found showing by the next test.
        edt(new Runnable() {
            public void run() {
                Window[] left = Window.getWindows();
                for (int i = 0; i < left.length; i++) {
                    left[i].dispose();
                }
            }
        });
    }

    public void testLoginShowsPortalWithTreeAndClosingTheLastPortalEndsTheProgram() throws Exception {
        JTree tree = (JTree) find(portal, JTree.class, null);
        // Counts only the root's direct children, the groups, not the screens below them.
        assertEquals("groups of the navigation tree", 7, tree.getModel().getChildCount(tree.getModel().getRoot()));
        assertTrue(text(find(portal, JEditorPane.class, null)).indexOf("Swing Showcase") >= 0);

        // find returns menu items that are not showing, so the Beenden item is found without
        // opening its menu; the click must stop the application and hide the portal.
        click(find(portal, JMenuItem.class, "Beenden"));
        assertTrue(application.stopped);
        assertFalse(portal.isShowing());
    }

    public void testDialogScreens() throws Exception {
        select("Dialog ohne Struktur");
        assertTrue(text(find(portal, JEditorPane.class, null)).indexOf("einem einzigen Feature") >= 0);

        select("Dialog mit Präsentation und Dialogkern");
        click(find(portal, AbstractButton.class, "change message"));
        assertTrue(text(find(portal, JLabel.class, "Random message number")).endsWith("from the dialog core"));

        select("Dialog mit erweitertem Lebenszyklus");
        // The first showing checkbox of the lifecycle screen; while selected, it makes the screen
        // raise an objection when the user leaves it.
        JCheckBox refuse = (JCheckBox) find(portal, JCheckBox.class, null);
        assertTrue(refuse.isSelected());
        // Uses selectLater because the selection raises a modal box, and a selection run with
        // invokeAndWait would not return until the box is closed.
        selectLater("Dialog ohne Struktur");
        answer("Objection from dialog", JOptionPane.NO_OPTION);
        assertTrue("the objection keeps the screen", refuse.isShowing());
        selectLater("Dialog ohne Struktur");
        answer("Objection from dialog", JOptionPane.YES_OPTION);
        // After YES the switch finishes only once the box has closed, so the test polls until the
        // checkbox is gone.
        waitFor(new Condition() {
            public boolean isTrue() {
                return find(portal, JCheckBox.class, null) == null;
            }
        });
    }

    public void testDataManagerScreen() throws Exception {
        select("Dialog mit DataManager");
        final JTable table = (JTable) find(portal, JTable.class, null);
        // The data manager screen starts with three employees; selecting row 1 must show that
        // employee's name, Maier, in a text field.
        assertEquals(3, table.getRowCount());
        edt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(1, 1);
            }
        });
        assertNotNull("the selected employee's name", find(portal, JTextField.class, "Maier"));

        select("Dialog ohne Struktur");
        // find only sees showing components, so null proves the table left the screen, not that it
        // was destroyed.
        assertNull(find(portal, JTable.class, null));
    }

    public void testActionScreens() throws Exception {
        select("Dialog mit direktem Methodenaufruf");
        // The street label of MethodCallDialogPresentation; the click changes the address, and the
        // label follows through its change listener.
        assertNotNull(find(portal, JLabel.class, "My Street"));
        click(find(portal, AbstractButton.class, "change street"));
        assertNotNull(find(portal, JLabel.class, "Your Street"));

        select("Dialog mit Commands");
        AbstractButton changeAll = (AbstractButton) find(portal, AbstractButton.class, "change all");
        AbstractButton unlock = (AbstractButton) find(portal, AbstractButton.class, "Unlock");
        assertTrue(changeAll.isEnabled());
        assertFalse(unlock.isEnabled());
        click(find(portal, AbstractButton.class, "Lock"));
        assertFalse(changeAll.isEnabled());
        assertTrue(unlock.isEnabled());
    }

    public void testEmbeddingScreens() throws Exception {
        select("Dialog im Dialog");
        assertNotNull(find(portal, JEditorPane.class, "ein eingebetteter Unterdialog"));

        select("Tab-Dialog");
        JTabbedPane tabs = (JTabbedPane) find(portal, JTabbedPane.class, null);
        assertEquals(3, tabs.getTabCount());
        assertEquals("EmbeddedDialog2.html", tabs.getTitleAt(1));

        select("Modaler Dialog");
        // Uses clickLater since the click opens a modal dialog; the Ok click below is still
        // handled, as a modal dialog keeps the event thread dispatching.
        clickLater(find(portal, AbstractButton.class, "Zeige modalen Dialog"));
        Window modal = waitForWindow("Modaler Dialog");
        setText((JTextField) find(modal, JTextField.class, null), "modal");
        click(find(modal, AbstractButton.class, "Ok"));
        assertFalse(modal.isShowing());
        // The portal's label takes the entered text after the modal closes, so the test waits for
        // it instead of checking once.
        await(portal, JLabel.class, "modal");

        select("Abhängiges Fenster");
        click(find(portal, AbstractButton.class, "Zeige abhängiges Fenster an"));
        Window dependent = waitForWindow("Abhängiges Fenster");
        setText((JTextField) find(dependent, JTextField.class, null), "abhängig");
        click(find(dependent, AbstractButton.class, "Übernehmen"));
        await(portal, JLabel.class, "abhängig");

        select("Neues Portal");
        click(find(portal, AbstractButton.class, "Öffne neues Portal-Fenster"));
        // Opening a new portal adds a second frame with the same title; closing one must leave the
        // other and keep the application running.
        assertEquals(2, countShowing(PORTAL_TITLE));
        close(portal);
        assertEquals(1, countShowing(PORTAL_TITLE));
        assertFalse("another portal is still open", application.stopped);
    }

    public void testVariousScreens() throws Exception {
        select("Konfiguration");
        assertTrue(text(find(portal, JLabel.class, "Ausgelesener Konfigurationswert")).endsWith(": Demo-Wert"));

        select("Systeminformation");
        // Opens SystemInfoDialogFeature's frame; its closing event makes the feature request the
        // dialog's close, which must hide the window.
        click(find(portal, AbstractButton.class, "SystemInformationen anzeigen"));
        Window info = waitForWindow("Systeminformation");
        JTree tree = (JTree) find(info, JTree.class, null);
        assertTrue(tree.getModel().getChildCount(tree.getModel().getRoot()) > 0);
        close(info);
        assertFalse(info.isShowing());
    }

    public void testHelloWorldAndListScreens() throws Exception {
        select("HelloWorld Dialog");
        AbstractButton hello = (AbstractButton) find(portal, AbstractButton.class, "Say Hello");
        assertFalse(hello.isEnabled());
        setText((JTextField) find(portal, JTextField.class, null), "Anna");
        click(hello);
        assertNotNull(find(portal, JLabel.class, "Lieber Anna, willkomen"));

        select("Liste- & Einzelsatz-Dialog");
        ListPanel list = (ListPanel) find(portal, ListPanel.class, null);
        JTable table = list.getListTable();
        assertEquals(3, table.getRowCount());
        assertEquals("Müller", table.getValueAt(0, 1));

        click(list.getNewButton());
        EmployeeDetailFrame detail = (EmployeeDetailFrame) waitForWindow("Mitarbeiter");
        setText(detail.getNumberField(), "5");
        setText(detail.getNameField(), "Neumann");
        setText(detail.getFirstnameField(), "Nina");
        // OK on a new entry appends it, so the fourth row, index 3, holds the new name.
        click(detail.getOkButton());
        assertEquals(4, table.getRowCount());
        assertEquals("Neumann", table.getValueAt(3, 1));

        selectRow(table, 1);
        click(list.getEditButton());
        detail = (EmployeeDetailFrame) waitForWindow("Mitarbeiter");
        assertEquals("Maier", detail.getNameField().getText());
        setText(detail.getNameField(), "Mayer");
        click(detail.getOkButton());
        assertEquals("Mayer", table.getValueAt(1, 1));
        // Editing changes the existing row in place, so the row count stays at four.
        assertEquals(4, table.getRowCount());
    }

    public void testCancelledDetailLeavesListUnchanged() throws Exception {
        select("Liste- & Einzelsatz-Dialog");
        ListPanel list = (ListPanel) find(portal, ListPanel.class, null);
        JTable table = list.getListTable();
        selectRow(table, 0);
        click(list.getEditButton());
        EmployeeDetailFrame detail = (EmployeeDetailFrame) waitForWindow("Mitarbeiter");
        setText(detail.getNameField(), "Anders");
        // Cancel drops the edited name; closing the window of a new entry below counts as cancel
        // too, so no row is added.
        click(detail.getCancelButton());
        assertFalse(detail.isShowing());
        assertEquals("Müller", table.getValueAt(0, 1));

        click(list.getNewButton());
        detail = (EmployeeDetailFrame) waitForWindow("Mitarbeiter");
        setText(detail.getNameField(), "Neu");
        close(detail);
        assertEquals(3, table.getRowCount());
    }

    public void testUnknownDialogIdShowsErrorBox() throws Exception {
        final JTree tree = (JTree) find(portal, JTree.class, null);
        // An entry with an unknown dialog id, inserted through the model so the tree shows it.
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(new NavigationMenuNode("Unbekannt", "NoSuchDialog", null));
        edt(new Runnable() {
            public void run() {
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                model.insertNodeInto(node, (DefaultMutableTreeNode) model.getRoot(), 0);
            }
        });
        // Uses invokeLater, as selecting the entry raises the modal error box titled Fehler.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tree.setSelectionPath(new TreePath(node.getPath()));
            }
        });
        Window box = waitForWindow("Fehler");
        JOptionPane pane = (JOptionPane) find(box, JOptionPane.class, null);
        assertTrue(String.valueOf(pane.getMessage()).startsWith("Fehler beim Anzeigen des Dialoges"));
        // Confirming the box must close it while the portal stays open.
        answer("Fehler", JOptionPane.OK_OPTION);
        assertFalse(box.isShowing());
        assertTrue(portal.isShowing());
    }

    // helpers ///////////////////////////////////////////////////////////////////////////////

    private interface Condition {
        boolean isTrue();
    }

    /** Waits at most 10 seconds for the condition, checked on the event thread. */
    private static void waitFor(final Condition condition) throws Exception {
        // A one-element array, because the anonymous task can only reach final locals and must
        // pass its result back.
        final boolean[] result = new boolean[1];
        // 100 rounds of 100 ms give the ten-second limit; the condition runs inside an
        // invokeAndWait, so it sees the widgets as the event thread left them.
        for (int i = 0; i < 100; i++) {
            edt(new Runnable() {
                public void run() {
                    result[0] = condition.isTrue();
                }
            });
            if (result[0]) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    private static Window waitForWindow(final String title) throws Exception {
        final Window[] found = new Window[1];
        // Sleeps before each scan; if several showing windows carry the title, the last one in
        // Window.getWindows order wins.
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                String windowTitle = windows[j] instanceof Frame ? ((Frame) windows[j]).getTitle()
                        : windows[j] instanceof Dialog ? ((Dialog) windows[j]).getTitle() : null;
                if (windows[j].isShowing() && title.equals(windowTitle)) {
                    found[0] = windows[j];
                }
            }
        }
        assertNotNull("no window " + title, found[0]);
        return found[0];
    }

    private static int countShowing(String title) {
        int count = 0;
        // Counts frames only, so a dialog with the same title is not counted.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isShowing() && title.equals(frames[i].getTitle())) {
                count++;
            }
        }
        return count;
    }

    private static void edt(Runnable runnable) throws Exception {
        // Exceptions and assertion failures thrown in the task come back wrapped in an
        // InvocationTargetException, which fails the test.
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Clicks and waits; use {@link #clickLater} where the click opens a modal window. */
    private static void click(final Component button) throws Exception {
        // Failing here gives a clear message instead of an exception on the event thread; the
        // component must be an AbstractButton.
        assertNotNull(button);
        edt(new Runnable() {
            public void run() {
                ((AbstractButton) button).doClick();
            }
        });
    }

    /**
     * Returns at once; the click runs later on the event thread, so a modal window it opens does
     * not block the test.
     */
    private static void clickLater(final Component button) {
        assertNotNull(button);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((AbstractButton) button).doClick();
            }
        });
    }

    /** Closes a window as the user does with the window's close button. */
    private static void close(final Window window) throws Exception {
        edt(new Runnable() {
            public void run() {
                // The event goes through the window's listeners, so the application's close
                // handling for that window runs as it does for the title bar button.
                window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    private static void setText(final JTextComponent field, final String text) throws Exception {
        edt(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    private static void selectRow(final JTable table, final int row) throws Exception {
        edt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(row, row);
            }
        });
    }

    /** Selects the tree entry with the given label and waits until its screen is shown. */
    private void select(String label) throws Exception {
        edt(selection(label));
    }

    private void selectLater(String label) {
        SwingUtilities.invokeLater(selection(label));
    }

    private Runnable selection(final String label) {
        // The tree is looked up once, on the test thread, when the task is built.
        final JTree tree = (JTree) find(portal, JTree.class, null);
        return new Runnable() {
            public void run() {
                // Compares the label with each node's user object as text, in depth-first order,
                // and selects the first match.
                Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
                while (nodes.hasMoreElements()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                    if (label.equals(String.valueOf(node.getUserObject()))) {
                        tree.setSelectionPath(new TreePath(node.getPath()));
                        return;
                    }
                }
                // From select, this failure reaches the test wrapped by invokeAndWait; from
                // selectLater, it goes to the event thread's exception handling instead.
                fail("no tree entry " + label);
            }
        };
    }

    /** Answers the option box with the given title as with the button of the given option. */
    private static void answer(String title, final int option) throws Exception {
        // Setting the value makes the option pane's dialog close, just as pressing the button with
        // that option would.
        final JOptionPane pane = (JOptionPane) find(waitForWindow(title), JOptionPane.class, null);
        edt(new Runnable() {
            public void run() {
                pane.setValue(new Integer(option));
            }
        });
    }

    private static String text(Component component) {
        assertNotNull(component);
        // Anything that is neither a label nor a button must be a text component, or the cast
        // throws.
        return component instanceof JLabel ? ((JLabel) component).getText()
                : component instanceof AbstractButton ? ((AbstractButton) component).getText()
                : ((JTextComponent) component).getText();
    }

    /** Waits at most 10 seconds for {@link #find} to find the component. */
    private static Component await(final Container container, final Class type, final String textStart) throws Exception {
        final Component[] found = new Component[1];
        waitFor(new Condition() {
            public boolean isTrue() {
                found[0] = find(container, type, textStart);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * The first showing component of the given type below the container whose text starts with
     * (editor panes: contains) the given text; any text for null.
     */
    private static Component find(Container container, Class type, String textStart) {
        // A JMenu keeps its items in its popup menu, so they are reached through getMenuComponents
        // instead of getComponents.
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
                : container.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            // Menu items match even when not showing, so items of a closed menu are found. Text is
            // matched by contains for editor panes and by prefix otherwise, with a null text
            // compared as the string null.
            if (type.isInstance(child) && (child.isShowing() || child instanceof JMenuItem)
                    && (textStart == null || (child instanceof JEditorPane ? text(child).indexOf(textStart) >= 0
                            : String.valueOf(text(child)).startsWith(textStart)))) {
                return child;
            }
            // Depth-first: a child is tested before its own descendants, and the first match in
            // that order is returned.
            if (child instanceof Container) {
                Component found = find((Container) child, type, textStart);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
