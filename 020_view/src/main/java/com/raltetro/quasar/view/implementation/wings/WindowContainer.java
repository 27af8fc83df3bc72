/*
 * A view container that shows one view in a frame of its own. initialize sets multipleViews to
 * false, adds a toolClose activator and turns a TRUE toolContainer flag into a flow-layout panel,
 * all before the superclass reads the configuration. doStartup builds the frame after the
 * superclass has started up, so the tool container, left toolbar and container panel can be placed
 * in it. open and closeView show or hide that frame only when the superclass reports success.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;

import org.wings.SBorderLayout;
import org.wings.SContainer;
import org.wings.SFlowLayout;
import org.wings.SForm;
import org.wings.SFrame;
import org.wings.SPanel;

/**
 * A view container that shows a single view in a frame of its own.
 * The frame is shown when a view is opened and hidden when it is closed.
 *
 * @see com.raltetro.quasar.view.ViewContainer
 */

public class WindowContainer
        extends WingsViewContainer {

    private SContainer frameContainer;

    public WindowContainer()
            throws ComponentException {
        this(new Keywords());
    }

    public WindowContainer(Keywords config)
            throws ComponentException {
        super(config);
    }

    protected void initialize(Keywords config) {
        config.addValue("multipleViews", Boolean.FALSE);
        // toolClose comes from the configuration and defaults to TRUE when it is absent.
        config.addValue("activators", new Keywords("toolClose", config.getValue("toolClose", Boolean.TRUE)));

        // tool container
        if (Boolean.TRUE.equals(config.getValue("toolContainer"))) {
            // The TRUE flag is replaced by the actual panel; any other value reaches the
            // superclass unchanged.
            config.setValue("toolContainer", this.buildToolContainerPanel());
        }

        super.initialize(config);
    }

    protected void doStartup(Keywords config) throws ComponentException {
        super.doStartup(config);

        // open and closeView dereference frameContainer, so they require doStartup to have run
        // first.
        this.frameContainer = this.buildFrameContainer();
    }

    public boolean closeView(View view, Keywords context) {
        boolean result = super.closeView(view, context);

        if (result) {
            // The form's parent frame is the SFrame created in buildFrameContainer.
            SFrame frame = this.frameContainer.getParentFrame();

            frame.hide();
        }

        return result;
    }

    protected boolean open(View view, Keywords context) {
        boolean result = super.open(view, context);

        if (result) {
            SFrame frame = this.frameContainer.getParentFrame();

            frame.show();
        }

        return result;
    }

    protected SContainer buildToolContainerPanel() {
        SPanel toolsPanel = new SPanel();

        toolsPanel.setLayout(new SFlowLayout());

        return toolsPanel;
    }

    protected SContainer buildFrameContainer() {
        SFrame frame = new SFrame();

        SForm form = new SForm();
        // Multipart encoding lets the form submit file uploads as well as plain fields.
        form.setEncodingType("multipart/form-data");
        form.setLayout(new SBorderLayout());
        frame.getContentPane().add(form);

        // Each region is filled only if the superclass supplies a part for it, and the view area
        // goes in the center.
        if (this.getToolContainer() != null) {
            form.add(this.getToolContainer(), "North");
        }

        if (this.getLeftBorderToolBar() != null) {
            form.add(this.getLeftBorderToolBar(), "West");
        }

        if (this.getContainerPanel() != null) {
            form.add(this.getContainerPanel(), "Center");
        }

        // The form is returned rather than the frame; callers reach the frame through
        // getParentFrame.
        return form;
    }

}
