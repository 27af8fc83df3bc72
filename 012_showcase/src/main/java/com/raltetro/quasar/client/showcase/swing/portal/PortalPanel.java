package com.raltetro.quasar.client.showcase.swing.portal;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Beschreibt ein PortalPanel
 * 
 * Es besteht die Grundstruktur - links Navigation, rechts Inhalt
 * 
 * Komponenten des Panels (MainPanel) werden dem PanelCompositeFeature bekannt gemacht,
 * das beim PortalPresentation verwendet wird.
 * 
  */
public class PortalPanel extends JPanel
{

	/**
	 * Der Bereich, an dem der NavigationsDialog angezeigt wird.
	 * 
	 * @uml.property  name="navigationPanelSlot"
	 */
	private JPanel navigationPanelSlot;
	/**
	 * Der Bereich, an dem der Inhalts-Dialog aktuell angezeigt wird.
     * 
     * @uml.property  name="contentPanelSlot"
     */
	private JPanel contentPanelSlot;

    public PortalPanel()
    {
        super();
        // initComponents must run first, because configureComponents uses the slot panels it
        // creates.
        initComponents();
        configureComponents();
    }

    /**
     * Platzhalter für den Inhalt
     * 
     * @uml.property  name="contentPanelSlot"
     */
    protected JPanel getContentPanelSlot() {
        return contentPanelSlot;
    }

    /**
     * Platzhalter für die Navigation
     * 
     * @uml.property  name="navigationPanelSlot"
     */
    protected JPanel getNavigationPanelSlot() {
        return navigationPanelSlot;
    }

    private void configureComponents()
    {
		// Bereichen mindestens entsprechende Breite geben
		contentPanelSlot.setPreferredSize(new Dimension(700, 700));
		// Navigation 300 px plus content 700 px gives a preferred width of about 1000 px, plus the
		// gap and the 5 px borders on both sides.
		navigationPanelSlot.setPreferredSize(new Dimension(300, 700));

    }
    
    private void initComponents()
    {
        navigationPanelSlot = new JPanel();
        contentPanelSlot = new JPanel();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setBorder(new EmptyBorder(5, 5, 5, 5));
        // The three columns are navigation at default width, a fixed gap, and content. Only the
        // content column has grow weight 1.0, so it takes all extra width. The single row fills
        // and grows vertically.
        setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
            },
            RowSpec.decodeSpecs("fill:default:grow")));

        //======== navigationPanelSlot ========
        {
            // BorderLayout lets sub-dialog panels placed at BorderLayout.CENTER by
            // PortalPresentation fill the whole slot.
            navigationPanelSlot.setLayout(new BorderLayout());
        }
        // Columns 1 and 3 hold the slots. Column 2 is the gap and stays empty.
        add(navigationPanelSlot, cc.xy(1, 1));

        //======== contentPanelSlot ========
        {
            contentPanelSlot.setLayout(new BorderLayout());
        }
        add(contentPanelSlot, cc.xy(3, 1));
    }
}
