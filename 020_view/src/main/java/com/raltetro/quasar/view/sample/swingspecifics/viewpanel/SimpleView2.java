/*
 * Extends the sample view with a delayed relabeling rebind and with commands that add or remove
 * one SimpleView3 child. The enablement rules keep the child count at zero or one: addChild is
 * offered only when there are no children, and removeChild only when there is exactly one.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;

public class SimpleView2 extends SimpleView {
	
	public SimpleView2() throws ComponentException {
		this(new Keywords());
	}
	public SimpleView2(Keywords arguments) throws ComponentException {
		super(arguments);
	}
	
	/**
	 * Unlike changeData, this casts each label to String before appending "z", so a non-String
	 * label anywhere in the tree throws ClassCastException.
	 */
	protected Object[] changeData2(Object[] data) {
		Object[] children = (Object[])data[1];
		Object[] newChildren = new Object[children.length];
		for(int i = 0; i < children.length; i++)
		newChildren[i] = changeData2((Object[])children[i]);
		return new Object[] {
			(String)data[0] + "z", //label
			newChildren};//children
	}
	
	protected void buildCommands() {
		super.buildCommands();
		addCommand(
			new Command("rebind2", true) {
				public Object perform(Keywords arguments) throws ComponentException {
					if (isBound()) {
						// Waits five seconds on the calling thread before rebinding. An interrupt
						// ends the wait early, and the rebind still runs.
						try { Thread.sleep(5000); } catch (InterruptedException e) {}
						bindObject(changeData2((Object[])getObject()), arguments);
					}
					return null;
				}
			});
			
			addCommand(
			new Command("addChild", true) {
				public Object perform(Keywords arguments) throws ComponentException {
					addChildComponent(getViewManager().makeView(
						SimpleView3.class, 
						new Keywords()));
					// Rebinding the current object lets bindChildObjects pass the new child its
					// element of the children array.
					if (isBound())
						bindObject(getObject(), arguments);
					return null;
				}
			});
		
			addCommand(
			new Command("removeChild", true) {
				public Object perform(Keywords arguments) throws ComponentException {
					removeChildComponent(getChildComponents()[0]);
					return null;
				}
			});	
	}
	
	protected void updateCommandSetup() {
		super.updateCommandSetup();
		int childrenCount = getChildComponents().length;
		try {
			setCommandEnabled("rebind2", isBound());
			setCommandEnabled("addChild", childrenCount == 0);
			setCommandEnabled("removeChild", childrenCount == 1);
		} catch(NoSuchCommandException e) {
			/* Won't happen */
		}
	}
}
