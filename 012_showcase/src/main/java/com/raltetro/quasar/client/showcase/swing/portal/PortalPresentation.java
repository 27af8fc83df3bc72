/*
 * Builds the Swing window for the portal and connects its two panel slots to the framework's panel
 * composition, so that sub dialogs added under the navigation and content resource ids appear on
 * the left and the right. init must run first: it builds the frame and panel, binds the composite
 * feature to the multiple activation controller, installs the objection features and hands the
 * frame to the window feature. Activation and deactivation only show or hide the frame. Both the
 * window's close button and the quit menu item go through the action feature's close request
 * instead of closing the frame directly.
 */
package com.raltetro.quasar.client.showcase.swing.portal;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.features.ActivationObjectionFeature;
import com.raltetro.quasar.client.core.dialogbase.features.CloseObjectionFeature;
import com.raltetro.quasar.client.core.embedding.features.MultipleActivationControllerFeature;
import com.raltetro.quasar.client.swing.embedding.features.FrameWindowResource;
import com.raltetro.quasar.client.swing.embedding.features.PanelCompositeFeature;
import com.raltetro.quasar.client.swing.embedding.features.WindowFeature;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * JFrame Repräsentation des Portals (Fenster mit Navigation links, Inhalts-Dialog rechts)
 *
 * Über das PanelCompositeFeature werden die Bereiche des PortalPanels dem MultipleActivationController bekannt gemacht.
 * Das MultipleActivationController Feature verwaltet die einzelnen SubDialoge des PortalDialogs.
 */
public class PortalPresentation extends AbstractFeature
{
	private JFrame frame;
    private PanelCompositeFeature panelCompositeFeature;
    private PortalPanel portalPanel;

    protected void init()
    {
    	// This has to come before the layout constraints below, because they read the slots of the
    	// portalPanel created here.
    	initPresentation();
    	
        panelCompositeFeature = (PanelCompositeFeature) getDialogControl().requireFeature(PanelCompositeFeature.class);
        panelCompositeFeature.setActivationController((MultipleActivationControllerFeature) getDialogControl().requireFeature(MultipleActivationControllerFeature.class));        

        // These keys must be the same resource ids that PortalDialog uses when it adds its sub
        // dialogs, or a sub dialog would have no slot to go into.
        panelCompositeFeature.setLayoutConstraints(PortalDialog.RESOURCE_ID_NAVIGATION, portalPanel.getNavigationPanelSlot(), BorderLayout.CENTER);
        panelCompositeFeature.setLayoutConstraints(PortalDialog.RESOURCE_ID_CONTENT, portalPanel.getContentPanelSlot(), BorderLayout.CENTER);
        
        // These installs give PortalDialog's canReleaseContent an ActivationObjectionService to
        // find in the hierarchy.
        getDialogControl().installFeature(new ActivationObjectionFeature());
        getDialogControl().installFeature(new CloseObjectionFeature());
        
        getWindowFeature().setWindowResource(new FrameWindowResource(frame));
    }

    protected void activate()
    {
    	frame.setVisible(true);
    }

    protected void deactivate()
    {
    	frame.setVisible(false);
    }

    public void dispose() throws DisposeException
    {
    	frame.setVisible(false);
    	frame.dispose();
    }
    
    /**
     * Initialisiert den Dialog (Fenster)
     */
    protected void initPresentation()
	{
	    this.frame = new JFrame();
	    this.portalPanel = new PortalPanel();
	    frame.setContentPane(this.portalPanel);
	    // With DO_NOTHING_ON_CLOSE the frame stays open after the close button is clicked, so only
	    // the close request below decides whether the window closes.
	    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    frame.addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent event) {
	    		getPortalDialogActionFeature().requestCloseDialog();
	    	}
	    });
	    
	    // Menü mit der Beenden-Aktion
	    frame.setJMenuBar(createJMenuBar());
	}
    
    /**
     * Erzeugt eine MenuBar, welche das Beenden des Dialogs anbietet
     */
    private JMenuBar createJMenuBar()
    {
		JMenuBar menuBar = new JMenuBar();
	    JMenu fileMenu = new JMenu("Datei");
	    fileMenu.setMnemonic('D');
	    menuBar.add(fileMenu);
			
		// Beenden mit Nachfrage
		Action quitAction = new AbstractAction("Beenden") {
			public void actionPerformed(ActionEvent e) {
				getPortalDialogActionFeature().requestCloseDialog();
			}
		};

	    // Sets B as the mnemonic of the quit item, in the same way that D is the mnemonic of the
	    // file menu.
	    quitAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_B));
	    fileMenu.add(quitAction);
		
	    return menuBar;
	}
    
	/**
	 * The action feature is looked up on each call, so it only has to be installed by the time a
	 * close is requested.
	 */
	final PortalDialogActionFeature getPortalDialogActionFeature() {
		return (PortalDialogActionFeature) getDialogControl().requireFeature(PortalDialogActionFeature.class);
	}
		  
	private WindowFeature getWindowFeature() {
		return (WindowFeature) getDialogControl().requireFeature(WindowFeature.class);
	}
}
