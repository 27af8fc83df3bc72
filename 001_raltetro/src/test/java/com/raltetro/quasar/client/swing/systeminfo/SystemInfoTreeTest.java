/*
 * Starts an application whose root dialog installs SystemInfoTreeFeature with a refresh time of 0
 * and creates a sub-dialog "child" that has an ImageProviderFeature. The root configuration names
 * a resource bundle that maps the active-dialog icon to a generated 7 x 5 PNG file. The test takes
 * the JTree and the detail JTextArea out of the feature's split pane, then finds nodes by their
 * NodeInfo text: the root dialog, the child below it and the tree feature itself. It also checks
 * the icon against the image cache and the detail area against a selected node. Finally it creates
 * a second child, refreshes and waits on the event dispatch thread. setUp writes the icon file
 * before the application starts, and tearDown closes the application and deletes the file.
 */
package com.raltetro.quasar.client.swing.systeminfo;

import com.raltetro.quasar.client.core.dialog.services.DefaultDialogConfiguration;
import com.raltetro.quasar.client.core.dialogbase.config.ResourceBundleConfiguration;
import com.raltetro.quasar.client.core.dialogbase.config.impl.DefaultResourceBundleConfiguration;
import com.raltetro.quasar.client.swing.TestApplication;
import com.raltetro.quasar.client.swing.dialogbase.features.ImageProviderFeature;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ListResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/**
 * The system-info tree shows a snapshot of the dialogs (headless).
 */
public class SystemInfoTreeTest extends TestCase {

    /**
     * Static so that Resources, a class named only by its name in the configuration, can reach the
     * file; setUp sets it before the bundle is read.
     */
    static File activeIcon;

    /** The resources of the root dialog: the icon of active dialogs, as a file URL. */
    public static class Resources extends ListResourceBundle {
        protected Object[][] getContents() {
            try {
                // The value is a file URL of the temporary PNG, looked up under the key the image
                // provider is asked for further down.
                return new Object[][] { { "dialog.active.icon", activeIcon.toURI().toURL() } };
            } catch (java.net.MalformedURLException e) {
                // getContents cannot throw a checked exception, so a malformed URL is rethrown
                // unchecked.
                throw new IllegalStateException(e.toString());
            }
        }
    }

    /** Installs the tree without timed refreshes and creates a sub-dialog, which stays created. */
    public static class InfoRoot extends TestApplication.Root {
        protected void init() {
            super.init();
            ((SystemInfoTreeFeature) getDialogControl().requireFeature(SystemInfoTreeFeature.class)).setRefreshTime(0);
        }

        protected void prepare() {
            getDialogControl().createSubDialog("child", null);
        }
    }

    private TestApplication application;

    protected void setUp() throws Exception {
        activeIcon = File.createTempFile("active", ".png");
        // A 7 x 5 image, so an icon width of 7 later shows that this file, and not some other
        // image, was loaded.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", activeIcon);
        application = new TestApplication(new Class[] { InfoRoot.class },
                new String[] { "child" }, new Class[][] { { ImageProviderFeature.class } }) {
            // The root configuration gets a ResourceBundleConfiguration that names the Resources
            // bundle by its class name.
            protected void configureRoot(DefaultDialogConfiguration root) {
                root.addProperty(ResourceBundleConfiguration.class.getName(),
                        new DefaultResourceBundleConfiguration(new String[] { Resources.class.getName() }));
            }
        };
    }

    protected void tearDown() {
        application.close();
        activeIcon.delete();
    }

    public void testTreeShowsDialogsOfSnapshotAndDetailOfSelection() throws Exception {
        application.start();
        SystemInfoTreeFeature feature = (SystemInfoTreeFeature) TestApplication.Root.control
                .requireFeature(SystemInfoTreeFeature.class);
        JSplitPane pane = (JSplitPane) feature.getSystemInfoTree();
        JTree tree = (JTree) ((JScrollPane) pane.getTopComponent()).getViewport().getView();
        JTextArea detail = (JTextArea) ((JScrollPane) pane.getBottomComponent()).getViewport().getView();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        String rootId = TestApplication.Root.control.getDialogInstanceId().toString();
        // The trailing space keeps a longer text that only begins with the root id from matching.
        DefaultMutableTreeNode rootDialog = find(root, rootId + " ");
        assertNotNull("no node for the root dialog", rootDialog);
        NodeInfo info = (NodeInfo) rootDialog.getUserObject();
        // the first snapshot is taken while the root dialog activates
        assertTrue(info.getText(), info.getText().indexOf("lifeCycleState=\"ACTIVATING\"") > 0);
        assertEquals("icon from the resources, through the image cache", 7, info.getIcon().getIconWidth());
        assertSame(info.getIcon(), ((ImageProviderFeature) TestApplication.Root.control
                .requireFeature(ImageProviderFeature.class)).getImageIcon("dialog.active.icon"));
        // Searched only below the root dialog's node, so a match also shows that the sub-dialog
        // hangs beneath its parent.
        DefaultMutableTreeNode child = find(rootDialog, "dialogID=\"child\"");
        assertNotNull("no node for the sub-dialog", child);
        assertTrue(((NodeInfo) child.getUserObject()).getText().indexOf("lifeCycleState=\"CREATED\"") > 0);
        assertNotNull("no node for the tree feature", find(rootDialog, SystemInfoTreeFeature.class.getName()));

        // The first node in depth-first order that has any detail text; the test needs at least
        // one such node, or the next line would fail on null.
        DefaultMutableTreeNode withValue = findWithDetail(root);
        tree.setSelectionPath(new TreePath(withValue.getPath()));
        // Selecting the node in the tree must put that node's detail text into the text area.
        assertEquals(((NodeInfo) withValue.getUserObject()).getDetailText(), detail.getText());

        // a refresh takes a new snapshot
        TestApplication.Root.control.createSubDialog("child", null);
        feature.refresh();
        // An empty task run with invokeAndWait returns only after everything queued on the event
        // dispatch thread before it has run, so any tree update that refresh queued there is in
        // place.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // Looked up again from the root so the text of the node now in the tree is read.
        rootDialog = find(root, rootId + " ");
        assertTrue(((NodeInfo) rootDialog.getUserObject()).getText().indexOf("lifeCycleState=\"ACTIVE\"") > 0);
        assertEquals(2, count(rootDialog, "dialogID=\"child\""));
    }

    /**
     * Depth-first search in pre-order: a node whose text contains the given text is returned at
     * once without looking below it, and null means no node in the subtree matches.
     */
    private static DefaultMutableTreeNode find(DefaultMutableTreeNode node, String text) {
        if (((NodeInfo) node.getUserObject()).getText().indexOf(text) >= 0) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode found = find((DefaultMutableTreeNode) node.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Unlike find, this goes on below a matching node and counts every match in the subtree, the
     * node itself included.
     */
    private static int count(DefaultMutableTreeNode node, String text) {
        int count = ((NodeInfo) node.getUserObject()).getText().indexOf(text) >= 0 ? 1 : 0;
        for (int i = 0; i < node.getChildCount(); i++) {
            count += count((DefaultMutableTreeNode) node.getChildAt(i), text);
        }
        return count;
    }

    /**
     * The same search as find, but for the first node whose detail text is not null.
     */
    private static DefaultMutableTreeNode findWithDetail(DefaultMutableTreeNode node) {
        if (((NodeInfo) node.getUserObject()).getDetailText() != null) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode found = findWithDetail((DefaultMutableTreeNode) node.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
