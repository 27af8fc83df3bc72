/*
 * Builds the Swing view for the command showcase: four labels for the address fields beside four
 * command buttons, created once in the constructor and handed out through getters for the
 * presentation to bind.
 */
package com.raltetro.quasar.client.showcase.swing.actions.commands;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CommandCallDialogPanel extends JPanel {
    private JPanel contentPanel;

    private JLabel streetLabel;

    private JButton changeAllButton;

    private JLabel cityLabel;

    private JButton changeToMyButton;

    private JLabel zipCodeLabel;

    private JButton lockButton;

    private JLabel countryLabel;

    private JButton unlockButton;

    public CommandCallDialogPanel() {
        initComponents();
    }

    /**
     * The getters are protected, which in Java also gives classes of this package, such as the
     * presentation, access.
     */
    protected JLabel getStreetLabel() {
        return streetLabel;
    }

    protected JButton getChangeAllButton() {
        return changeAllButton;
    }

    protected JLabel getCityLabel() {
        return cityLabel;
    }

    protected JButton getChangeToMyButton() {
        return changeToMyButton;
    }

    protected JLabel getZipCodeLabel() {
        return zipCodeLabel;
    }

    protected JButton getLockButton() {
        return lockButton;
    }

    protected JLabel getCountryLabel() {
        return countryLabel;
    }

    protected JButton getUnlockButton() {
        return unlockButton;
    }

    protected JPanel getContentPanel() {
        return contentPanel;
    }

    private void initComponents() {

        contentPanel = new JPanel();
        streetLabel = new JLabel();
        changeAllButton = new JButton();
        cityLabel = new JLabel();
        changeToMyButton = new JButton();
        zipCodeLabel = new JLabel();
        lockButton = new JButton();
        countryLabel = new JLabel();
        unlockButton = new JButton();
        // FlowLayout on the outer panel keeps the grid at its preferred size instead of stretching
        // it across the panel.
        setLayout(new FlowLayout());

        // Four rows of two cells filled in add order, so each label sits left of one button:
        // street with change all, city with change to "My", zip code with Lock, country with
        // Unlock.
        contentPanel.setLayout(new GridLayout(4, 2));

        add(contentPanel);

        // These label texts are placeholders until the presentation's listeners write an address
        // value.
        streetLabel.setText("street");
        contentPanel.add(streetLabel);

        changeAllButton.setText("change all");
        contentPanel.add(changeAllButton);

        cityLabel.setText("city");
        contentPanel.add(cityLabel);

        changeToMyButton.setText("change to \"My\"");
        contentPanel.add(changeToMyButton);

        zipCodeLabel.setText("zipCode");
        contentPanel.add(zipCodeLabel);

        lockButton.setText("Lock");
        contentPanel.add(lockButton);

        countryLabel.setText("country");
        contentPanel.add(countryLabel);

        unlockButton.setText("Unlock");
        contentPanel.add(unlockButton);
    }
}
