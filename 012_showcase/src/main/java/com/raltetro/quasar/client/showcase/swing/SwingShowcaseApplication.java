/*
 * Starts the Swing showcase client: after the superclass start it loads configuration values and
 * dialog definitions from two XML files, wires an in-process server proxy, then creates the
 * session. The proxy chains a timing logger, an asynchronous-call plugin and an implementation
 * plugin holding a local CompanyService that returns a fixed sample company. stop runs the
 * superclass stop, prints any DisposeException and exits with status 0, while main exits with
 * status -1 if start throws anything.
 */
package com.raltetro.quasar.client.showcase.swing;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.server.ServerAccessService;
import com.raltetro.quasar.client.core.server.impl.ServerProxy;
import com.raltetro.quasar.client.core.server.impl.ServerProxyPlugin;
import com.raltetro.quasar.client.core.server.impl.plugins.AsynchronousCallServerProxyPlugin;
import com.raltetro.quasar.client.core.server.impl.plugins.ImplementationServerProxyPlugin;
import com.raltetro.quasar.client.core.server.impl.plugins.LogTimingServerProxyPlugin;
import com.raltetro.quasar.client.showcase.data.Company;
import com.raltetro.quasar.client.showcase.data.Employee;
import com.raltetro.quasar.client.spring.common.config.SpringConfigReader;
import com.raltetro.quasar.client.spring.dialog.SpringDialogDefinitionReader;
import com.raltetro.quasar.client.swing.application.AbstractSwingApplication;

import java.io.IOException;

/**
 * Swing showcase application demonstrating the client framework. Reads the
 * configuration and dialog definitions, registers a local sample server
 * service and creates the session.
 */
public class SwingShowcaseApplication extends AbstractSwingApplication
{

    public SwingShowcaseApplication()
    {
        // Unlike HelloWorldApplication, passes a new ID to the superclass constructor.
        super(new ID());
    }

    public void start()
    {
        super.start();

        try
        {

            // Configuration values are read before dialog definitions; an IOException from either
            // reader is rethrown as IllegalArgumentException with the original as cause, which
            // main turns into exit status -1.
            this.getConfigManager().addValuesWithReader(new SpringConfigReader("SwingShowcaseConfig.xml"));
            ((DialogDefinitionService) this.getServiceManager().getService(DialogDefinitionService.class)).addDialogDefinitionsWithReader(new SpringDialogDefinitionReader(
                  "DialogsConfig.xml"));
        }
        catch (IOException e)
        {
            IllegalArgumentException iae = new IllegalArgumentException("Could not read configuration file.");
            iae.initCause(e);
            throw iae;
        }

        ImplementationServerProxyPlugin serverService = new ImplementationServerProxyPlugin();
        serverService.registerServiceImplementation(CompanyService.class, new CompanyService()
        {

            /**
             * Create sample tree.
             */
            public Company getCompany()
            {
                // Each call builds a new Company with three employees; Schulz gets no first name,
                // and the employee numbers 9, 1 and 21 are not in order.
                Company company = new Company();

                company.setName("CompanyName");

                Employee employee = new Employee();
                employee.setName("Müller");
                employee.setEmplNumber(new Integer(9));
                employee.setFirstname("Gerd");
                company.getEmployees().add(employee);

                employee = new Employee();
                employee.setName("Maier");
                employee.setFirstname("Sepp");
                employee.setEmplNumber(new Integer(1));
                company.getEmployees().add(employee);

                employee = new Employee();
                employee.setName("Schulz");
                employee.setEmplNumber(new Integer(21));
                company.getEmployees().add(employee);

                return company;
            }

        });
        // Plugins are listed with the implementation plugin last; in the log templates {3} carries
        // the result or error and {5} the elapsed milliseconds.
        ServerProxy serverProxy = new ServerProxy(new ServerProxyPlugin[] {
                new LogTimingServerProxyPlugin(
                        LoggingLevel.INFO,
                        "Calling \"{0}.{1}({2})\"",
                        "Called \"{0}.{1}({2})\" with result \"{3}\" within {5}ms.",
                        "Called \"{0}.{1}({2})\" errored with \"{3}\" within {5}ms."),
                new AsynchronousCallServerProxyPlugin(), serverService });

        // Registered before createSessionInEDT, so the proxy is already in the service manager
        // when the session starts.
        this.getServiceManager().registerService(ServerAccessService.class, serverProxy);

        this.createSessionInEDT();
    }

    public void stop()
    {
        try
        {
            super.stop();
        }
        catch (DisposeException e)
        {
            e.printStackTrace();
        }

        // Exits with status 0 even when disposal failed, since the exception is only printed.
        System.exit(0);
    }

    public static void main(String[] args)
    {
        try
        {
            new SwingShowcaseApplication().start();
        }
        catch (Throwable t)
        {
            System.err.println("Exception while initializing the client application: " + t.getMessage());
            t.printStackTrace();
            System.exit(-1);
        }
    }

}
