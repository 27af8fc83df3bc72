/*
 * Starts an application whose configuration values and dialog definitions come from Spring XML
 * files, then runs a session on them. XmlApplication.start runs the base start and then loads
 * TestConfig.xml into the config manager and TestDialogs.xml into the DialogDefinitionService.
 * Creating a session builds the root dialog, and its RootFeature stores that dialog's
 * DialogControl in a static field for the test to use. The second test checks that both readers
 * throw IOException for files that do not exist.
 */
package com.raltetro.quasar.client.spring;

import com.raltetro.quasar.client.core.application.AbstractApplication;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.DialogPropertyService;
import com.raltetro.quasar.client.core.dialog.services.SessionCloseService;
import com.raltetro.quasar.client.core.dialogsupport.features.DataManagerFeature;
import com.raltetro.quasar.client.spring.common.config.SpringConfigReader;
import com.raltetro.quasar.client.spring.dialog.SpringDialogDefinitionReader;

import java.io.IOException;

import junit.framework.TestCase;

/**
 * An application that reads its dialogs and configuration from Spring XML files.
 */
public class SpringReadersTest extends TestCase
{
    /**
     * Written by RootFeature.init while the session is being created and read by the test
     * afterwards.
     */
    static DialogControl rootControl;

    /** Remembers the DialogControl of the root dialog. */
    public static class RootFeature extends AbstractFeature
    {
        protected void init()
        {
            rootControl = getDialogControl();
        }

        protected void dispose() throws DisposeException
        {
        }
    }

    static class XmlApplication extends AbstractApplication
    {
        XmlApplication()
        {
            super(new ID());
        }

        public void start()
        {
            // The base start runs first, so the config manager and service manager exist before
            // the files are loaded into them.
            super.start();
            try
            {
                getConfigManager().addValuesWithReader(new SpringConfigReader("TestConfig.xml"));
                ((DialogDefinitionService) getServiceManager().getService(DialogDefinitionService.class))
                        .addDialogDefinitionsWithReader(new SpringDialogDefinitionReader("TestDialogs.xml"));
            }
            catch (IOException e)
            {
                // start() declares no checked exceptions, so a read failure is rethrown unchecked
                // with the IOException's text.
                throw new IllegalStateException(e.toString());
            }
        }
    }

    public void testApplicationRunsDialogsAndConfigurationFromXml()
    {
        XmlApplication application = new XmlApplication();
        application.start();
        assertEquals("hello", application.getConfigManager().getValue("greeting"));
        DialogPropertyService properties = (DialogPropertyService) application.getServiceManager()
                .getService(DialogPropertyService.class);
        assertEquals("Other", properties.getProperty("OtherDialog", "title"));

        // Cleared first, so the following assertions can only pass if this session's root dialog
        // set the field again.
        rootControl = null;
        application.getSessionManager().createSession();
        // The root dialog's id shows it was built from the definition read from TestDialogs.xml.
        assertEquals("RootDialog", rootControl.getDialogInstanceId().getDialogId());
        assertTrue(rootControl.getLifeCycleState().isActive());
        assertTrue(rootControl.canCreateSubDialog("OtherDialog"));

        DataManagerFeature data = (DataManagerFeature) rootControl.requireFeature(DataManagerFeature.class);
        // The node "name" is declared in the data structure before any value is set under it.
        data.getDataStructureConfiguration().addBaseNode("name", String.class);
        data.getDataManager().setValue("name", "x");
        assertEquals("x", data.getDataManager().getValue("name"));

        ((SessionCloseService) rootControl.findServiceInHierarchy(SessionCloseService.class)).closeSession();
    }

    public void testMissingFilesAreReported()
    {
        try
        {
            // Each reader must throw IOException for a missing resource instead of returning with
            // nothing read.
            new SpringConfigReader("NoSuchConfig.xml").readConfigFile(null);
            fail("a missing config file must be reported");
        }
        catch (IOException expected)
        {
        }
        try
        {
            new SpringDialogDefinitionReader("NoSuchDialogs.xml").readDialogDefinitions(null);
            fail("a missing dialog file must be reported");
        }
        catch (IOException expected)
        {
        }
    }
}
