/*
 * Starts a Swing client whose root dialog is the HelloWorldDialog feature. start first runs the
 * superclass start, then takes the dialog definition service from the service manager, registers
 * one definition under "helloWorldDialogSession", marks that id as root and calls
 * createSessionInEDT; main prints any failure with its stack trace and exits with status -1.
 */
package com.raltetro.quasar.client.showcase.helloworld;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.services.DefaultDialogConfiguration;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.swing.application.AbstractSwingApplication;

public class HelloWorldApplication extends AbstractSwingApplication
{
    public HelloWorldApplication()
    {
    }

    public void start()
    {
        super.start();

        DialogDefinitionService dialogDefinitionService = (DialogDefinitionService) this.getServiceManager().getService(DialogDefinitionService.class);

        DefaultDialogConfiguration hellowWorldDialog = new DefaultDialogConfiguration(new Class[] { HelloWorldDialog.class });
        // The same configuration object fills both configuration arguments of the definition.
        dialogDefinitionService.addDialogDefinition("helloWorldDialogSession", hellowWorldDialog, hellowWorldDialog);
        // The root id must match the id registered just above.
        dialogDefinitionService.setRootDialogId("helloWorldDialogSession");

        this.createSessionInEDT();
    }

    public void stop() throws DisposeException
    {
        super.stop();
    }

    /**
     * Creates and runs the Hello World Application
     * 
     * @param args The command line arguments (not used)
     */
    public static void main(String[] args)
    {
        try
        {
            new HelloWorldApplication().start();
        }
        catch (Throwable t)
        {
            System.err.println("Exception while initializing the client application: " + t.getMessage());
            t.printStackTrace();
            System.exit(-1);
        }
    }
}
