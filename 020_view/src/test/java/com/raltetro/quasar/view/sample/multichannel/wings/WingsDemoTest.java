package com.raltetro.quasar.view.sample.multichannel.wings;

import junit.framework.TestCase;

import org.wings.SContainer;
import org.wings.STemplateLayout;
import org.wings.STree;

/**
 * The wingS demo (SimpleMain) as the wingS servlet runs it for a new HTTP session.
 */
public class WingsDemoTest extends TestCase {

  /**
   * The portal frame holds the tree and the container of the opened views in the template's
   * regions; the selected nodes open their views there, and Rebind changes the view's field.
   */
  public void testDemo() throws Exception {
    WingsHost host = new WingsHost();
    host.start();
    STree tree = (STree) WingsHost.find(host.getSession().getRootFrame(), STree.class, null);
    STemplateLayout portal = (STemplateLayout) tree.getParent().getLayout();
    assertSame(tree, portal.getComponentMap().get("tree"));
    SContainer views = (SContainer) portal.getComponentMap().get("container");

    host.selectNode("Demo1");
    WingsComplexViewPanel complexPanel = (WingsComplexViewPanel) views.getComponents()[0];
    assertEquals("Ebene1", complexPanel.getLeftField().getText());
    assertEquals("Die erste Ebene", complexPanel.getRightField().getText());
    assertEquals(2, complexPanel.getChildArea().getComponentCount());

    host.selectNode("Demo2");
    assertEquals(1, views.getComponentCount());
    WingsSimpleViewPanel simplePanel = (WingsSimpleViewPanel) views.getComponents()[0];
    assertEquals("Ebene1", simplePanel.getField().getText());

    host.click("rebind");
    assertEquals("Ebene1x", simplePanel.getField().getText());
  }
}
