/*
 * A sample view that keeps a selected value, a fixed pair of choices and a toggle flag, and
 * registers four commands: rebind, unbind, select and toggle. The data it binds is a nested
 * Object[] tree in which element 0 is a value and element 1 is an array of child nodes of the same
 * shape. When the view is bound, rebind binds a copy of that tree with "x" appended to every
 * String value; when it is not bound, rebind binds ComplexView.data. bindChildObjects hands child
 * node i to child view i. updateCommandSetup enables unbind only while an object is bound.
 */
package com.raltetro.quasar.view.sample.multichannel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.View;

/**
 * A sample view.
 */
public class SimpleView extends AbstractView {

      // Current state
   String currentValue = null;
   /**
    * getChoices returns this array itself rather than a copy.
    */
   private String[] choices = {"Eins","Zwei"};
   /**
    * Starts as FALSE and is replaced only by the toggle command.
    */
   Boolean currentToggleState = Boolean.FALSE;

      //================================================================
      //
      // Construction
      //
      //================================================================

public SimpleView()
   throws ComponentException
{
   // Delegates with an empty Keywords, so both constructors reach the superclass the same way.
   this(new Keywords());
}
	
public SimpleView(Keywords args)
   throws ComponentException
{
   super(args);
}


      //================================================================
      //
      // Public
      //
      //================================================================
   
public String getCurrentValue()
{
   return currentValue;
}

public Object[] getChoices()
{
   return choices;
}

public Boolean getCurrentToggleState()
{
   return currentToggleState;
}

/**
 * Builds a new tree and leaves the input untouched, for example {"a", {{"b", {}}}} becomes {"ax",
 * {{"bx", {}}}}.
 */
protected Object[] changeData (Object[] data)
{
   Object[] childData = (Object[])data[1];
   Object[] newChildData = new Object[childData.length];
   for (int i = 0; i < childData.length; i++)
   {
      // Each child must itself be an Object[] whose element 1 is an array, otherwise the cast
      // throws ClassCastException; the recursion stops at nodes with empty child arrays.
      newChildData[i] = changeData((Object[])childData[i]);
   }

   // Values that are not Strings, including null, are copied unchanged.
   return new Object[]
   {
      (data[0] instanceof String) ? (((String)data[0]) + "x") : data[0],
      newChildData
   };
}
      
public String computeVisualizerClassName(Keywords args)
{
   // Only SWING and WINGS map to a visualizer class name.
   UserInterfaceType userInterfaceType = getViewManager().getUserInterfaceType();
   String className = null;

   if (userInterfaceType == UserInterfaceType.SWING)
   {
      className = "com.raltetro.quasar.view.sample.multichannel.swing.SwingSimpleViewVisualizer";
   }
   else if (userInterfaceType == UserInterfaceType.WINGS)
   {
      className = "com.raltetro.quasar.view.sample.multichannel.wings.WingsSimpleViewVisualizer";
   }
   else
   {
      // If Assertion.fail returns, className is still null and null is returned.
      Assertion.fail("User interface type " + userInterfaceType + " not supported by " + this);
   }

   return className;
}

    //================================================================
    //
    // Protected
    //
    //================================================================

protected void buildCommands()
{
   // The inherited commands are registered before the four added here.
   super.buildCommands();
   addCommand(new Command("rebind",true)
      {
      public Object perform(Keywords args)
         throws ComponentException
      {
         if (isBound())
         {
            // Each rebind transforms the current object again, so a value "a" becomes "ax" and
            // then "axx".
            bindObject(changeData((Object[])getObject()),args);
         }
         else
         {
        	bindObject(ComplexView.data,args);
         }

         return null;
      }
      });
   addCommand(new Command("unbind",true)
      {
      public Object perform(Keywords args)
      {
         if (isBound())
         {
            unbindObject(args);
         }
         return null;
      }
      });
   addCommand(new Command("select",true)
     {
     public Object perform(Keywords args)
     {
     	// The choice is cast to String, so a value of another type throws ClassCastException.
     	currentValue = (String)args.getValue("choice");
     	if (getObject() != null)
     	{
     	   ((Object[])getObject())[0]=currentValue;
     	   // The top-level value of the bound array is overwritten in place, and the same array is
     	   // bound again with fresh empty Keywords rather than args.
     	   bindViewObject(getObject(),new Keywords());
     	}
     	return null;
     }
     });
   addCommand(new Command("toggle",true)
     {
     public Object perform(Keywords args)
     {
     	// The choice is cast to Boolean here, whereas select expects a String.
     	currentToggleState = (Boolean)args.getValue("choice");
     	System.out.println("*** Toggled: " + currentToggleState);
     	return null;
     }
     });
}

protected void updateCommandSetup()
{
   super.updateCommandSetup();
   try
   {
         // Always allow rebind & select
      setCommandEnabled("rebind", true);
      // The other three commands stay enabled; a missing command name is ignored silently.
      setCommandEnabled("unbind", isBound());
      setCommandEnabled("select", true);
      setCommandEnabled("toggle", true);
   }
   catch (NoSuchCommandException e)
   {
   }
}

public void bindChildObjects (Object object, Keywords args)
   throws ComponentException
{
   // Element 1 of the bound object holds the child nodes, and child view i receives node i, so
   // there must be at least as many nodes as child views.
   Object[] objectStructure = (Object[]) ((Object[]) object)[1];
   Component[] children = getChildComponents();
   for (int i = 0; i < children.length; i++)
   {
      ((View)children[i]).bindObject(objectStructure[i], args);
   }
}
}
