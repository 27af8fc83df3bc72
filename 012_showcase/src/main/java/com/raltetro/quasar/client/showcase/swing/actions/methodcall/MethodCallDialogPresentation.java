/*
 * Builds a four-row panel in prepare, where each row pairs a label with a button. The label is
 * kept in step with one part of the dialog core's address through a shared AspectAdapter, and the
 * button calls the matching change method on CommandCallDialog. Every listener added to an adapter
 * is recorded in aspectListeners next to its adapter, and dispose walks those pairs to detach
 * them. Because prepare calls dispose first, preparing twice leaves only the newest labels
 * attached.
 */
package com.raltetro.quasar.client.showcase.swing.actions.methodcall;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.showcase.swing.actions.commands.CommandCallDialog;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;
import com.raltetro.util.model.AspectAdapter;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Presentation of the address dialog driven by direct method calls: each button calls one of the
 * dialog core's performActionChange methods, without commands. Each label follows one part of the
 * address.
 */
public class MethodCallDialogPresentation extends AbstractFeature {

    /**
     * Each label listener on a shared aspect adapter, preceded by that adapter.
     */
    private final List aspectListeners = new ArrayList();

    protected void init() {
        /* nothing to do */
    }

    protected void dispose() throws DisposeException {
        // Steps by two: the even index holds the adapter and the following odd index its listener,
        // the order in which addRow adds them.
        for (int i = 0; i < aspectListeners.size(); i += 2) {
            ((AspectAdapter) aspectListeners.get(i)).removeChangeListener((ChangeListener) aspectListeners.get(i + 1));
        }
        // Emptying the list makes a second dispose, such as the one at the start of the next
        // prepare, remove nothing twice.
        aspectListeners.clear();
    }

    protected void prepare() {
        // Detaches the labels of an earlier prepare from the shared adapters.
        dispose();
        final CommandCallDialog dialog = getCommandCallDialog();
        // Four rows by two columns, filled in add order, so each addRow call puts its label on the
        // left and its button on the right.
        JPanel contentPanel = new JPanel(new GridLayout(4, 2));
        addRow(contentPanel, "street", "change street", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.performActionChangeStreet();
            }
        });
        addRow(contentPanel, "city", "change city", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.performActionChangeCity();
            }
        });
        addRow(contentPanel, "zipCode", "change zipCode", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.performActionChangeZipCode();
            }
        });
        addRow(contentPanel, "country", "change country", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.performActionChangeCountry();
            }
        });
        // The FlowLayout wrapper lets the grid keep its preferred size instead of stretching to
        // the area it is given.
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(contentPanel);
        // Info.html is looked up relative to the package of the runtime class.
        getVisualRepresentationFeature().setVisualRepresentation(
                ShowcaseUtilities.createInfoContentSplit(getClass().getResource("Info.html"), panel, 500));
    }

    /**
     * Adds a label following the given aspect of the address and a button calling the given
     * action.
     */
    private void addRow(JPanel contentPanel, String aspectName, String buttonText, ActionListener action) {
        final JLabel label = new JLabel();
        final AspectAdapter aspect = AspectAdapter.getShared(getCommandCallDialog().getAdressValueHolder(), aspectName);
        // Sets the current value before listening, so the label is right from the start; the cast
        // needs the aspect's value to be a String or null.
        label.setText((String) aspect.getValue());
        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                label.setText((String) aspect.getValue());
            }
        };
        aspect.addChangeListener(listener);
        aspectListeners.add(aspect);
        aspectListeners.add(listener);
        contentPanel.add(label);
        JButton button = new JButton(buttonText);
        button.addActionListener(action);
        contentPanel.add(button);
    }

    private CommandCallDialog getCommandCallDialog() {
        return (CommandCallDialog) getDialogControl().getFeature(CommandCallDialog.class);
    }

    private VisualRepresentationFeature getVisualRepresentationFeature() {
        return (VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class);
    }
}
