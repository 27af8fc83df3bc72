/*
 * A Swing form laid out with a JGoodies FormLayout: a slot panel in the top row, then a company
 * section with a name field and an employee table, then a section for the selected employee with
 * an index label and four text fields. It only builds and exposes components and holds no data;
 * the presentation fetches the widgets through the protected getters and binds them to data nodes.
 * The constructor runs initComponents once, so every getter returns a component assigned there.
 */
package com.raltetro.quasar.client.showcase.swing.data.manager;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DataManagerDialogPanel extends JPanel {

    /**
     * All component fields are assigned in initComponents, so nothing here may read them before
     * this call.
     */
    public DataManagerDialogPanel() {
        initComponents();
    }

    /**
     * The getters are protected so the presentation in the same package can bind the widgets; none
     * of them creates a component.
     */
    protected JTextField getAngestellterNameTextField() {
        return angestellterNameTextField;
    }

    protected JTextField getAngestellterVornameTextField() {
        return angestellterVornameTextField;
    }

    protected JTextField getAngestNrTextField() {
        return angestNrTextField;
    }

    protected JTextField getFirmennameTextField() {
        return firmennameTextField;
    }

    protected JTextField getGebDatumTextField() {
        return gebDatumTextField;
    }

    /**
     * An empty BorderLayout container spanning the whole top row; nothing in this panel adds to
     * it, so its content has to come from outside.
     */
    protected JPanel getInformationPanelSlot() {
        return informationPanelSlot;
    }

    /**
     * The panel installs no table model, so columns and rows appear only once a model is attached
     * from outside.
     */
    protected JTable getFirmaTable() {
        return firmaTable;
    }

    /**
     * Shows the placeholder "text" until something outside sets the label's text.
     */
    protected JLabel getSelectedIndexLabel() {
        return selectedIndexLabel;
    }
    
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        // All components are created before the layout is set, because the add calls further down
        // need them.
        informationPanelSlot = new JPanel();
        goodiesFormsSeparator1 = compFactory.createSeparator("Firma");
        label2 = new JLabel();
        firmennameTextField = new JTextField();
        scrollPane1 = new JScrollPane();
        firmaTable = new JTable();
        goodiesFormsSeparator2 = compFactory.createSeparator("Ausgew\u00e4hlter Angestellter");
        label1 = new JLabel();
        selectedIndexLabel = new JLabel();
        label3 = new JLabel();
        angestellterNameTextField = new JTextField();
        label4 = new JLabel();
        angestellterVornameTextField = new JTextField();
        label5 = new JLabel();
        gebDatumTextField = new JTextField();
        label6 = new JLabel();
        angestNrTextField = new JTextField();
        // One CellConstraints object is reused for every add call; each xy or xywh call sets it
        // for the component being added.
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC
            },
            new RowSpec[] {
                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0.0),
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
                FormFactory.UNRELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC
            }));

        //======== informationPanelSlot ========
        {
            // BorderLayout lets whatever is put into the slot fill it.
            informationPanelSlot.setLayout(new BorderLayout());
        }
        // Column span 7 covers the four component columns 1, 3, 5 and 7 together with the three
        // gap columns between them, so the slot and both separators run across the full width.
        add(informationPanelSlot, cc.xywh(1, 1, 7, 1));
        add(goodiesFormsSeparator1, cc.xywh(1, 3, 7, 1));

        //---- label2 ----
        label2.setText("Name:");
        label2.setHorizontalAlignment(SwingConstants.TRAILING);
        // Labels go in column 1 and their fields in column 3; the even columns and even rows are
        // only gaps.
        add(label2, cc.xy(1, 5));

        //---- firmennameTextField ----
        firmennameTextField.setColumns(20);
        // The 20 columns set this field's preferred width, which widens column 3 because its spec
        // is DEFAULT-sized.
        add(firmennameTextField, cc.xy(3, 5));

        //======== scrollPane1 ========
        {
            // Putting the table in a scroll pane makes its header visible and lets a long employee
            // list scroll.
            scrollPane1.setViewportView(firmaTable);
        }
        // Row 7 is the only row with grow weight 1.0, so the scroll pane takes all extra height
        // when the panel is enlarged; row 1 fills its cell but has weight 0.0.
        add(scrollPane1, cc.xywh(1, 7, 7, 1));
        add(goodiesFormsSeparator2, cc.xywh(1, 9, 7, 1));

        //---- label1 ----
        label1.setText("Selektierter Index:");
        add(label1, cc.xy(1, 11));

        //---- selectedIndexLabel ----
        selectedIndexLabel.setText("text");
        // RIGHT rather than TRAILING keeps the index right-aligned whatever the component
        // orientation.
        selectedIndexLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        add(selectedIndexLabel, cc.xy(3, 11));

        //---- label3 ----
        label3.setText("Name:");
        label3.setHorizontalAlignment(SwingConstants.TRAILING);
        add(label3, cc.xy(1, 13));
        // No column count is set here; the field fills column 3, whose width comes from the
        // company name field's 20 columns.
        add(angestellterNameTextField, cc.xy(3, 13));

        //---- label4 ----
        label4.setText("Vorname:");
        label4.setHorizontalAlignment(SwingConstants.TRAILING);
        // The second label and field of a row go into columns 5 and 7.
        add(label4, cc.xy(5, 13));

        //---- angestellterVornameTextField ----
        angestellterVornameTextField.setColumns(20);
        add(angestellterVornameTextField, cc.xy(7, 13));

        //---- label5 ----
        label5.setText("Geburtsdatum:");
        label5.setHorizontalAlignment(SwingConstants.TRAILING);
        add(label5, cc.xy(1, 15));
        add(gebDatumTextField, cc.xy(3, 15));

        //---- label6 ----
        label6.setText("Angest. Nr.:");
        label6.setHorizontalAlignment(SwingConstants.TRAILING);
        add(label6, cc.xy(5, 15));
        add(angestNrTextField, cc.xy(7, 15));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel informationPanelSlot;
    /**
     * The separators are typed JComponent because the factory's createSeparator returns that type.
     */
    private JComponent goodiesFormsSeparator1;
    private JLabel label2;
    private JTextField firmennameTextField;
    private JScrollPane scrollPane1;
    private JTable firmaTable;
    private JComponent goodiesFormsSeparator2;
    private JLabel label1;
    private JLabel selectedIndexLabel;
    private JLabel label3;
    private JTextField angestellterNameTextField;
    private JLabel label4;
    private JTextField angestellterVornameTextField;
    private JLabel label5;
    private JTextField gebDatumTextField;
    private JLabel label6;
    private JTextField angestNrTextField;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
