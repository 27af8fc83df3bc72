/*
 * A SimpleView subclass that adds three commands: rebind2, addChild and removeChild. rebind2 waits
 * five seconds and then binds a copy of the bound tree with "z" appended to each value. addChild
 * creates a SimpleView3 through the view manager and attaches it, and removeChild detaches the
 * first child view. updateCommandSetup keeps at most one child by enabling addChild only when
 * there are no children and removeChild only when there is exactly one.
 */
package com.raltetro.quasar.view.sample.multichannel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.UserInterfaceType;

/**
 * A sample view which adds "z" when forwarding the data and can
 * add or remove a child view.
 */
public class SimpleView2 extends SimpleView {

      //================================================================
      //
      // Construction
      //
      //================================================================

public SimpleView2()
   throws ComponentException
{
   this(new Keywords());
}
	
public SimpleView2(Keywords args)
   throws ComponentException
{
   super(args);
}


      //================================================================
      //
      // Public
      //
      //================================================================
   
protected Object[] changeData2 (Object[] data)
{
   // changeData2 does not override changeData, so it is reached only through rebind2.
   Object[] childData = (Object[])data[1];
   Object[] newChildData = new Object[childData.length];
   for (int i = 0; i < childData.length; i++)
   {
      newChildData[i] = changeData2((Object[])childData[i]);
   }

   // Element 0 is always cast to String, so a non-String value throws ClassCastException and null
   // becomes "nullz"; for example, {"a", {}} becomes {"az", {}}.
   return new Object[]
   {
      (String)data[0] + "z",
      newChildData
   };
}

public String computeVisualizerClassName(Keywords args)
{
   UserInterfaceType userInterfaceType = getViewManager().getUserInterfaceType();
   String className = null;

   if (userInterfaceType == UserInterfaceType.SWING)
   {
      className = "com.raltetro.quasar.view.sample.multichannel.swing.SwingSimpleViewVisualizer2";
   }
   else if (userInterfaceType == UserInterfaceType.WINGS)
   {
      className = "com.raltetro.quasar.view.sample.multichannel.wings.WingsSimpleViewVisualizer2";
   }
   else
   {
      // For unsupported types, null is returned if Assertion.fail returns.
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
   // The inherited commands, including the parent's rebind, are registered first.
   super.buildCommands();
   addCommand(new Command("rebind2",true)
      {
      public Object perform(Keywords args)
         throws ComponentException
      {
         if (isBound())
         {
        	 try {
        		 // The calling thread blocks for five seconds; an interruption is swallowed and
        		 // the rebind still goes ahead.
        		 Thread.sleep(5000);
        	 } catch(InterruptedException e) {}
        	 
            bindObject(changeData2((Object[])getObject()),args);
         }

         return null;
      }
      });
   addCommand(new Command("addChild",true)
   {
   public Object perform(Keywords args)
      throws ComponentException
   {
	   // The new SimpleView3 is built with empty Keywords, not with the command's args.
	   addChildComponent(getViewManager().makeView(SimpleView3.class,new Keywords()));
	   // When an object is already bound, it is bound again with the command's args after the
	   // child has been added.
	   if(isBound()) bindObject(getObject(),args);

      return null;
   }
   });
   addCommand(new Command("removeChild",true)
   {
   public Object perform(Keywords args)
      throws ComponentException
   {
	   // The command takes whatever view sits at index 0; updateCommandSetup enables it only when
	   // that is the sole child.
	   removeChildComponent(getChildComponents()[0]);

      return null;
   }
   });
}

protected void updateCommandSetup()
{
   super.updateCommandSetup();
   // The child count is read once and decides both addChild and removeChild, for example 0
   // children enables addChild only and 1 child enables removeChild only.
   int numberOfChildren = getChildComponents().length;
   try
   {
         // Rebind only while bound; at most one child at a time
      setCommandEnabled("rebind2", isBound());
      setCommandEnabled("addChild", numberOfChildren == 0);
      setCommandEnabled("removeChild", numberOfChildren == 1);
   }
   catch (NoSuchCommandException e)
   {
   }
}

}
