/*
 * Runs the showcase login step as a dialog feature around a LoginFrame window. Prepare builds the
 * frame and wires its listeners, activate and deactivate show and hide it, and release or dispose
 * tear it down. Login requires a user name and a password. It then asks the
 * ShowcasePortalCreationService found in the dialog hierarchy to create a new portal, and
 * uninstalls this feature. Closing the window asks SessionCloseService to close the session.
 */
package com.raltetro.quasar.client.showcase.swing.login;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.services.SessionCloseService;
import com.raltetro.quasar.client.showcase.swing.ShowcasePortalCreationService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class LoginDialog extends AbstractFeature {

    private LoginFrame loginFrame;
    
    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
     */
    @Override
    protected void init() {
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#dispose()
     */
    @Override
    protected void dispose() throws DisposeException {
        // The null check lets dispose run after release has already cleared the frame, or when
        // prepare never ran.
        if (loginFrame != null) {
            loginFrame.setVisible(false);
            loginFrame.dispose();
            loginFrame = null;
        }
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#prepare()
     */
    @Override
    protected void prepare() {
        // A new frame is built on each prepare, and initActions must follow it because it attaches
        // listeners to this frame.
        loginFrame =  new LoginFrame();
        
        initActions();
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#release()
     */
    @Override
    protected void release() {
        loginFrame.dispose();
        loginFrame = null;
    }

    @Override
    protected void activate() {
        loginFrame.setVisible(true);
    }
    
    @Override
    protected void deactivate() {
        loginFrame.setVisible(false);
    }
    
    protected void initActions() {
        // The frame ignores close clicks on its own, so this listener decides the outcome: the
        // whole session is closed rather than only the window.
        loginFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                SessionCloseService sessionCloseService
                    = (SessionCloseService) getDialogControl().findServiceInHierarchy(SessionCloseService.class);
                sessionCloseService.closeSession();
            }
        });
        
        loginFrame.getLoginButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                login();
            }
        });
        
        loginFrame.getResetButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
    }
    
    protected void login() {
        String userName = loginFrame.getUserTextField().getText();
        // Whitespace-only names count as empty; checks stop at the first missing field, so only
        // one message shows at a time.
        if (userName == null || userName.trim().length() == 0) {
            loginFrame.getErrorMessageLabel().setText("Bitte geben Sie Ihren Benutzernahmen ein");
            return;            
        }
        // getPassword returns a char array, so emptiness is tested by its length.
        char[] password = loginFrame.getPasswordField().getPassword();
        if (password == null || password.length == 0) {
            loginFrame.getErrorMessageLabel().setText("Bitte geben Sie Ihre Passwort ein");
            return;            
        }
        
        ShowcasePortalCreationService creationService
            = (ShowcasePortalCreationService) getDialogControl().findServiceInHierarchy(ShowcasePortalCreationService.class);
        // Reached only when both fields were filled; the entered values are not passed on here.
        creationService.createNewPortal();
        
        // Removing this feature ends the login step once the portal has been requested.
        getDialogControl().uninstallFeature(this);
    }
    
    /**
     * Clearing the error label too removes any message left by a failed login.
     */
    protected void reset() {
        loginFrame.getUserTextField().setText("");
        loginFrame.getPasswordField().setText("");
        loginFrame.getErrorMessageLabel().setText("");        
    }
}
