/*
 * Extends the sample view with a rebind3 command that rebinds a copy of the bound tree with "w"
 * appended to every label. It also chooses its visualizer class by the view manager's user
 * interface type.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.UserInterfaceType;

public class SimpleView3 extends SimpleView {
	
	public SimpleView3() throws ComponentException {
		this(new Keywords());
	}
	public SimpleView3(Keywords arguments) throws ComponentException {
		super(arguments);
	}
	
	/**
	 * Casts each label to String before appending "w", so a non-String label throws
	 * ClassCastException. For example, {"A", {}} becomes {"Aw", {}}.
	 */
	protected Object[] changeData3(Object[] data) {
		Object[] children = (Object[])data[1];
		Object[] newChildren = new Object[children.length];
		for(int i = 0; i < children.length; i++)
		newChildren[i] = changeData3((Object[])children[i]);
		return new Object[] {
			(String)data[0] + "w", //label
			newChildren};//children
	}
	
	public String computeVisualizerClassName(Keywords arguments) {
		UserInterfaceType userInterfaceType = getViewManager().getUserInterfaceType();
		String viewVisualizerClassName = null;
		// Only SWING yields a class name. Any other type goes to Assertion.fail and leaves the
		// name unset, as null.
		if (userInterfaceType == UserInterfaceType.SWING)
			viewVisualizerClassName = "com.raltetro.quasar.view.sample.swingspecifics.viewpanel.SwingSimpleViewVisualizer3";
		else
			Assertion.fail("User interface type " + userInterfaceType + " not supported by " + this);
		return viewVisualizerClassName;
	}
	
	protected void buildCommands() {
		super.buildCommands();
		addCommand(
			new Command("rebind3", true) {
				public Object perform(Keywords arguments) throws ComponentException {
					if (isBound())
						bindObject(changeData3((Object[])getObject()), arguments);
					return null;
				}
			});
	}
	
	protected void updateCommandSetup() {
		super.updateCommandSetup();
		try {
			// rebind3 is enabled only while an object is bound, since its command does nothing
			// otherwise.
			setCommandEnabled("rebind3", isBound());
		} catch(NoSuchCommandException e) {
			/* Won't happen */
		}
	}
}
