/*
 * Shows a nested Object[] tree in a Swing view. The first and third top-level entries go into two
 * text fields, and the items of the second entry are bound to child views created in
 * buildStructure. The commands "rebind", "unbind", "select" and "toggle" change the bound object
 * or the view's own fields. The menu, tool bar, panel buttons, key strokes and context menu built
 * here all fire these commands by name. The menu and tool bar read currentToggleState and
 * currentValue back through configurations registered in buildMenus and buildTools.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewLifeCycleEvent;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.CommandSelector;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.KeyStrokeCommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingView;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class ComplexView extends SwingView {

	/**
	 * Default object that "rebind" binds when nothing is bound. Later rebinds copy the current
	 * object through changeComplexData, so this array's contents are not altered by them.
	 */
	static public final Object[] data = 
		new Object[] {
			"Ebene1",
			new Object[] {
				new Object[] {
					"Ebene1.1",
					new Object[] {
						new Object[] {
							"Ebene1.1.2",
							new Object[] {
							}
						},
					}
				},
				new Object[] {
					"Ebene1.2",
					new Object[] {	
						new Object[] {
							"Ebene1.2.1",
							new Object[] {
							}
						}
					}
				}
			},
			"Die erste Ebene"
		};
	
	/**
	 * Last choice received by the "select" command; it stays null until the first selection.
	 */
	String currentValue = null;

	/**
	 * Choice list handed to the tool bar's combo box through computeChoices.
	 */
	private String[] choices = {"Drei", "Vier"};
	
	/**
	 * State set by "toggle" and read back by the menu and tool bar check boxes.
	 */
	Boolean currentToggleState = Boolean.FALSE;

	public ComplexView() throws ComponentException {
		this(new Keywords());
	}

	public ComplexView(Keywords arguments) throws ComponentException {
		super(arguments);
	}

	public String getLabel() {
		return "Demo4";
	}

	/**
	 * @return Returns the currentValue.
	 */
	public String getCurrentValue() {
		return currentValue;
	}

	/**
	 * @return Returns the choices.
	 */
	public Object[] getChoices() {
		return choices;
	}

	/**
	 * @return Returns the currentToggleState.
	 */
	public Boolean getCurrentToggleState() {
		return currentToggleState;
	}

	/**
	 * Creates three subviews, each on its own sub-panel of this view's ComplexViewPanel, by
	 * putting that sub-panel into "visualRepresentation" of the shared arguments before each
	 * makeView. The first and third become children of this view. The SimpleView1 becomes a child
	 * of the first, which matches ComplexViewPanel, where its panel sits inside the first
	 * sub-panel. bindChildObjects later pairs the children returned by getChildComponents with
	 * data entries by index.
	 */
	protected void buildStructure(Keywords arguments) throws ComponentException {
		super.buildStructure(arguments);

		ViewManager viewManager = this.getViewManager();
		// this avoids an instantiation of an SimpleViewPanel inside the ComplexViewPanel
		ComplexViewPanel complexPanel = (ComplexViewPanel) getVisualRepresentation();

		arguments.addValue("visualRepresentation", complexPanel.getSimpleViewPanel());
		SimpleView subView1 = (SimpleView)viewManager.makeView(
				SimpleView.class,
				arguments);

		arguments.addValue("visualRepresentation", complexPanel.getSimpleView1Panel());
		SimpleView1 subView2 = (SimpleView1) viewManager.makeView(
				SimpleView1.class,
				arguments);

		arguments.addValue("visualRepresentation", complexPanel.getSimpleView2Panel());
		SimpleView2 subView3 = (SimpleView2) viewManager.makeView(
				SimpleView2.class,
				arguments);

		addChildComponent(subView1);
		addChildComponent(subView3);
		subView1.addChildComponent(subView2);	
	}
	
	public Object makeVisualRepresentation() {
		return new ComplexViewPanel(this, getViewManager());
	}
	
	/**
	 * Returns a new top-level tree with "x" appended to the label, to the description and, via
	 * changeData, to every nested label. For example, {"Ebene1", [...], "Die erste Ebene"} becomes
	 * {"Ebene1x", [...], "Die erste Ebenex"}, and "Ebene1.1" inside it becomes "Ebene1.1x"; the
	 * input arrays are not modified. data[0] and data[2] must be Strings and data[1] an Object[]
	 * of Object[] entries, or a ClassCastException follows.
	 */
	protected Object[] changeComplexData(Object[] data) {
		Object[] subData = (Object[]) data[1];
		Object[] newSubData = new Object[subData.length];
		for(int i = 0; i < subData.length; i++)
			newSubData[i] = changeData((Object[]) subData[i]);
		return 
			new Object[] {
				((String) data[0]) + "x",
				newSubData,
				((String) data[2]) + "x"
			};
	}
	
	/**
	 * Recursive step for a {label, children} node. It rebuilds the children first, then appends
	 * "x" to a String label and keeps any other label as it is. Recursion stops at an empty
	 * children array, so {"Ebene1.1.2", {}} becomes {"Ebene1.1.2x", {}}.
	 */
	protected Object[] changeData(Object[] data) {
		Object[] subData = (Object[]) data[1];
		Object[] newSubData = new Object[subData.length];
		for(int i = 0; i < subData.length; i++)
			newSubData[i] = changeData((Object[]) subData[i]);
		return 
			new Object[] {
				data[0] instanceof String ? ((String) data[0]) + "x" : data[0],
				newSubData
			};
	}

    protected void buildCommands() {
        super.buildCommands();

		addCommand(
			new Command("rebind", true) {

				// The first rebind binds the static data. Each later one binds a copy of the
				// current object with one more "x" per label, so three rebinds give "Ebene1xx".
				public Object perform(Keywords arguments) throws ComponentException {
					if (isBound())
						bindObject(changeComplexData((Object[]) getObject()), arguments);
					else
						bindObject(data, arguments);
					return null;
				}
			});
		addCommand(
			new Command("unbind", true) {

				public Object perform(Keywords arguments) {
					// Has no effect while unbound, so an extra unbind from a key stroke or a menu
					// does nothing.
					if (isBound())
						unbindObject(arguments);
					return null;
				}
			});
		addCommand(
			new Command("select", true) {

				public Object perform(Keywords arguments) {
					// "choice" is cast to String, so any other type throws ClassCastException.
					currentValue = (String)arguments.getValue("choice");
					System.out.println("*** Selected: " + currentValue);
					return null;
				}
			});
		addCommand(
			new Command("toggle", true) {

				public Object perform(Keywords arguments) {
					// "choice" must hold a Boolean here; the check boxes read the stored value
					// back through computeValue.
					currentToggleState = (Boolean)arguments.getValue("choice");
					System.out.println("*** Toggled: " + currentToggleState);
					return null;
				}
			});
	}

	/**
	 * Only "unbind" depends on state: it is enabled just while an object is bound. A
	 * NoSuchCommandException is swallowed, which leaves every command after the failing one
	 * unchanged.
	 */
	protected void updateCommandSetup() {
		super.updateCommandSetup();
		try {
			setCommandEnabled("rebind", true);
			setCommandEnabled("unbind", isBound());
			setCommandEnabled("select", true);
			setCommandEnabled("toggle", true);
		}
		catch(NoSuchCommandException e) {
		}
	}

	/**
	 * Asks the container for a menu named DemoMenu.ACTIONS for this view and falls back to a new
	 * DemoMenu when the answer is null. It then registers a toggle configuration so the check box
	 * reads this ComplexView's currentToggleState. If the lookup throws, no menu is added and the
	 * inherited list is returned.
	 */
	protected List buildMenus() {
		List menus = super.buildMenus();
		
		try {
			DemoMenu menu = (DemoMenu)getContainer().performCommand(
					ViewContainer.LOOKUP_MENU,
					new Keywords("menuName", DemoMenu.ACTIONS, "view", this));
			if (menu == null)
				// default menu
				menu = new DemoMenu();
			
			// adds a toggle configuration
            menu.getToggleActivator().addConfiguration(
            	this,
				new CommandToggler.TogglerConfigurationAdapter() {

					public Object computeValue(ViewCommandController commandController) {
						return ((ComplexView) commandController).getCurrentToggleState();
					}
            		
            	}
            );

			menus.add(menu);
		}
		catch (DisabledCommandException e) {}
		catch (NoSuchCommandException e) {}
		catch (ComponentException e) {}
		
		return menus;
	}

	/**
	 * Uses the same lookup-or-create pattern as buildMenus, this time for the DemoToolBar. It adds
	 * a toggle configuration and a select configuration that supplies currentValue and the choices
	 * {"Drei", "Vier"}. If the lookup throws, the tool list is returned without the tool bar.
	 */
	protected List buildTools() {
		List tools = super.buildTools();

		try {
			DemoToolBar toolBar = (DemoToolBar)getContainer().performCommand(
					ViewContainer.LOOKUP_TOOL,
					new Keywords("toolName", DemoToolBar.ACTIONS, "view", this));
			if (toolBar == null)
				// default tool bar
				toolBar = new DemoToolBar();

			// adds a toggle configuration
			toolBar.getToggleActivator().addConfiguration(
					this,
					new CommandToggler.TogglerConfigurationAdapter() {

						public Object computeValue(ViewCommandController commandController) {
							return ((ComplexView) commandController).getCurrentToggleState();
						}
					}
			);

			//adds a select configuration 
			toolBar.getSelectActivator().addConfiguration(
					this,
					new CommandSelector.SelectorConfigurationAdapter() {

						public Object computeValue(ViewCommandController commandController) {
							return ((ComplexView) commandController).getCurrentValue();
						}

						public Object[] computeChoices(ViewCommandController commandController) {
							return ((ComplexView)commandController).getChoices();
						}
					}
			);

			tools.add(toolBar);
		}
		catch (DisabledCommandException e) {}
		catch (NoSuchCommandException e) {}
		catch (ComponentException e) {}

		return tools;
	}

	/**
	 * Connects the panel's two buttons to "rebind" and "unbind", labelled "Rebind" and "Unbind".
	 */
	protected List buildLocalControls() {
		List controls = super.buildLocalControls();

		ComplexViewPanel panel = (ComplexViewPanel) getVisualRepresentation();
		controls.add(
			SwingViewUtilities.initializeCommandControl(
				panel.bindButton,
				new CommandTrigger("rebind", true, true),
				"Rebind",
				null));
		controls.add(
			SwingViewUtilities.initializeCommandControl(
				panel.unbindButton,
				new CommandTrigger("unbind", true, true),
				"Unbind",
				null));
		
		return controls;
	}
	
	/**
	 * Ctrl+R fires "rebind" and Ctrl+U fires "unbind", both registered against this view's panel;
	 * DemoMenu offers the same commands under Ctrl+B and Ctrl+N.
	 */
	public List buildKeyStrokes() {
		List keyStrokes = super.buildKeyStrokes();

		ComplexViewPanel panel = (ComplexViewPanel) getVisualRepresentation();
		keyStrokes.add(
			SwingViewUtilities.initializeCommandKeyStroke(
				new KeyStrokeCommandTrigger("rebind", true, true),
				KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK),
				panel));
		keyStrokes.add(
			SwingViewUtilities.initializeCommandKeyStroke(
				new KeyStrokeCommandTrigger("unbind", true, true),
				KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK),
				panel));

		return keyStrokes;
	}

	/**
	 * Context menu with just the rebind and unbind entries, without mnemonics or accelerators.
	 */
	protected JPopupMenu makeContextMenu(Component component) {
		JPopupMenu result = new JPopupMenu();
	
		result.add(
			SwingViewUtilities.makeCommandMenuItem(
				new CommandTrigger("rebind", false, true),
				"Rebind",
				null, null,
				null));
		result.add(
			SwingViewUtilities.makeCommandMenuItem(
				new CommandTrigger("unbind", false, true),
				"Unbind",
				null, null,
				null));
		
		return result;
	}

	/**
	 * Only when this view is the root component does it ask the container to disable
	 * CANCEL_ACTIVE_VIEW for it and to set the label to "Demo4". The two requests sit in separate
	 * try blocks, so a failure in the first still lets the label be set; every exception is
	 * dropped silently.
	 */
	public void opening(ViewLifeCycleEvent event) {
		super.opening(event);

		ViewContainer container = event.getViewContainer();
		if (isRootComponent()) {
			try {
				container.performCommand(ViewContainer.DISABLE_COMMAND, new Keywords("command", ViewContainer.CANCEL_ACTIVE_VIEW, "view", this));
			}
			catch (NoSuchCommandException e) {
			}
			catch (DisabledCommandException e) {
			}
			catch (ComponentException e) {
			}
			try {
				container.performCommand(ViewContainer.SET_VIEW_LABEL, new Keywords("label", getLabel(), "view", this));
			}
			catch (NoSuchCommandException e) {
			}
			catch (DisabledCommandException e) {
			}
			catch (ComponentException e) {
			}
		}
	}
	
    /**
     * Shows value[0] in the left field and value[2] in the right one, which jbInit disabled. obj
     * must be an Object[] of at least three entries with Strings in those slots.
     */
    public void bindViewObject(Object obj, Keywords arguments) {
    	Object[] value = (Object[]) obj;
    	ComplexViewPanel panel = (ComplexViewPanel) getVisualRepresentation();
    	panel.getLeftField().setText((String) value[0]);
    	panel.getRightField().setText((String) value[2]);
    }

    /**
     * Gives child i the i-th item of the object's second entry. With the sample data these items
     * are {"Ebene1.1", ...} and {"Ebene1.2", ...}. That entry must hold at least as many items as
     * there are children, or an ArrayIndexOutOfBoundsException stops binding.
     */
    public void bindChildObjects(Object obj, Keywords arguments) throws ComponentException {
    	Object[] objs = (Object[]) obj;
    	objs = (Object[]) objs[1];
    	com.raltetro.quasar.component.Component[] children = getChildComponents();
    	for(int i = 0; i < children.length; i++)
    		((View)children[i]).bindObject(objs[i], arguments);
    }

    /**
     * Clears both text fields; child views are not touched here.
     */
    public void unbindViewObject(Keywords arguments) {
    	ComplexViewPanel panel = (ComplexViewPanel) getVisualRepresentation();
    	panel.getLeftField().setText(null);
    	panel.getRightField().setText(null);
    }

}
