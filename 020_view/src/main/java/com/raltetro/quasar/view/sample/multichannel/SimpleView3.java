/*
 * A SimpleView subclass that creates an inner SimpleView as its child in buildStructure, passing
 * on its own keywords. Its bindChildObjects sends the whole bound object to that inner view
 * instead of splitting the child nodes by index as the parent does. rebind3, which is enabled only
 * while bound, binds a copy of the tree with "w" appended to each value. The inherited commands
 * and state from SimpleView stay in place.
 */
package com.raltetro.quasar.view.sample.multichannel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.UserInterfaceType;

/**
 * A sample view which adds "w" when forwarding the data and wraps
 * a SimpleView as its child.
 */
public class SimpleView3 extends SimpleView {

	/**
	 * Set in buildStructure and read by bindChildObjects, so binding before buildStructure has run
	 * finds it null.
	 */
	private SimpleView simpleView;

    //================================================================
    //
    // Construction
    //
    //================================================================

public SimpleView3()
   throws ComponentException
{
   this(new Keywords());
}
	
public SimpleView3(Keywords args)
   throws ComponentException
{
   super(args);
}


    //================================================================
    //
    // Public
    //
    //================================================================

protected Object[] changeData3 (Object[] data)
{
   // changeData3 is not an override and is used only by rebind3.
   Object[] childData = (Object[])data[1];
   Object[] newChildData = new Object[childData.length];
   for (int i = 0; i < childData.length; i++)
   {
      newChildData[i] = changeData3((Object[])childData[i]);
   }

   // Element 0 is cast to String without a check, so non-Strings throw; for example, {"a", {{"b",
   // {}}}} becomes {"aw", {{"bw", {}}}}.
   return new Object[]
   {
      ((String)data[0]) + "w",
      newChildData
   };
}
   
public String computeVisualizerClassName(Keywords args)
{
   UserInterfaceType userInterfaceType = getViewManager().getUserInterfaceType();
   String className = null;

   if (userInterfaceType == UserInterfaceType.SWING)
   {
      className = "com.raltetro.quasar.view.sample.multichannel.swing.SwingSimpleViewVisualizer3";
   }
   else if (userInterfaceType == UserInterfaceType.WINGS)
   {
      className = "com.raltetro.quasar.view.sample.multichannel.wings.WingsSimpleViewVisualizer3";
   }
   else
   {
      // Unsupported types lead to a null result if Assertion.fail returns.
      Assertion.fail("User interface type " + userInterfaceType + " not supported by " + this);
   }

   return className;
}

    //================================================================
    //
    // Protected
    //
    //================================================================

   protected void buildStructure (Keywords args)
      throws ComponentException
   {
      // The child receives the same keywords as this view.
      simpleView = (SimpleView) getViewManager().makeView(SimpleView.class,args);
      // The inner view is registered as a child and also kept in the field so that binding can
      // reach it directly.
      addChildComponent(simpleView);
   }
   
   protected void buildCommands()
{
   // The parent's rebind, unbind, select and toggle remain available next to rebind3.
   super.buildCommands();
   addCommand(new Command("rebind3",true)
      {
      public Object perform(Keywords args)
         throws ComponentException
      {
         if (isBound())
         {
            // Like rebind1 and rebind2, this does nothing when no object is bound.
            bindObject(changeData3((Object[])getObject()),args);
         }
         return null;
      }
      });
}

protected void updateCommandSetup()
{
   super.updateCommandSetup();
   try
   {
         // Only allowed while an object is bound
      setCommandEnabled("rebind3", isBound());
   }
   catch (NoSuchCommandException e)
   {
   }
}

public void bindChildObjects (Object object, Keywords args)
   throws ComponentException
{
	// Overrides the parent's per-index split, so the inner view receives the same tree as this
	// view, including this view's own value.
	simpleView.bindObject(object,args);
}

}
