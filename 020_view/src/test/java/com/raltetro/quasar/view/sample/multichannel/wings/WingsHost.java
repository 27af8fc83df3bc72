package com.raltetro.quasar.view.sample.multichannel.wings;

import com.raltetro.quasar.view.implementation.wings.WingsApplication;

import java.io.PrintStream;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.springframework.mock.web.MockHttpServletRequest;
import org.wings.SAbstractButton;
import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SLabel;
import org.wings.STextField;
import org.wings.STree;
import org.wings.event.SRequestEvent;
import org.wings.session.Session;
import org.wings.session.SessionManager;

/**
 * Does for the wingS demo what the wingS servlet does for a browser, since the wingS stand-in
 * has no servlet: it starts SimpleMain for a new HTTP session, selects the portal nodes Demo1
 * and Demo2, clicks the Rebind button of the opened view and prints the component tree of the
 * session's frame.
 */
public class WingsHost {
  private final Session session = new Session();

  public static void main(String[] args) throws Exception {
    WingsHost host = new WingsHost();
    host.start();
    host.selectNode("Demo1");
    host.selectNode("Demo2");
    host.click("rebind");
    host.print(System.out);
  }

  public Session getSession() {
    return session;
  }

  /**
   * A new HTTP session: the wingS session is bound to the request's thread and the application
   * class is made for it.
   */
  public WingsApplication start() throws Exception {
    session.setServletRequest(new MockHttpServletRequest());
    SessionManager.setSession(session);
    return (WingsApplication) Class.forName(
        "com.raltetro.quasar.view.sample.multichannel.wings.SimpleMain").newInstance();
  }

  /**
   * A request carrying a click on the tree node with the label.
   */
  public void selectNode(String label) {
    beginRequest();
    STree tree = (STree) find(session.getRootFrame(), STree.class, null);
    DefaultMutableTreeNode node = findNode((DefaultMutableTreeNode) tree.getModel().getRoot(), label);
    tree.getSelectionModel().setSelectionPath(new TreePath(node.getPath()));
    endRequest();
  }

  /**
   * A request carrying a click on the first button with the name.
   */
  public void click(String buttonName) {
    beginRequest();
    ((SAbstractButton) find(session.getRootFrame(), SAbstractButton.class, buttonName)).doClick();
    endRequest();
  }

  private void beginRequest() {
    SessionManager.setSession(session);
    session.fireRequestEvent(SRequestEvent.DISPATCH_START);
  }

  /**
   * The response is rendered (here: not at all), so nothing is dirty any more.
   */
  private void endRequest() {
    session.fireRequestEvent(SRequestEvent.DISPATCH_DONE);
    session.getReloadManager().clear();
  }

  /**
   * @return the first component (depth first) of the type and, unless null, the name
   */
  public static SComponent find(SComponent root, Class type, String name) {
    if (type.isInstance(root) && (name == null || name.equals(root.getName()))) {
      return root;
    }
    if (root instanceof SContainer) {
      SComponent[] components = ((SContainer) root).getComponents();
      for (int i = 0; i < components.length; i++) {
        SComponent found = find(components[i], type, name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static DefaultMutableTreeNode findNode(DefaultMutableTreeNode root, String label) {
    for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.getUserObject() != null && label.equals(node.getUserObject().toString())) {
        return node;
      }
    }
    throw new IllegalArgumentException("no node " + label);
  }

  /**
   * @return the labels of the node's children, each followed by its own children in brackets
   */
  private static String nodes(TreeNode node) {
    StringBuffer labels = new StringBuffer();
    for (int i = 0; i < node.getChildCount(); i++) {
      TreeNode child = node.getChildAt(i);
      labels.append(i == 0 ? "" : ", ").append(child);
      if (child.getChildCount() > 0) {
        labels.append('[').append(nodes(child)).append(']');
      }
    }
    return labels.toString();
  }

  /**
   * Prints the components of the session's root frame, one a line, indented by depth.
   */
  public void print(PrintStream out) {
    print(session.getRootFrame(), null, "", out);
  }

  private static void print(SComponent component, Object constraint, String indent, PrintStream out) {
    StringBuffer line = new StringBuffer(indent);
    String className = component.getClass().getName();
    line.append(className.substring(className.lastIndexOf('.') + 1));
    if (component.getName() != null) {
      line.append(" name=").append(component.getName());
    }
    if (constraint != null) {
      line.append(" at=").append(constraint);
    }
    String text = (component instanceof SAbstractButton) ? ((SAbstractButton) component).getText()
        : (component instanceof SLabel) ? ((SLabel) component).getText()
        : (component instanceof STextField) ? ((STextField) component).getText() : null;
    if (text != null) {
      line.append(" text=\"").append(text).append('"');
    }
    if (component instanceof STree) {
      line.append(" nodes=").append(nodes((TreeNode) ((STree) component).getModel().getRoot()));
    }
    if (!component.isEnabled()) {
      line.append(" disabled");
    }
    out.println(line);
    if (component instanceof SContainer) {
      SContainer container = (SContainer) component;
      for (int i = 0; i < container.getComponentCount(); i++) {
        print(container.getComponents()[i], container.getConstraintAt(i), indent + "  ", out);
      }
    }
  }
}
