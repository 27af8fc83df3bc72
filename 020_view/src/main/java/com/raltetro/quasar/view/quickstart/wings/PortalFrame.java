/*
 * Builds a wingS frame whose centre holds a multipart form, with a flow-laid-out tool panel at the
 * top and a stacking view container below it. It then registers that container as the view
 * manager's default for PortalView. The constructor stores the manager before calling
 * buildContentPanel, because building the container asks that manager to make it.
 */
package com.raltetro.quasar.view.quickstart.wings;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.wings.StackingContainer;
import com.raltetro.quasar.view.quickstart.PortalView;

import org.wings.SBorderLayout;
import org.wings.SContainer;
import org.wings.SFlowLayout;
import org.wings.SForm;
import org.wings.SFrame;
import org.wings.SPanel;

public class PortalFrame extends SFrame {

	public PortalFrame(ViewManager argViewManager) {
		viewManager = argViewManager;

		getContentPane().setLayout(new SBorderLayout());
		contentPanel = buildContentPanel();
		getContentPane().add(contentPanel, "Center");

		viewManager.setDefaultContainer(
				PortalView.class, Keywords.NONE, getContainer());
	}

	public ViewManager getViewManager() {
		return viewManager;
	}

	public ViewContainer getContainer() {
		return container;
	}

	public SPanel getContentPanel() {
		return contentPanel;
	}

	protected SPanel buildContentPanel() {
		SPanel contentPane = new SPanel();
		SForm form = new SForm();
		// Multipart encoding lets the form submit file uploads.
		form.setEncodingType("multipart/form-data");
		SPanel toolContainer = new SPanel();
		toolContainer.setLayout(new SFlowLayout());

		try {
			// The tool panel is passed as "toolContainer" with view tools on and activators off;
			// the result is cast to StackingContainer, the class requested.
			container = (StackingContainer) viewManager.makeViewContainer(
					StackingContainer.class,
					new Keywords("viewTools", Boolean.TRUE, "toolContainer", toolContainer, "activators", Boolean.FALSE));
		} catch (ComponentException e) {
			e.printStackTrace();
		}

		form.setLayout(new SBorderLayout());
		SContainer containerPanel = container.getContainerPanel();
		form.add(containerPanel, "Center");
		form.add(toolContainer, "North");
		contentPane.add(form);
		return contentPane;
	}

	private SPanel contentPanel;
	private StackingContainer container;
	private final ViewManager viewManager;

}
