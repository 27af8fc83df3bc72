/*
 * Runs an application with two dialog definitions, "root" (root controller, dialog creation,
 * snapshot and RootFeature) and "sub" (only SubFeature), and opens a session in setUp. The static
 * rootControl and subControl fields carry the dialogs' controls from the feature instances to the
 * tests. Each test drives dialogs through services looked up from those controls: creating and
 * closing sub-dialogs, snapshots, closing the session and stopping the application. The tests use
 * rootControl straight after setUp, so they expect createSession to have already run the root
 * dialog.
 */
package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialog.services.DefaultDialogConfiguration;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.DialogLifeCycleService;
import com.raltetro.quasar.client.core.dialog.services.SessionCloseService;
import com.raltetro.quasar.client.core.dialogbase.features.DialogCreationFeature;
import com.raltetro.quasar.client.core.dialogbase.features.RootControllerFeature;
import com.raltetro.quasar.client.core.dialogbase.features.SystemSnapshotFeature;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.core.embedding.features.SingleActivationControllerFeature;

import junit.framework.TestCase;

/**
 * An application with a root dialog and a sub-dialog, run through a session.
 */
public class ApplicationSessionTest extends TestCase
{
    /**
     * Static because the framework, not the test, creates the feature instances; setUp clears both
     * fields so a control left by an earlier test cannot satisfy a later assertion.
     */
    static DialogControl rootControl;
    static DialogControl subControl;

    /** Remembers the DialogControl of the root dialog. */
    public static class RootFeature extends AbstractFeature
    {
        /**
         * Stores the root dialog's control as soon as the feature is initialised, which is how
         * every test reaches the root dialog.
         */
        protected void init()
        {
            rootControl = getDialogControl();
        }

        protected void dispose() throws DisposeException
        {
        }
    }

    /** Remembers the DialogControl of the sub-dialog. */
    public static class SubFeature extends AbstractFeature
    {
        protected void init()
        {
            subControl = getDialogControl();
        }

        protected void dispose() throws DisposeException
        {
        }
    }

    /**
     * Registers the definitions after super.start() has run; setRootDialogId("root") picks which
     * of the two definitions is the root, the one that carries RootFeature.
     */
    static class TestApplication extends AbstractApplication
    {
        /**
         * Set by stop(); tearDown reads it to skip closing the session once the application has
         * already been stopped.
         */
        boolean stopped;

        TestApplication()
        {
            super(new ID());
        }

        public void start()
        {
            super.start();
            DialogDefinitionService dds = (DialogDefinitionService) getServiceManager()
                    .getService(DialogDefinitionService.class);
            DefaultDialogConfiguration root = new DefaultDialogConfiguration(new Class[] {
                    RootControllerFeature.class, DialogCreationFeature.class,
                    SystemSnapshotFeature.class, RootFeature.class });
            dds.addDialogDefinition("root", root, root);
            DefaultDialogConfiguration sub = new DefaultDialogConfiguration(new Class[] { SubFeature.class });
            dds.addDialogDefinition("sub", sub, sub);
            dds.setRootDialogId("root");
        }

        /**
         * The flag is set before super.stop(), so it is true even when super.stop() throws
         * DisposeException, as in the failing-listener test.
         */
        public void stop() throws DisposeException
        {
            stopped = true;
            super.stop();
        }
    }

    private TestApplication application;
    private Session session;

    /**
     * A fresh application and session per test, so dialog states and listeners never carry over
     * between tests.
     */
    protected void setUp()
    {
        rootControl = null;
        subControl = null;
        application = new TestApplication();
        application.start();
        session = application.getSessionManager().createSession();
    }

    /**
     * Closing the session also stops the application, as the first test asserts; when stopped is
     * already true there is nothing left to close.
     */
    protected void tearDown()
    {
        if (!application.stopped)
        {
            ((SessionCloseService) rootControl.findServiceInHierarchy(SessionCloseService.class)).closeSession();
        }
    }

    /**
     * Looked up from the session on every call rather than cached across tests.
     */
    private DialogLifeCycleService lifeCycleService()
    {
        return (DialogLifeCycleService) session.getService(DialogLifeCycleService.class);
    }

    /**
     * Expected flow: root active, "sub" created and active, sub closed and disposed while root
     * stays active, then closeSession disposes root and stops the application.
     */
    public void testSessionRunsRootAndSubDialogAndStopsApplication()
    {
        assertTrue(rootControl.getLifeCycleState().isActive());

        DialogCreationService creation = (DialogCreationService) rootControl
                .findServiceInHierarchy(DialogCreationService.class);
        DialogInstanceId subId = creation.createDialog("sub", null);
        assertEquals("sub", subId.getDialogId());
        assertTrue(lifeCycleService().getLifeCycleState(subId).isActive());

        // requestClose returns true when the close was carried out; the sub-dialog must then
        // report disposed.
        assertTrue(((CloseService) subControl.findServiceInHierarchy(CloseService.class)).requestClose());
        assertTrue(lifeCycleService().getLifeCycleState(subId).isDisposed());
        assertTrue(rootControl.getLifeCycleState().isActive());

        DialogInstanceId rootId = rootControl.getDialogInstanceId();
        // The service is taken before the session closes, so the root's state can still be queried
        // through it afterwards.
        DialogLifeCycleService lcs = lifeCycleService();
        ((SessionCloseService) rootControl.findServiceInHierarchy(SessionCloseService.class)).closeSession();
        assertTrue(lcs.getLifeCycleState(rootId).isDisposed());
        assertTrue(application.stopped);
    }

    /**
     * An unknown id is refused twice: canCreateDialog answers false and createDialog throws
     * IllegalArgumentException, and the refusal must leave the root dialog active.
     */
    public void testUnknownDialogIdIsRefused()
    {
        DialogCreationService creation = (DialogCreationService) rootControl
                .findServiceInHierarchy(DialogCreationService.class);
        assertFalse(creation.canCreateDialog("nonexistent"));
        try
        {
            creation.createDialog("nonexistent", null);
            fail("an unknown dialog id must be refused");
        }
        catch (IllegalArgumentException expected)
        {
        }
        assertTrue(rootControl.getLifeCycleState().isActive());
    }

    /**
     * A sub-dialog is created first so that the snapshot has a nested dialog to find under the
     * root.
     */
    public void testSystemSnapshotHoldsDialogHierarchyAsXml()
    {
        ((DialogCreationService) rootControl.findServiceInHierarchy(DialogCreationService.class))
                .createDialog("sub", null);
        SystemSnapshotFeature snapshot = (SystemSnapshotFeature) rootControl.requireFeature(SystemSnapshotFeature.class);
        // toString gives the snapshot as XML, with the info class as an attribute, the root dialog
        // as child 0 carrying its instance id and lifeCycleState, and the sub-dialog below it.
        SystemInfoNode root = snapshot.takeSystemSnapshot("dialog-hierarchy", 1);

        String xml = root.toString();
        assertTrue(xml, xml.startsWith("<snapshot "));
        assertTrue(xml, xml.indexOf("infoClass=\"dialog-hierarchy\"") > 0);
        SystemInfoNode rootDialog = root.getChild(0);
        assertEquals("dialog", rootDialog.getType());
        assertEquals(rootControl.getDialogInstanceId().toString(), rootDialog.getId());
        assertEquals("ACTIVE", rootDialog.getAttribute("lifeCycleState"));
        assertNotNull(rootDialog.findChildById(subControl.getDialogInstanceId().toString(), false));
        assertTrue(xml, xml.indexOf("<feature ") > 0);
    }

    /**
     * A listener that throws while sessions are disposed must not stop stop() from returning; a
     * DisposeException is accepted as the outcome.
     */
    public void testStopEndsWhenASessionListenerFails() throws Exception
    {
        application.getSessionManager().addSessionListener(new SessionListener()
        {
            public void onSessionCreate(Session s)
            {
            }

            public void onSessionDispose(Session s)
            {
                throw new IllegalStateException("listener fails");
            }
        });
        // stop() runs in its own thread so that a hang shows up as a failed assertion after the
        // 5000 ms join instead of blocking the test run.
        Thread stopper = new Thread()
        {
            public void run()
            {
                try
                {
                    application.stop();
                }
                catch (DisposeException expected)
                {
                }
            }
        };
        // A daemon thread, so a stuck stopper does not keep the JVM alive.
        stopper.setDaemon(true);
        stopper.start();
        stopper.join(5000);
        assertFalse("stop must not hang", stopper.isAlive());
    }

    /**
     * Two instances of "sub" are registered under separate names; after the active one is closed,
     * activating the other one must still work.
     */
    public void testSingleActivationSwitchesAfterActiveSubDialogIsClosed()
    {
        SingleActivationControllerFeature single = (SingleActivationControllerFeature) rootControl
                .requireFeature(SingleActivationControllerFeature.class);
        SubDialogControl first = rootControl.createSubDialog("sub", null);
        SubDialogControl second = rootControl.createSubDialog("sub", null);
        single.addSubDialog("first", first);
        single.addSubDialog("second", second);
        single.setSubDialogActive("first");
        assertTrue(first.getLifeCycleState().isActive());

        // The first sub-dialog is closed while it is the active one.
        assertTrue(((CloseService) first.getService(CloseService.class)).requestClose());
        single.setSubDialogActive("second");
        assertTrue(second.getLifeCycleState().isActive());
    }

    /**
     * A configuration holding a feature instance, rather than a class, is applied to the running
     * root dialog.
     */
    public void testFeatureInstanceOfAConfigurationIsInstalled()
    {
        DefaultDialogConfiguration configuration = new DefaultDialogConfiguration();
        configuration.addFeature(new SubFeature());
        // Installing the instance runs its init against the root, so subControl ends up as the
        // root's control and the root reports the feature.
        configuration.configureDialog(rootControl, configuration);
        assertSame(rootControl, subControl);
        assertTrue(rootControl.hasFeature(SubFeature.class));
    }
}
