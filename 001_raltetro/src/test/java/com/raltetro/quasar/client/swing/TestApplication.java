package com.raltetro.quasar.client.swing;

import com.raltetro.quasar.client.core.application.AbstractApplication;
import com.raltetro.quasar.client.core.application.ApplicationConfiguration;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.services.DefaultDialogConfiguration;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.SessionCloseService;
import com.raltetro.quasar.client.core.dialogbase.features.RootControllerFeature;
import com.raltetro.quasar.client.swing.application.dialog.impl.DefaultSwingApplicationConfiguration;

/**
 * An application with the Swing configuration whose session runs one root dialog made of the
 * given features; the first feature class given should extend {@link Root}, so the test reaches
 * the root dialog. {@link #start()} creates the session.
 */
public class TestApplication extends AbstractApplication {

    /** Remembers the DialogControl of the root dialog. */
    public static class Root extends AbstractFeature {
        public static DialogControl control;

        protected void init() {
            control = getDialogControl();
        }

        protected void dispose() throws DisposeException {
        }
    }

    private final Class[] rootFeatures;

    private final String[] subIds;

    private final Class[][] subFeatures;

    public TestApplication(Class[] rootFeatures, String[] subIds, Class[][] subFeatures) {
        super(new ID());
        this.rootFeatures = rootFeatures;
        this.subIds = subIds;
        this.subFeatures = subFeatures;
    }

    protected ApplicationConfiguration getApplicationConfiguration() {
        return new DefaultSwingApplicationConfiguration();
    }

    public void start() {
        super.start();
        DialogDefinitionService dds = (DialogDefinitionService) getServiceManager().getService(DialogDefinitionService.class);
        Class[] features = new Class[rootFeatures.length + 1];
        features[0] = RootControllerFeature.class;
        System.arraycopy(rootFeatures, 0, features, 1, rootFeatures.length);
        DefaultDialogConfiguration root = new DefaultDialogConfiguration(features);
        configureRoot(root);
        dds.addDialogDefinition("root", root, root);
        for (int i = 0; i < subIds.length; i++) {
            DefaultDialogConfiguration sub = new DefaultDialogConfiguration(subFeatures[i]);
            dds.addDialogDefinition(subIds[i], sub, sub);
        }
        dds.setRootDialogId("root");
        getSessionManager().createSession();
    }

    /**
     * Hook to add properties to the root dialog's definition.
     */
    protected void configureRoot(DefaultDialogConfiguration root) {
    }

    private boolean stopped;

    public void stop() throws DisposeException {
        stopped = true;
        super.stop();
    }

    /**
     * Closes the session, which stops the application, unless an error has stopped it already.
     */
    public void close() {
        if (Root.control != null && !stopped) {
            ((SessionCloseService) Root.control.findServiceInHierarchy(SessionCloseService.class)).closeSession();
            Root.control = null;
        }
    }
}
