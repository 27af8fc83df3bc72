/*
 * A Swing panel that builds a View for itself and for the SwingViewWidget components nested inside
 * it. createView uses the view already set, if any; otherwise it makes a visualizer by reflection
 * from viewVisualizerClass, then asks the view manager for a view of viewClass, passing this panel
 * as the visual representation along with that visualizer. It then walks the panel's component
 * tree, gives nested ViewPanels this panel's view manager, creates their views and attaches each
 * non-null one as a child of this view. The view manager and class names must therefore be set
 * before createView runs.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewVisualizer;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class ViewPanel extends JPanel implements SwingViewWidget {
  
  private ViewManager viewManager = null;
  private View view = null;
  private String viewClass = null;
  private String viewVisualizerClass = null;
  /**
   * Both argument sets start as Keywords.NONE and are given to the Keywords built in createView,
   * ahead of the entries this panel adds itself.
   */
  private Keywords visualizerArguments = Keywords.NONE;
  private Keywords viewArguments = Keywords.NONE;

  public ViewPanel() {
    super();
  }
  
  public ViewPanel(View aView) {
    this(aView, null);
  }
  
  public ViewPanel(ViewManager aViewManager) {
    this(null, aViewManager);
  }
  
  public ViewPanel(View aView, ViewManager aViewManager) {
    super();
    view = aView;
    viewManager = aViewManager;
  }
  
  public final ViewManager getViewManager() {
    return viewManager;
  }

  /*** The view manager is not used by ViewPanel to make a view when
   *** the view property is set non-null.
   */
  public final void setViewManager(ViewManager manager) {
      viewManager = manager;
  }

  public final String getViewClass() {
    return viewClass;
  }
  
  /*** The viewClass property should be set before creating views. 
   *** The viewClass property is not used by ViewPanel when the view 
   *** property is set non-null.
   */
  public  void setViewClass(String className) {
    viewClass = className;
  }

  public final String getViewVisualizerClass() {
    return viewVisualizerClass;
  }
  
  /*** The viewVisualizerClass property should be set before creating views. 
   *** The viewVisualizerClass property is not used by ViewPanel when the view 
   *** property is set non-null.
   */
  public  void setViewVisualizerClass(String className) {
    viewVisualizerClass = className;
  }
  

  /**
   * Returns null when viewClass is unset; otherwise viewManager is dereferenced, so it must be
   * non-null by then.
   */
  public View makeView(Keywords arguments) throws ComponentException {
    View aView = null;
    if (viewClass != null) {
      aView = viewManager.makeView(viewClass, arguments);
    }
    return aView;
  }
  
  /**
   * Returns null when viewVisualizerClass is unset; otherwise the class needs a public constructor
   * taking one Keywords, and each reflection failure becomes a RuntimeException whose message
   * names only the class.
   */
  public ViewVisualizer makeViewVisualizer(Keywords arguments) throws ComponentException {
    ViewVisualizer aViewVisualizer = null;
    if (viewVisualizerClass != null) {
      Class viewVisualizerClazz = null;
      Constructor constructor = null;
      try {
        viewVisualizerClazz = Class.forName(viewVisualizerClass);
      } catch(ClassNotFoundException e) {
        throw new RuntimeException("Class " + viewVisualizerClass + " not found");
      }
      try {
        constructor = viewVisualizerClazz.getConstructor(Keywords.class);
      } catch(NoSuchMethodException e) {
        throw new RuntimeException("Constructor for class " + viewVisualizerClazz + " not found");
      }
      try {
        aViewVisualizer = (ViewVisualizer)constructor.newInstance(arguments);
        // The visualizer receives the same arguments twice: once in its constructor and again at
        // startup.
        aViewVisualizer.startup(arguments);
      } catch(InvocationTargetException e) {
        throw new RuntimeException("Cannot instantiate class " + viewVisualizerClazz);
      } catch(InstantiationException e) {
        throw new RuntimeException("Cannot instantiate class " + viewVisualizerClazz);
      } catch(IllegalAccessException e) {
        throw new RuntimeException("Cannot instantiate class " + viewVisualizerClazz);
      } 
    }
    return aViewVisualizer;
  }

  public final void createViews() throws ComponentException {
    createView();
  }

  public View createView() throws ComponentException {
    View aView = view;
    if (aView == null) {
      // The visualizer is made and started while building the arguments, before makeView runs, so
      // it is created even when viewClass is null and no view results.
      aView = makeView(new Keywords(viewArguments, "visualRepresentation", this,
          "visualizer", makeViewVisualizer(new Keywords(visualizerArguments, "visualRepresentation", this))));
      // The view is cached only when non-null, so a later createView retries creation; child views
      // are created in both cases.
      if (aView != null) { 
        view = aView;
      }
    }
    createChildViews(aView);
    return aView;
  }
  
  public void createChildViews(View aView) throws ComponentException {
    boolean parentViewAvailable = aView != null;
    List children = computeChildSwingViewWidgets();
    for (Iterator iterator = children.iterator(); iterator.hasNext();) {
      SwingViewWidget widget = (SwingViewWidget)iterator.next();
      if (widget instanceof ViewPanel) {
        ((ViewPanel)widget).setViewManager(getViewManager());
      }
      View childView = widget.createView();
      // A child view is attached only when both this panel and the child produced a view;
      // otherwise it is still created but stays unattached.
      if (parentViewAvailable && (childView != null)) {
        aView.addChildComponent(childView);
      }
    }
  }
  
  private List computeChildSwingViewWidgets() {
    List children = new ArrayList();
    computeChildren(this, children);
    return children;
  }
  
  /**
   * The walk is depth-first and stops at the first SwingViewWidget on each branch, because that
   * widget handles its own descendants in its own createView. For panel > JPanel > ViewPanel B >
   * ViewPanel C, only B is collected, and C is reached when B.createView runs.
   */
  private void computeChildren(Component component, List children) {
    // The identity check skips the root so the walk goes on into this panel's own children.
    if ((component != this) && (component instanceof SwingViewWidget)) {
      children.add(component);
    } else if (component instanceof Container) {
      Container container = (Container)component;
      Component[] subComponents = container.getComponents();
      for (int i = 0; i < subComponents.length; i ++) {
        computeChildren(subComponents[i], children);
      }
    }
  }
  
  public final View getView() {
    return view;
  }
  
  /*** If the view property is set non-null the views will not be created 
   *** automatically (via invoking <tt>makeView</tt>) and the method
   *** <tt>setViewClass</tt> should have no effect.
   */
  public final void setView(View aView) {
    view = aView;
  }
  
  public void setVisualizerArguments(Keywords aVisualizerArguments) {
    visualizerArguments = aVisualizerArguments;
  }
  
  public void setViewArguments(Keywords aViewArguments) {
    viewArguments = aViewArguments;
  }

  
}
