/*
 * Connects the command dialog's address and commands to a fresh CommandCallDialogPanel. prepare
 * first releases earlier bindings and builds the panel. It then subscribes one listener per
 * address field on shared aspect adapters of the dialog's value holder, so each label shows its
 * field's new text. Next it wraps each button in a command adapter for the matching command, and
 * installs the panel beside the Info.html text as the visual representation. dispose undoes this,
 * using the recorded adapter and listener pairs to remove exactly the listeners it added.
 */
package com.raltetro.quasar.client.showcase.swing.actions.commands;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.CommandManagerFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.commands.adapters.AbstractButtonCommandAdapter;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;
import com.raltetro.util.model.AspectAdapter;
import com.raltetro.util.model.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommandCallDialogPresentation extends AbstractFeature {
    private CommandCallDialogPanel panel;

    private AbstractButtonCommandAdapter changeAllButtonAdapter;

    private AbstractButtonCommandAdapter changeToMyButtonAdapter;

    private AbstractButtonCommandAdapter lockButtonAdapter;

    private AbstractButtonCommandAdapter unlockButtonAdapter;

    /**
     * Each label listener on a shared aspect adapter, preceded by that adapter.
     */
    private final List aspectListeners = new ArrayList();

    protected void init() {
    	/* nothing to do */
    }

    protected void dispose() throws DisposeException {
        // The null checks cover the call from the first prepare, before any adapter exists.
        if (changeAllButtonAdapter != null)
            changeAllButtonAdapter.dispose();
        if (changeToMyButtonAdapter != null)
            changeToMyButtonAdapter.dispose();
        if (lockButtonAdapter != null)
            lockButtonAdapter.dispose();
        if (unlockButtonAdapter != null)
            unlockButtonAdapter.dispose();
        // Steps by two: index i holds an adapter and i + 1 the listener added to it; removing them
        // matters because the adapters are shared and would otherwise keep the listener after the
        // panel is dropped.
        for (int i = 0; i < aspectListeners.size(); i += 2)
            ((AspectAdapter) aspectListeners.get(i)).removeChangeListener((ChangeListener) aspectListeners.get(i + 1));
        aspectListeners.clear();
        panel = null;
    }

    protected void prepare() {
        // Releases what an earlier prepare bound, so listeners and adapters do not pile up.
        dispose();
        panel = new CommandCallDialogPanel();
        // bindData and bindActions both read panel, so it must exist first; the command manager
        // feature must already hold the commands the dialog's init registered.
        bindData();
        bindActions();
        getVisualRepresentationFeature().setVisualRepresentation(
                ShowcaseUtilities.createInfoContentSplit(
                        getClass()
                                .getResource("Info.html"), panel, 500));
    }

    /**
     * Each adapter ties one button to the command of the same name, fetched from the command
     * manager feature.
     */
    private void bindActions() {
        changeAllButtonAdapter = new AbstractButtonCommandAdapter(panel
                .getChangeAllButton(), getCommandManagerFeature().getCommand(
                CommandNames.CHANGE_ALL_EVENT));
        changeToMyButtonAdapter = new AbstractButtonCommandAdapter(panel
                .getChangeToMyButton(), getCommandManagerFeature().getCommand(
                CommandNames.CHANGE_TO_MY_EVENT));
        lockButtonAdapter = new AbstractButtonCommandAdapter(panel
                .getLockButton(), getCommandManagerFeature().getCommand(
                CommandNames.LOCK_EVENT));
        unlockButtonAdapter = new AbstractButtonCommandAdapter(panel
                .getUnlockButton(), getCommandManagerFeature().getCommand(
                CommandNames.UNLOCK_EVENT));
    }

    private void bindData() {
        // Nothing here writes the current values into the labels; they change only through the
        // aspect listeners below.
        ValueHolder valueHolder = getCommandCallDialog()
                .getAdressValueHolder();
        // getShared yields an adapter for the named property of the holder's value, and dispose
        // only detaches listeners from it rather than disposing it.
        final AspectAdapter streetAspect = AspectAdapter.getShared(valueHolder,
                "street");
        listen(streetAspect, new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panel.getStreetLabel().setText((String) streetAspect.getValue());
            }
        });
        final AspectAdapter cityAspect = AspectAdapter.getShared(valueHolder,
                "city");
        listen(cityAspect, new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panel.getCityLabel().setText((String) cityAspect.getValue());
            }
        });
        final AspectAdapter zipCodeAspect = AspectAdapter.getShared(
                valueHolder, "zipCode");
        listen(zipCodeAspect, new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panel.getZipCodeLabel().setText(
                        (String) zipCodeAspect.getValue());
            }
        });
        final AspectAdapter countryAspect = AspectAdapter.getShared(
                valueHolder, "country");
        listen(countryAspect, new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panel.getCountryLabel().setText(
                        (String) countryAspect.getValue());
            }
        });
    }

    /**
     * Records the adapter and then the listener right after subscribing, keeping the pair order
     * that dispose relies on.
     */
    private void listen(AspectAdapter aspect, ChangeListener listener) {
        aspect.addChangeListener(listener);
        aspectListeners.add(aspect);
        aspectListeners.add(listener);
    }

    private CommandCallDialog getCommandCallDialog() {
        return (CommandCallDialog) getDialogControl().getFeature(
                CommandCallDialog.class);
    }

    private CommandManagerFeature getCommandManagerFeature() {
        return (CommandManagerFeature) getDialogControl().getFeature(
                CommandManagerFeature.class);
    }

    private VisualRepresentationFeature getVisualRepresentationFeature() {
        return (VisualRepresentationFeature) getDialogControl()
                .requireFeature(VisualRepresentationFeature.class);
    }
}
