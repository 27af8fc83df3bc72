/*
 * A SimpleView subclass that keeps every inherited command and adds rebind1. While an object is
 * bound, rebind1 binds a copy of the tree with "y" appended to each String value. The inherited
 * rebind still uses changeData and appends "x". The visualizer class names differ from the
 * parent's only by a trailing 1.
 */
package com.raltetro.quasar.view.sample.multichannel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.UserInterfaceType;

/**
 * A sample view which does not add the "x" but rather "y" when
 * forwarding the data.
 */
public class SimpleView1 extends SimpleView {
      
      //================================================================
      //
      // Construction
      //
      //================================================================

public SimpleView1()
   throws ComponentException
{
   this(new Keywords());
}
	
public SimpleView1(Keywords args)
   throws ComponentException
{
   super(args);
}


      //================================================================
      //
      // Public
      //
      //================================================================
   
protected Object[] changeData1 (Object[] data)
{
   // changeData1 is a separate method and does not override changeData, so it is used only by
   // rebind1; for example {"a", {}} becomes {"ay", {}}.
   Object[] childData = (Object[])data[1];
   Object[] newChildData = new Object[childData.length];
   for (int i = 0; i < childData.length; i++)
   {
      // Child nodes must have the same two-element Object[] shape, or the cast fails.
      newChildData[i] = changeData1((Object[])childData[i]);
   }

   // Non-String values pass through unchanged, as in the parent's changeData.
   return new Object[]
   {
      (data[0] instanceof String) ? (((String)data[0]) + "y") : data[0],
      newChildData
   };
}
      
public String computeVisualizerClassName(Keywords args)
{
   UserInterfaceType userInterfaceType = getViewManager().getUserInterfaceType();
   String className = null;

   if (userInterfaceType == UserInterfaceType.SWING)
   {
      className = "com.raltetro.quasar.view.sample.multichannel.swing.SwingSimpleViewVisualizer1";
   }
   else if (userInterfaceType == UserInterfaceType.WINGS)
   {
      className = "com.raltetro.quasar.view.sample.multichannel.wings.WingsSimpleViewVisualizer1";
   }
   else
   {
      // When the type is unsupported and Assertion.fail returns, null is returned.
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
   // The parent's four commands are registered before rebind1.
   super.buildCommands();
   addCommand(new Command("rebind1",true)
      {
      public Object perform(Keywords args)
         throws ComponentException
      {
         if (isBound())
         {
            // Unlike the parent's rebind, rebind1 does nothing when no object is bound.
            bindObject(changeData1((Object[])getObject()),args);
         }

         return null;
      }
      });
}

protected void updateCommandSetup()
{
   // The parent enables its own commands first; this override then sets rebind1.
   super.updateCommandSetup();
   try
   {
         // Only allowed while an object is bound
      setCommandEnabled("rebind1", isBound());
   }
   catch (NoSuchCommandException e)
   {
      // A missing command is reported on standard error, where the parent ignores it.
      e.printStackTrace();
   }
}
}
