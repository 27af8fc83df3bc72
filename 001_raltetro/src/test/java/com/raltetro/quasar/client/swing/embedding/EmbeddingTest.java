/*
 * Checks how sub-dialogs are embedded in Swing containers. Each test starts a TestApplication
 * whose root places "child" sub-dialogs, made of the Child feature, either into a tabbed pane or
 * into a border-layout panel. The tabbed pane is driven by a single activation controller and a
 * tab composite; the panel by a multiple activation controller and a panel composite. The parent
 * features store the controls and containers in static fields so the test can inspect them after
 * start returns, and tearDown closes the session.
 */
package com.raltetro.quasar.client.swing.embedding;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.embedding.features.MultipleActivationControllerFeature;
import com.raltetro.quasar.client.core.embedding.features.SingleActivationControllerFeature;
import com.raltetro.quasar.client.swing.TestApplication;
import com.raltetro.quasar.client.swing.embedding.features.PanelCompositeFeature;
import com.raltetro.quasar.client.swing.embedding.features.TabCompositeFeature;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;
import com.raltetro.quasar.client.swing.embedding.services.TitleService;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import junit.framework.TestCase;

/**
 * Sub-dialogs embedded in a tabbed pane and in a panel.
 */
public class EmbeddingTest extends TestCase {

    /**
     * Static because the framework creates the feature instances; these fields hold what the
     * latest started application set.
     */
    static SubDialogControl first;
    static SubDialogControl second;
    static JTabbedPane tabbedPane;
    static JPanel panel;

    /** A sub-dialog showing a label with its creation context; it names its tab the same. */
    public static class Child extends AbstractFeature {
        protected void init() {
        }

        protected void prepare() {
            // The creation context passed to createSubDialog ("one", "two" or "three") becomes the
            // label text and, when a title service is found, the title.
            String name = (String) getDialogControl().getCreationContext();
            ((VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class))
                    .setVisualRepresentation(new JLabel(name));
            // Guarded so a child embedded without a title service in its hierarchy still gets its
            // label.
            if (getDialogControl().hasServiceInHierarchy(TitleService.class)) {
                ((TitleService) getDialogControl().findServiceInHierarchy(TitleService.class)).setTitle(name);
            }
        }

        protected void dispose() throws DisposeException {
        }
    }

    /** Puts two children into the tabs 0 and 1 of a tabbed pane. */
    public static class TabParent extends TestApplication.Root {
        protected void prepare() {
            SingleActivationControllerFeature controller = (SingleActivationControllerFeature) getDialogControl()
                    .requireFeature(SingleActivationControllerFeature.class);
            // Both children come from the same "child" definition; only the context string tells
            // them apart.
            first = getDialogControl().createSubDialog("child", "one");
            second = getDialogControl().createSubDialog("child", "two");
            controller.addSubDialog("first", first);
            controller.addSubDialog("second", second);
            tabbedPane = new JTabbedPane();
            TabCompositeFeature composite = (TabCompositeFeature) getDialogControl().requireFeature(TabCompositeFeature.class);
            composite.setActivationController(controller);
            // The child registered as "first" goes into tab 0 and "second" into tab 1 of the same
            // pane.
            composite.setLayoutConstraints("first", tabbedPane, 0);
            composite.setLayoutConstraints("second", tabbedPane, 1);
        }
    }

    /** Puts one child into the centre of a panel. */
    public static class PanelParent extends TestApplication.Root {
        protected void prepare() {
            MultipleActivationControllerFeature controller = (MultipleActivationControllerFeature) getDialogControl()
                    .requireFeature(MultipleActivationControllerFeature.class);
            first = getDialogControl().createSubDialog("child", "one");
            controller.addSubDialog("first", first);
            panel = new JPanel(new BorderLayout());
            PanelCompositeFeature composite = (PanelCompositeFeature) getDialogControl().requireFeature(PanelCompositeFeature.class);
            composite.setActivationController(controller);
            // The single child is placed in the centre of the border layout.
            composite.setLayoutConstraints("first", panel, BorderLayout.CENTER);
        }
    }

    private TestApplication application;

    /**
     * Root features differ per test, while the one "child" definition made of Child is shared.
     */
    private void start(Class[] rootFeatures) {
        application = new TestApplication(rootFeatures, new String[] { "child" },
                new Class[][] { { Child.class } });
        application.start();
    }

    protected void tearDown() {
        // Only closes when start created an application; close itself checks the root control and
        // whether the application has stopped.
        if (application != null) {
            application.close();
        }
    }

    public void testTabCompositeShowsChildrenInTabsAndActivatesTheSelectedOne() {
        start(new Class[] { TabParent.class, SingleActivationControllerFeature.class, TabCompositeFeature.class });
        // Both children must appear as tabs after start, titled and labelled with their contexts.
        assertEquals(2, tabbedPane.getTabCount());
        assertEquals("one", tabbedPane.getTitleAt(0));
        assertEquals("two", tabbedPane.getTitleAt(1));
        assertEquals("two", ((JLabel) tabbedPane.getComponentAt(1)).getText());

        // Selecting a tab must activate its child and deactivate the other, in both directions.
        tabbedPane.setSelectedIndex(1);
        assertTrue(second.getLifeCycleState().isActive());
        assertFalse(first.getLifeCycleState().isActive());
        tabbedPane.setSelectedIndex(0);
        assertTrue(first.getLifeCycleState().isActive());
        assertFalse(second.getLifeCycleState().isActive());
    }

    public void testTabCompositeShowsChildAddedAgainUnderTheSameName() throws Exception {
        start(new Class[] { TabParent.class, SingleActivationControllerFeature.class, TabCompositeFeature.class });
        // Disposing a child must remove its tab.
        second.disposeDialog();
        assertEquals(1, tabbedPane.getTabCount());

        SubDialogControl again = TestApplication.Root.control.createSubDialog("child", "three");
        ((SingleActivationControllerFeature) TestApplication.Root.control
                .requireFeature(SingleActivationControllerFeature.class)).addSubDialog("second", again);
        // A new dialog registered under the same name "second" must get a tab again, at index 1,
        // showing its own context "three".
        assertEquals(2, tabbedPane.getTabCount());
        assertEquals("three", ((JLabel) tabbedPane.getComponentAt(1)).getText());
    }

    public void testPanelCompositeAddsChildAndHidesItWhenDeactivated() {
        start(new Class[] { PanelParent.class, MultipleActivationControllerFeature.class, PanelCompositeFeature.class });
        // The panel must hold only the child's label, which is active and visible after start.
        assertEquals(1, panel.getComponentCount());
        JLabel label = (JLabel) panel.getComponent(0);
        assertEquals("one", label.getText());
        assertTrue(first.getLifeCycleState().isActive());
        assertTrue(label.isVisible());

        ((MultipleActivationControllerFeature) TestApplication.Root.control
                .requireFeature(MultipleActivationControllerFeature.class)).setSubDialogActive("first", false);
        // Deactivating "first" through the controller must make it inactive and hide its label.
        assertFalse(first.getLifeCycleState().isActive());
        assertFalse(label.isVisible());
    }
}
