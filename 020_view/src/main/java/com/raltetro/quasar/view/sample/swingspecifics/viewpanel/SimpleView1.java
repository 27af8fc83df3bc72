/*
 * Extends the sample view with a rebind1 command, enabled only while an object is bound, which
 * rebinds a copy of the bound tree with "y" appended to each String label.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;

public class SimpleView1 extends SimpleView {
	
	public SimpleView1() throws ComponentException {
		this(new Keywords());
	}
	public SimpleView1(Keywords arguments) throws ComponentException {
		super(arguments);
	}
	
	/**
	 * Recurses like changeData in the parent but appends "y". For example, {"A", {}} becomes
	 * {"Ay", {}}, and non-String labels pass through unchanged.
	 */
	protected Object[] changeData1(Object[] data) {
		Object[] children = (Object[])data[1];
		Object[] newChildren = new Object[children.length];
		for(int i = 0; i < children.length; i++)
		newChildren[i] = changeData1((Object[])children[i]);
		return new Object[] {
			(data[0] instanceof String) ? (String)data[0] + "y" : data[0], //label
			newChildren};//children
	}
	
	protected void buildCommands() {
		super.buildCommands();
		addCommand(
			new Command("rebind1", true) {
				public Object perform(Keywords arguments) throws ComponentException {
					if (isBound())
						bindObject(changeData1((Object[])getObject()),arguments);
					return null;
				}
			});
	}
	
	protected void updateCommandSetup() {
		super.updateCommandSetup();
		try {
			setCommandEnabled("rebind1", isBound());
		} catch(NoSuchCommandException e) {
			/* Won't happen */
		}
	}
}
