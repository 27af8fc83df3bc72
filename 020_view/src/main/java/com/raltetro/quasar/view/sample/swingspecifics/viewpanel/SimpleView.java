/*
 * Implements a sample view whose bound object is a tree of two-element arrays, {label, children},
 * where children is an Object[] of further such arrays. Its commands rebind a relabeled copy of
 * that tree, unbind it, relabel the root in place from a chosen value, and record a toggle state,
 * and the getters expose that state to visualizers. bindChildObjects hands each child view the
 * matching element of the children array.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.View;

public class SimpleView extends AbstractView {
	String currentValue = null;
	private String[] choices = {"Eins", "Zwei"};
	Boolean currentToggleState = Boolean.FALSE;
	
	public SimpleView() throws ComponentException {
		this(new Keywords());
	}
	public SimpleView(Keywords arguments) throws ComponentException {
		super(arguments);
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
	 * Builds a new tree instead of editing the given one. Each String label gets "x" appended and
	 * non-String labels are copied as they are, recursing into every child. Example: {"A", {{"B",
	 * {}}}} becomes {"Ax", {{"Bx", {}}}}.
	 */
	protected Object[] changeData(Object[] data) {
		Object[] children = (Object[])data[1];
		Object[] newChildren = new Object[children.length];
		for(int i = 0; i < children.length; i++)
		newChildren[i] = changeData((Object[])children[i]);
		return new Object[] {
			(data[0] instanceof String) ? (String)data[0] + "x" : data[0], //label
			newChildren};//children
	}
	
	protected void buildCommands() {
		super.buildCommands();
		addCommand(
			new Command("rebind", true) {
				public Object perform(Keywords arguments) throws ComponentException {
					// When nothing is bound yet, the shared ComplexView.data tree is bound instead
					// of a relabeled copy.
					if (isBound())
						bindObject(changeData((Object[])getObject()), arguments);
					else
						bindObject(ComplexView.data, arguments);
					return null;
				}
			});
		addCommand(
			new Command("unbind", true) {
				public Object perform(Keywords arguments) {
					if (isBound())
						unbindObject(arguments);
					return null;
				}
			});
		addCommand(
			new Command("select", true) {
				public Object perform(Keywords arguments) {
					currentValue = (String)arguments.getValue("choice");
					if (isBound()) {
						((Object[])getObject())[0] = currentValue; //set label
						bindViewObject(getObject(), new Keywords());
					}
					return null;
				}
			});
		addCommand(
			new Command("toggle", true) {
				public Object perform(Keywords arguments) {
					currentToggleState = (Boolean)arguments.getValue("choice");
					System.out.println("*** Toggled: " + currentToggleState);
					return null;
				}
			});
	}
	
	protected void updateCommandSetup() {
		super.updateCommandSetup();
		try {
			setCommandEnabled("rebind", true);
			setCommandEnabled("unbind", isBound());
			setCommandEnabled("select", true);
			setCommandEnabled("toggle", true);
		} catch(NoSuchCommandException e) {
			/* Won't happen */
		}
	}
	public void bindChildObjects(Object object, Keywords arguments) throws ComponentException {
		// Pairs child view i with children[i], so the bound tree needs at least as many children
		// as this view has child components.
		Object[] children = (Object[])((Object[])object)[1];
		Component[] childComponents = getChildComponents();
		for(int i = 0; i < childComponents.length; i++)
			((View)childComponents[i]).bindObject(children[i], arguments);
	}
}
