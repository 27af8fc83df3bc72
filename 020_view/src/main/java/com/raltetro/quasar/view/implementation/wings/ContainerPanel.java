package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.view.ViewContainer;

import org.wings.SBorderLayout;
import org.wings.SComponent;
import org.wings.SPanel;

/**
 * A panel with a border layout that belongs to a view container.
 *
 * @see com.raltetro.quasar.view.implementation.wings.WingsViewContainer
 */

public class ContainerPanel
        extends SPanel {
    private WingsViewContainer viewContainer = null;

    /**
     * Without an argument the view container stays null until setViewContainer is called.
     */
    public ContainerPanel() {
        this.setLayout(new SBorderLayout());
    }

    /**
     * @effect
     *    creates a ContainerPanel and
     *    registers it as the container panel of vc
     */
    public ContainerPanel(WingsViewContainer vc) {
        this.viewContainer = vc;
        // The container learns about this panel before the layout is set.
        vc.setContainerPanel(this);
        this.setLayout(new SBorderLayout());
    }

    public final ViewContainer getViewContainer() {
        return viewContainer;
    }

    /**
     * Sets vc as the ViewContainer this panel belongs to.
     */
    public void setViewContainer(WingsViewContainer vc) {
        // Only this panel's side is set; unlike the constructor, vc is not told about the panel.
        this.viewContainer = vc;
    }

    public SComponent addComponent(SComponent comp, Object constraints, int index) {
        // The component is marked for reload before the panel's contents change.
        comp.reload(1);
        return super.addComponent(comp, constraints, index);
    }

    public boolean removeComponent(SComponent aComp) {
        aComp.reload(1);
        return super.removeComponent(aComp);
    }

}
