/*
 * Starts the JSF showcase application. After the base start-up it loads dialog definitions from
 * nine classpath XML files into the DialogDefinitionService. It then registers console logging, a
 * default data-manager configuration and the ShowcaseDialogParameterHandler class name in the
 * config manager. Finally it seeds the shared ArticleRegistry with sample articles if the registry
 * is empty. It also adds an error context handler that logs a fatal error and redirects the
 * browser to the error dialog page when the error context is a request/response pair.
 */
package com.raltetro.quasar.client.showcase.jsf.application;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ErrorContextHandler;
import com.raltetro.quasar.client.core.common.ErrorHandler;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.config.ConfigManager;
import com.raltetro.quasar.client.core.common.logging.LoggingConfiguration;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.logging.impl.SimpleConsoleLoggingConfiguration;
import com.raltetro.quasar.client.core.common.services.ServiceManager;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.data.DataManagerConfiguration;
import com.raltetro.quasar.client.core.data.impl.DefaultDataManagerConfiguration;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.jsf.application.AbstractJSFApplication;
import com.raltetro.quasar.client.jsf.dialog.DialogParameterHandler;
import com.raltetro.quasar.client.showcase.jsf.data.Article;
import com.raltetro.quasar.client.showcase.jsf.data.ArticleRegistry;
import com.raltetro.quasar.client.spring.dialog.SpringDialogDefinitionReader;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Main applicationclass for the jsfshowcase.
 */
public class ShowcaseApplication extends AbstractJSFApplication
{   
    /**
     * Classpath resource paths of the dialog definition XML files; start() wraps each in its own
     * SpringDialogDefinitionReader and adds them in array order, so a file must be listed here to
     * be loaded.
     */
    private final static String[] configFiles=
    {
        "com/raltetro/quasar/client/showcase/jsf/application/metadata/DialogsConfig.xml"        
        , "com/raltetro/quasar/client/showcase/jsf/application/metadata/CategoryConfiguration.xml"
        , "com/raltetro/quasar/client/showcase/jsf/application/metadata/CategoryEmbedding.xml"
        , "com/raltetro/quasar/client/showcase/jsf/application/metadata/CategoryDialogConcept.xml"
        , "com/raltetro/quasar/client/showcase/jsf/application/metadata/CategoryDialogTypes.xml"
        , "com/raltetro/quasar/client/showcase/jsf/application/metadata/CategoryBinding.xml"
        , "com/raltetro/quasar/client/showcase/jsf/application/metadata/CategoryWebProblems.xml"
        , "com/raltetro/quasar/client/showcase/jsf/application/metadata/CategoryAjax.xml"
        , "com/raltetro/quasar/client/showcase/jsf/application/metadata/CategoryJsfMechanisms.xml"
    };
    
    /** Constructor. */
    public ShowcaseApplication()
    {
        // Each instance passes a freshly created ID to the base class.
        super(new ID());
    }
    
    /**
     * Starts this application.
     * Reads the dialog configuration XML and starts the application.
     *
     * @see com.raltetro.quasar.client.jsf.application.AbstractJSFApplication#start()
     */
    public void start()
    {
        // Runs the base start-up first, so the service and config managers used below are reached
        // only after it.
        super.start();
        try
        {
            //read in dialog configuration
            DialogDefinitionService dds=(DialogDefinitionService)getServiceManager()
            		.getService(DialogDefinitionService.class);
            // One reader per file; the loop stops at the first IOException, leaving later files
            // unread and skipping the logging, data manager and parameter handler configuration
            // that follows inside the try block.
            for (int i=0; i < configFiles.length; i++)
            {
                dds.addDialogDefinitionsWithReader(new SpringDialogDefinitionReader(configFiles[i]));
            }
            //configure logging
            getConfigManager().addValue(LoggingConfiguration.class, new SimpleConsoleLoggingConfiguration());
            // configure the data manager
            getConfigManager().addValue(DataManagerConfiguration.class, new DefaultDataManagerConfiguration());
            // configure quasars dialog parameter handler 
            getConfigManager().addValue(DialogParameterHandler.DIALOG_PARAMETER_HANDLER_CONFIG_KEY
            	, ShowcaseDialogParameterHandler.class.getName());
        }
        catch (IOException e)
        {
            // On an IOException the stack trace is printed and the failure is reported through
            // Assertion.fail with an abort message.
            e.printStackTrace();
            Assertion.fail("Unable to read the dialogs-configuration - aborting application startup!");
        }
        // Seeding runs after configuration and is reached when the try block completes, or when
        // Assertion.fail returns normally.
        generateDefaultData();
    }
    
    /**
     * Stops this application.
     *
     * @see com.raltetro.quasar.client.core.application.Application#stop()
     */
    public void stop() throws DisposeException
    {
        // Only delegates to the base class; no showcase-specific cleanup happens here.
        super.stop();
    }
    
    /**
     * @see com.raltetro.quasar.client.jsf.application.AbstractJSFApplication#initializeErrorHandler()
     */
    protected void initializeErrorHandler()
    {
        // Base handlers are set up first, then this handler is added through the static
        // ErrorHandler.addErrorContextHandler.
        super.initializeErrorHandler();
        // Für die Fehlerbehandlung selbst geworfene Exceptions behandeln, indem
        // auf die Fehlerdialog-Seite umgeleitet wird
        ErrorHandler.addErrorContextHandler(new ErrorContextHandler()
                                            {
                                                // Accepts only an Object[] of exactly two elements
                                                // with the request at index 0 and the response at
                                                // index 1; for example {request, response} yields
                                                // true, while {response, request}, a one-element
                                                // array or a bare request object yields false.
                                                public boolean canHandle(final Object context,
                                                                         final Throwable e)
                                                {
                                                    if (!(context instanceof Object[]))
                                                    {
                                                        return false;
                                                    }
                                                    Object[] contextArray=(Object[])context;
                                                    if ((contextArray.length != 2)
                                                        || !(contextArray[0] instanceof HttpServletRequest)
                                                        || !(contextArray[1] instanceof HttpServletResponse))
                                                    {
                                                        return false;
                                                    }
                                                    return true;
                                                }

                                                // Re-checks canHandle as a precondition, logs the
                                                // throwable at FATAL level before touching the
                                                // response, then redirects to the error dialog page
                                                // under the request's context path.
                                                public void handleError(final Object context,
                                                                        final Throwable e) throws Throwable
                                                {
                                                    Assertion
                                                            .check(canHandle(context, e),
                                                                   "ErrorHandler my not be used for context \""
                                                                   + context
                                                                   + "\" and Throwable \""
                                                                   + e.toString()
                                                                   + "\"");
                                                    // The error is logged before the
                                                    // client is redirected.
                                                    doSpecialWebErrorLogging(LoggingLevel.FATAL, "Fatal error while processing request: ", e);
                                                    Object[] contextArray=(Object[])context;
                                                    HttpServletResponse response=(HttpServletResponse)contextArray[1];
                                                    HttpServletRequest request=(HttpServletRequest)contextArray[0];
                                                    // The target is built from the context path, e.g.
                                                    // context path "/app" gives "/app/ErrorDialog.jsf";
                                                    // an IOException from sendRedirect propagates
                                                    // through the throws clause.
                                                    response.sendRedirect(request.getContextPath() + "/ErrorDialog.jsf");
                                                }

                                            });
    }
    
    //startup article data
    private void generateDefaultData() {
        // ArticleRegistry is a lazily created singleton shared by every caller, so data added here
        // is seen by all users of the registry.
        ArticleRegistry reg =ArticleRegistry.getInstance();
        List existingArticles = reg.getArticles();
        // getArticles returns the live list, and seeding only when it is empty keeps a later start
        // from adding the samples again while the singleton lives.
        if (existingArticles.isEmpty()) {
            // Each article is built from name, category and author and registered with addArticle,
            // which skips any article the list already contains.
            Article a1=new Article("Harry Potter 1", "Buch", "J.K. Rowling");
            reg.addArticle(a1);
            Article a2=new Article("Lord of the Rings", "DVD", "J.R.R. Tolkien");
            reg.addArticle(a2);
            // Same name as the previous article but a different category; getArticle matches on
            // both name and category, so each can be looked up separately.
            Article a3=new Article("Lord of the Rings", "Buch", "J.R.R. Tolkien");
            reg.addArticle(a3);
            Article a4=new Article("DesignPattern", "Buch", "E. Gamma");
            reg.addArticle(a4);
            
            Article a5=new Article("Moderne Softwarearchitektur", "Buch", "J. Siedersleben");
            reg.addArticle(a5);
            Article a6=new Article("Eine Weihnachtsgeschichte", "Buch", "C. Dickens");
            reg.addArticle(a6);
            // An unknown author is passed as an empty string, not null.
            Article a7=new Article("Hallo Dolly", "DVD", "");
            reg.addArticle(a7);
            Article a8=new Article("Harry Potter 2", "Buch", "J.K. Rowling");
            reg.addArticle(a8);
            
            Article a9=new Article("Heinrich III", "Buch", "");
            reg.addArticle(a9);
            Article a10=new Article("Der Zauberer von Oz", "DVD", "L. Frank Baum");
            reg.addArticle(a10);
            Article a11=new Article("E.T.", "DVD", "S. Spielberg");
            reg.addArticle(a11);
            Article a12=new Article("Der unsichtbare Dritte", "DVD", "A. Hitchcock");
            reg.addArticle(a12);
            Article a13=new Article("Harry and Sally", "DVD", "");
            reg.addArticle(a13);
        }
    }
    
}
