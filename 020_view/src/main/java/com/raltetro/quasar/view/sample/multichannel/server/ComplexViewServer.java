/*
 * Sets up the server side of the sample complex view and exposes one server command,
 * openSimpleView, which opens a nested ServerComplexView. At startup it binds a fixed nested-array
 * tree: each node is an array whose first element is a title and whose second element is an array
 * of child nodes, and the root has a third element, a description string. The openSimpleView
 * command is enabled on every command setup update. Results of the opened view are only printed to
 * standard output, and computeReturnValue wraps whatever the view returns in asterisks.
 */
package com.raltetro.quasar.view.sample.multichannel.server;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ResultProcessor;
import com.raltetro.quasar.view.server.AbstractViewServer;

public class ComplexViewServer extends AbstractViewServer {

	public ComplexViewServer(Keywords keys) throws ComponentException {
		super(keys);
	}

	protected void doStartup(Keywords keys) throws ComponentException {
		// The superclass startup runs first, so its setup exists before the tree is bound. One
		// leaf has Boolean.TRUE in place of a title string, the same shape as
		// ServerComplexView.serverData.
		super.doStartup(keys);
		// binds the root data node
		bindObject(new Object[] {
			"Ebene1",
				new Object[] {
				new Object[] {
				"Ebene1.1",
					new Object[] {
						new Object[] {
						Boolean.TRUE,
							new Object[0]}
						}
					},
				new Object[] {
					"Ebene1.2",
						new Object[] {
							new Object[] {
								"Ebene1.2.1",
									new Object[0]}
							}
					}
				},
				"Die erste Ebene"}, keys);
	}

	protected void buildCommands() {
		super.buildCommands();
		addCommand(new Command("openSimpleView",true) {
			public Object perform(Keywords keys) throws ComponentException {
				openSimpleView(keys);
				return null;
			}
		});
	}
	
	/**
	 * Fills keys before opening the view: serverClass names this class for the new view, and modal
	 * carries this server's current view.
	 */
	final void openSimpleView(Keywords keys) throws ComponentException {
		String viewClassName = "com.raltetro.quasar.view.sample.multichannel.server.ServerComplexView";
		
		keys.addValue("serverClass",
			"com.raltetro.quasar.view.sample.multichannel.server.ComplexViewServer");
		keys.addValue("modal",getView());
		
		class SimpleResultProcessor implements ResultProcessor {
			public void processResult(Object result) {
				System.out.println(">>>>>>>> Ergebnis: "+result);
			}			
			public void processException(Exception ex) {
				System.out.println(">>>>>>>> Exception: ");				
				ex.printStackTrace();
			}			
		}
		
		getViewServerManager().openView(viewClassName,keys,new SimpleResultProcessor());
	}		

	protected void updateCommandSetup() {
		super.updateCommandSetup();
		try {
			setCommandEnabled("openSimpleView", true);
		}
		catch (NoSuchCommandException nsce) {
			// cannot happen
		}
	}

	/**
	 * A view result of "x" becomes "***x***"; a null result throws NullPointerException from
	 * toString.
	 */
	public Object computeReturnValue(Object viewResult) throws ComponentException {
		return "***"+viewResult.toString()+"***";
	}

}
