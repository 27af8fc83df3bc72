package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.wings.SimpleWingsEnvironment;
import com.raltetro.quasar.view.sample.multichannel.ComplexView;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;
import com.raltetro.quasar.view.sample.multichannel.wings.WingsSimpleViewPanel;
import com.raltetro.quasar.view.sample.multichannel.wings.WingsHost;

import junit.framework.TestCase;

import org.wings.SComponent;
import org.wings.SFrame;
import org.wings.session.Session;
import org.wings.session.SessionManager;

/**
 * The rules of the wingS view containers, in a session of the wingS demo.
 */
public class WingsContainersTest extends TestCase {
  private ViewManager viewManager;

  protected void setUp() throws Exception {
    new WingsHost().start();
    viewManager = ((SimpleWingsEnvironment) WingsApplication.getEnvironment()).getViewManager();
  }

  private View open(ViewContainer container, String label) throws Exception {
    return viewManager.openView(SimpleView.class,
        new Keywords("object", new Object[] {label, new Object[0]}, "container", container.getID()));
  }

  /**
   * Only the view opened last is shown. Closing a view that was opened from another one (the
   * blocker a click on the other view's button sets) shows that other view again.
   */
  public void testStackingContainerShowsTopView() throws Exception {
    StackingContainer container = (StackingContainer) viewManager.makeViewContainer(
        StackingContainer.class, new Keywords());
    View first = open(container, "first");
    WingsApplication.getApplication().setBlocker(first);
    View second = open(container, "second");
    assertEquals(2, container.getComponents().size());
    SComponent[] shown = container.getContainerPanel().getComponents();
    assertEquals(1, shown.length);
    assertSame(second.getVisualRepresentation(), shown[0]);

    assertTrue(container.closeView(second, new Keywords()));
    shown = container.getContainerPanel().getComponents();
    assertEquals(1, shown.length);
    assertSame(first.getVisualRepresentation(), shown[0]);
  }

  /**
   * Unblocking a view enables the widgets of its child views again, as blocking disabled them.
   */
  public void testUnblockEnablesChildViewWidgets() throws Exception {
    StackingContainer container = (StackingContainer) viewManager.makeViewContainer(
        StackingContainer.class, new Keywords());
    ComplexView view = (ComplexView) viewManager.openView(ComplexView.class,
        new Keywords("object", ComplexView.data, "container", container.getID()));
    SComponent field = ((WingsSimpleViewPanel) view.getSimpleView().getVisualRepresentation()).getField();
    view.blockView();
    assertFalse(field.isEnabled());
    view.unblockView();
    assertTrue(field.isEnabled());
  }

  /**
   * Opening a view shows the container's frame; closing the view hides it.
   */
  public void testWindowContainerClosesItsFrame() throws Exception {
    WindowContainer container = (WindowContainer) viewManager.makeViewContainer(
        WindowContainer.class, new Keywords());
    View view = open(container, "window");
    SFrame frame = ((SComponent) view.getVisualRepresentation()).getParentFrame();
    assertTrue(frame.isVisible());

    assertTrue(container.closeView(view, new Keywords()));
    assertFalse(frame.isVisible());
  }

  /** A view that never agrees to close. */
  public static class RefusingView extends SimpleView {
    public RefusingView(Keywords args) throws ComponentException {
      super(args);
    }

    public boolean close(Keywords arguments) {
      return false;
    }
  }

  /**
   * A container whose view refuses to close still shuts down.
   */
  public void testShutdownEndsWhenViewRefusesToClose() throws Exception {
    final WindowContainer container = (WindowContainer) viewManager.makeViewContainer(
        WindowContainer.class, new Keywords());
    viewManager.openView(RefusingView.class,
        new Keywords("object", new Object[] {"refusing", new Object[0]}, "container", container.getID()));
    final Session session = SessionManager.getSession();
    Thread shutdown = new Thread() {
      public void run() {
        SessionManager.setSession(session);
        try {
          container.shutdown(new Keywords());
        } catch (Exception e) {
        }
      }
    };
    shutdown.setDaemon(true);
    shutdown.start();
    shutdown.join(5000);
    assertFalse(shutdown.isAlive());
  }
}
