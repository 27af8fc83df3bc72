package com.raltetro.quasar.view.sample.multichannel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.ResultProcessor;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewLifeCycleEvent;
import com.raltetro.quasar.view.ViewManager;

/*
** This view demonstrates the following features of the
** framework:
** * the use of complex data structures as objects to
**   be bound to views
** * additional bookkeeping information beside the
**   actual data in a view's object structure
**   (e.g., data not represented by a subview)
** * direct indexed access to subviews by commands
** * delegation of a single binding or unbinding command
**   between a parent view and its immediate subviews
*/
public class ComplexView extends AbstractView {
  /**
   * Each node is {label, children}, where children is an array of nodes and an empty array ends
   * the tree. The top level has a third element, a description string. "rebind" binds this shared
   * array when the view is unbound, and "select" then writes into element 0 of it in place.
   */
  public static final Object[] data =
    new Object[] { "Ebene1",
                   new Object[] {
                     new Object[] {
                       "Ebene1.1",
                       new Object[] { new Object[] { "Ebene1.1.2", new Object[]{}} }
                     },
                     new Object[] {
                       "Ebene1.2",
                       new Object[] { new Object[] { "Ebene1.2.1", new Object[]{}} }
                     }
                   },
                   "Die erste Ebene"
                 };

  String currentValue = null;

  /**
   * The child views made by buildStructure: simpleView and simpleView2 are children of this
   * view, simpleView1 is a child of simpleView.
   */
  private SimpleView simpleView;
  private SimpleView1 simpleView1;
  private SimpleView2 simpleView2;

  private String[] choices = { "Drei", "Vier"};

  Boolean currentToggleState = Boolean.FALSE;

  public ComplexView() throws ComponentException {
    this(new Keywords());
  }

  public ComplexView(Keywords arguments) throws ComponentException {
    super(arguments);
  }

  public String getLabel() {
    return "ComplexView";
  }

  public SimpleView getSimpleView() {
    return simpleView;
  }

  public void setSimpleView(SimpleView simpleView) {
    this.simpleView = simpleView;
  }

  public SimpleView1 getSimpleView1() {
    return simpleView1;
  }

  public void setSimpleView1(SimpleView1 simpleView1) {
    this.simpleView1 = simpleView1;
  }

  public SimpleView2 getSimpleView2() {
    return simpleView2;
  }

  public void setSimpleView2(SimpleView2 simpleView2) {
    this.simpleView2 = simpleView2;
  }

  public String getCurrentValue() {
    return currentValue;
  }

  public Object[] getChoices() {
    return choices;
  }

  public Boolean getCurrentToggleState() {
    return currentToggleState;
  }

  /**
   * Returns a new structure and leaves the input untouched. Both top-level strings get an "x"
   * appended, e.g. "Ebene1" becomes "Ebene1x" and "Die erste Ebene" becomes "Die erste Ebenex".
   * The input needs all three top-level elements.
   */
  protected Object[] changeComplexData(Object[] data) {
    Object[] childData = (Object[])data[1];
    Object[] newChildData = new Object[childData.length];
    for (int i = 0; i < childData.length; i++) {
      newChildData[i] = changeData((Object[])childData[i]);
    }

    return new Object[] {
               (String)data[0] + "x",
               newChildData,
               (String)data[2] + "x"
               };
  }

  /**
   * Recurses through {label, children} nodes. A label that is not a String is kept as it is. For
   * example, {"Ebene1.1.2", {}} becomes {"Ebene1.1.2x", {}}.
   */
  protected Object[] changeData(Object[] data) {
    Object[] childData = (Object[])data[1];
    Object[] newChildData = new Object[childData.length];
    for (int i = 0; i < childData.length; i++) {
      newChildData[i] = changeData((Object[])childData[i]);
    }

    return new Object[] {
               (data[0] instanceof String) ? (String)data[0] + "x" : data[0],
               newChildData
               };
  }

  /**
   * Determines the visualizer class name depending on this view's
   * user interface type.
   */
  public String computeVisualizerClassName(Keywords arguments) {
    UserInterfaceType type = getViewManager().getUserInterfaceType();
    // Any type other than SWING and WINGS fails the assertion; null is returned only if Assertion.fail does
    // not throw.
    String name = null; // default
    if (type == UserInterfaceType.SWING) {
      name = "com.raltetro.quasar.view.sample.multichannel.swing.SwingComplexViewVisualizer";
    }
    else if (type == UserInterfaceType.WINGS) {
      name = "com.raltetro.quasar.view.sample.multichannel.wings.WingsComplexViewVisualizer";
    }
    else {
      Assertion.fail("User interface type " + type + " not supported by " + this);
    }
    return name;
  }

  /**
   * The data bound by "rebind" while this view is unbound.
   */
  protected Object[] makeComplexData() {
    return data;
  }

  /**
   * Makes the three simple views; their visualizers are made by the visualizer of this view.
   */
  protected void buildStructure(Keywords arguments) throws ComponentException {
    ViewManager viewManager = getViewManager();
    setSimpleView((SimpleView)viewManager.makeView(SimpleView.class, arguments));
    setSimpleView1((SimpleView1)viewManager.makeView(SimpleView1.class, arguments));
    setSimpleView2((SimpleView2)viewManager.makeView(SimpleView2.class, arguments));
    addChildComponent(getSimpleView());
    addChildComponent(getSimpleView2());
    getSimpleView().addChildComponent(getSimpleView1());
  }

  protected void buildCommands() {
    super.buildCommands();

    addCommand(new Command("rebind", true) {
      public Object perform(Keywords arguments) throws ComponentException {
        // The first rebind binds makeComplexData(). Each later one binds a changed copy, so every
        // rebind appends one more "x" to each label.
        if (isBound()) {
          bindObject(changeComplexData((Object[])getObject()), arguments);
        }
        else {
          bindObject(makeComplexData(), arguments);
        }
        return null;
      }
    });

    addCommand(new Command("unbind", true) {
      public Object perform(Keywords arguments) {
        if (isBound()) {
          unbindObject(arguments);
        }
        return null;
      }
    });

    addCommand(new Command("select", true) {
      public Object perform(Keywords arguments) {
        // Needs a bound object, because getObject() is cast to Object[]. The choice is kept in
        // currentValue so a selector can show it.
        currentValue = (String)arguments.getValue("choice");
        // change the model and rebind using bindViewObject for triggering update
        ((Object[])getObject())[0] = currentValue;
        bindViewObject(getObject(), new Keywords());
        return null;
      }
    });

    addCommand(new Command("toggle", true) {
      public Object perform(Keywords arguments) {
        // The "choice" argument must be a Boolean, or the cast throws.
        currentToggleState = (Boolean)arguments.getValue("choice");
        System.out.println("*** Toggled: " + currentToggleState);
        return null;
      }
    });

    // Created disabled; updateCommandSetup enables it. Passing this container's ID makes
    // SimpleView open in the same container.
    addCommand(new Command("open", false) {
      public Object perform(Keywords arguments) {
        try {
          arguments.addValue("container", getContainer().getID());
          openSimpleView(arguments);
        }
        catch(ComponentException exc) {
          exc.printStackTrace();
        }
        return null;
      }
    });

    // Whatever visualizer this view uses must implement ComplexViewVisualizer, or the cast throws.
    addCommand(new Command("save", true) {
      public Object perform(Keywords arguments) {
        // let the visualizer write the shown data back to the bound object
        ((ComplexViewVisualizer)getViewVisualizer()).updateObject();

        return null;
      }
    });

    addCommand(new Command("revert", true) {
      public Object perform(final Keywords arguments) {
      // reset object to the one bound using bindObject by explicitly
      // asking for it
        final ViewManager viewManager = getViewManager();

        // The confirm dialog opens only after the alert reports its result. Only an Integer 0 from
        // the confirm dialog counts as yes; any other result leaves everything as it is.
        viewManager.openAlertDialog(
              "Gleich müssen Sie eine Entscheidung treffen...",
              true,
              new ResultProcessor() {
                public void processResult(Object ignore) {
                  viewManager.openConfirmDialog(
                      "Wollen Sie Ihre Eingaben wirklich verwerfen?",
                     false,
                     new ResultProcessor() {
                       public void processResult(Object yesNo) {
                         if (yesNo instanceof Integer && ((Integer)yesNo).intValue() == ViewManager.YES) {
                           bindViewObject(getObject(), arguments);

                           // now bind objects of subviews
                           Component[] childComponents = getChildComponents();

                           // Needs at least two child views, and the first of them must have a
                           // child of its own. This matches the panel nesting in ComplexViewPanel.
                           View simple1View = (View)childComponents[0];
                           View simple2View = (View)childComponents[1];
                           View simple3View = (View)simple1View.getChildComponents()[0];
                           // Each subview is rebound to the object it already holds, so its
                           // visualizer shows that object again.
                           simple1View.bindViewObject(simple1View.getObject(), arguments);
                           simple2View.bindViewObject(simple2View.getObject(), arguments);
                           simple3View.bindViewObject(simple3View.getObject(), arguments);
                         }
                       }
                       public void processException(Exception exc) {
                         exc.printStackTrace();
                       }
                     }
                   );
                }
                public void processException(Exception exc) {
                  exc.printStackTrace();
                }
              }
            );
        return null;
      }
    });
  }

  protected void openSimpleView(Keywords arguments) throws ComponentException {
    getViewManager().openView(SimpleView.class,
                                       new Keywords(arguments, "modal", this));
  }

  protected void updateCommandSetup() {
    // enable commands depending on whether this view is bound
    super.updateCommandSetup();

    boolean isBound = isBound();

    // Every name here is added in buildCommands, so the ignored exception is not expected. Only
    // "unbind", "select" and "revert" depend on whether the view is bound.
    try {
      setCommandEnabled("rebind", true);
      setCommandEnabled("unbind", isBound);
      setCommandEnabled("select", isBound);
      setCommandEnabled("toggle", true);
      setCommandEnabled("open", true);
      setCommandEnabled("save", true);
      setCommandEnabled("revert", isBound);
    } catch(NoSuchCommandException nsce) {}
  }

  public void opening(ViewLifeCycleEvent event) {
    super.opening(event);
    ViewContainer container = event.getViewContainer();

    // Only the root view disables cancelling and sets the container label. Failures of either
    // command are ignored, and the view still opens.
    if (isRootComponent()) {
      try {
        container.performCommand(ViewContainer.DISABLE_COMMAND,
                        new Keywords("command", ViewContainer.CANCEL_ACTIVE_VIEW,
                                     "view", this));
      } catch(NoSuchCommandException nsce) {} catch(DisabledCommandException dce) {} catch(ComponentException ce) {}
      try {
        container.performCommand(ViewContainer.SET_VIEW_LABEL,
                        new Keywords("label", getLabel(),
                                     "view", this));
      } catch(NoSuchCommandException nsce) {} catch(DisabledCommandException dce) {} catch(ComponentException ce) {}
    }
  }

  /**
   * Binds the child objects of the structure to the child views by index.
   */
  public void bindChildObjects(Object object, Keywords arguments) throws ComponentException {
    // The object must have the structure shape. Child view i gets childObjects[i]: extra child
    // objects are ignored, and more views than objects throws ArrayIndexOutOfBoundsException.
    Object[] objectStructure = ((Object[])object);
    Object[] childObjects = (Object[])objectStructure[1];

    Component[] childComponents = getChildComponents();
    for (int i = 0; i < childComponents.length; i++) {
      ((View)childComponents[i]).bindObject(childObjects[i], arguments);
    }
  }

  /**
   * Update the object bound to this view using the view visualizer.
   */
  public void updateObject() {
    ((ComplexViewVisualizer)getViewVisualizer()).updateObject();
  }
}
