/*
 * Starts one Jetty server for the whole suite and keeps its base URL in a static field. Each test
 * then gets a fresh Browser from setUp and drives the pages by form id and button name. The
 * helpers login, addPerson and select are meant to be called in that order, because each one
 * asserts the page the previous step leaves. setUp relies on the base that the suite setup
 * assigns, so the tests must run through suite(). name() hands out numbered surnames so that each
 * test can find its own rows with indexOf.
 */
package com.raltetro.clucke.da.prototype;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The jobs of the person register, tried as a user would: each test is a browser of its own
 * against the packaged web application, which runs in a Jetty on 127.0.0.1 with a free port.
 */
public class PersonRegisterIT extends TestCase {

    /**
     * Shared by every test; it is created and started once in the suite setup and stopped in the
     * suite teardown.
     */
    private static Server server;
    private static String base;
    /**
     * Counter shared by all prefixes; it is only read and incremented inside the synchronized
     * name().
     */
    private static int names;

    /**
     * New for each test, so no session or cookie carries over from one test to the next.
     */
    private Browser browser;

    /**
     * Wraps the whole TestSuite so that the server is started once before the first test and
     * stopped after the last one.
     */
    public static Test suite() {
        return new TestSetup(new TestSuite(PersonRegisterIT.class)) {
            protected void setUp() throws Exception {
                server = new Server();
                ServerConnector connector = new ServerConnector(server);
                connector.setHost("127.0.0.1");
                // Port 0 lets the operating system choose a free port; the real port is read back
                // after start.
                connector.setPort(0);
                server.addConnector(connector);
                // JSP pages need the servlet container initializers (Jasper)
                Configuration.ClassList.setServerDefault(server).addBefore(
                    "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                    "org.eclipse.jetty.annotations.AnnotationConfiguration");
                WebAppContext webApp = new WebAppContext();
                webApp.setContextPath("/");
                // The system property prototype.war overrides the default, which is the exploded
                // build directory under target.
                webApp.setWar(System.getProperty("prototype.war", "target/002_prototype-1.0-SNAPSHOT"));
                // A web app that fails to start makes server.start throw, so the suite setup fails
                // instead of the tests running against a dead context.
                webApp.setThrowUnavailableOnStartupException(true);
                server.setHandler(webApp);
                server.start();
                // This must come after start, because getLocalPort only knows the bound port once
                // the connector is open.
                base = "http://127.0.0.1:" + connector.getLocalPort();
            }

            protected void tearDown() throws Exception {
                server.stop();
            }
        };
    }

    protected void setUp() throws Exception {
        browser = new Browser(base);
    }

    /**
     * The number is shared across prefixes: a first call name("Neumann") gives "Neumann1", and a
     * following name("Alpha") gives "Alpha2".
     */
    private static synchronized String name(String prefix) {
        return prefix + (++names);
    }

    /**
     * Builds a one-entry map of field values to pass to submit alongside the pressed button.
     */
    private static Map fields(String name, String value) {
        Map fields = new HashMap();
        fields.put(name, value);
        return fields;
    }

    /**
     * Submits the login form with no field values and passes only if the browser ends on the
     * person search page; the assertion message is the actual URL.
     */
    private void login() throws Exception {
        browser.get("/");
        browser.submit("login", "login:login", null);
        assertTrue(browser.url, browser.url.startsWith("/personSearch.jsf"));
    }

    /**
     * The browser must already be on the person search page. The fixed date 01.02.1970 is what
     * testAddPerson later looks for in the row.
     */
    private void addPerson(String firstname, String surname) throws Exception {
        browser.submit("search", "search:add", null);
        assertTrue(browser.url, browser.url.startsWith("/addPerson.jsf"));
        Map person = new HashMap();
        person.put("person:firstname", firstname);
        person.put("person:surname", surname);
        person.put("person:gender", "w");
        person.put("person:street", "Hauptstr. 1");
        person.put("person:zip", "12345");
        person.put("person:location", "Musterstadt");
        person.put("person:dateOfBirth", "01.02.1970");
        browser.submit("person", "person:save", person);
        assertTrue(browser.url, browser.url.startsWith("/personSearch.jsf"));
    }

    /**
     * The (?s) flag lets the greedy pattern span line breaks in the row HTML, pulling out a button
     * name such as "search:persons:3:select".
     */
    private void select(String surname) throws Exception {
        String row = browser.row(surname);
        String button = row.replaceAll("(?s).*name=\"(search:persons:\\d+:select)\".*", "$1");
        browser.submit("search", button, null);
    }

    /**
     * The first request is redirected to the login page with a dialog instance id, for example
     * "__DIID__=LoginDialog:1".
     */
    public void testFirstRequestGoesToLogin() throws Exception {
        browser.get("/");
        assertEquals(200, browser.status);
        assertTrue(browser.url, browser.url.matches("/login\\.jsf.*\\?__DIID__=LoginDialog:\\d+"));
        assertTrue(browser.page, browser.page.indexOf("Anmeldung") >= 0);
    }

    /**
     * After login the URL carries a PersonSearchDialog instance id, and the page shows the person
     * table and the logout button of the navigation panel.
     */
    public void testLoginLeadsToPersonList() throws Exception {
        login();
        assertTrue(browser.url, browser.url.matches("/personSearch\\.jsf.*\\?__DIID__=PersonSearchDialog:\\d+"));
        assertTrue(browser.page, browser.page.indexOf("<table id=\"search:persons\"") >= 0);
        assertNotNull("navigation panel", browser.input("nav:logout"));
    }

    public void testAddPerson() throws Exception {
        login();
        String surname = name("Neumann");
        addPerson("Anna", surname);
        String row = browser.row(surname);
        assertTrue(row, row.indexOf("Anna") >= 0 && row.indexOf("01.02.1970") >= 0);
    }

    /**
     * Turning cookies off checks that both login and adding a person still work when the browser
     * sends no cookies.
     */
    public void testWorksWithoutCookies() throws Exception {
        browser.cookies = false;
        login();
        addPerson("Carla", name("Ohnekeks"));
    }

    /**
     * The filter is sent in lower case, so the match must ignore case. Clearing must bring back
     * both rows and empty the filter input.
     */
    public void testFilterAndClear() throws Exception {
        login();
        String alpha = name("Alpha");
        String beta = name("Beta");
        addPerson("Eva", alpha);
        addPerson("Max", beta);
        browser.submit("search", "search:doFilter", fields("search:filter", alpha.toLowerCase()));
        assertTrue(browser.page.indexOf(alpha) >= 0);
        assertTrue(browser.page.indexOf(beta) < 0);
        browser.submit("search", "search:clearFilter", null);
        assertTrue(browser.page.indexOf(alpha) >= 0);
        assertTrue(browser.page.indexOf(beta) >= 0);
        assertEquals("", browser.input("search:filter").get("value"));
    }

    /**
     * The edit button is disabled until a row is selected. The save then changes only the surname,
     * and the old surname must vanish from the list.
     */
    public void testSelectAndEdit() throws Exception {
        login();
        String surname = name("Krause");
        String changed = name("Schulze");
        addPerson("Paul", surname);
        assertEquals("edit is disabled without a selection", "disabled", browser.input("search:edit").get("disabled"));
        select(surname);
        assertTrue(browser.row(surname).startsWith("<tr class=\"selected\""));
        assertNull(browser.input("search:edit").get("disabled"));
        browser.submit("search", "search:edit", null);
        assertTrue(browser.url, browser.url.startsWith("/editPerson.jsf"));
        assertEquals(surname, browser.input("person:surname").get("value"));
        browser.submit("person", "person:save", fields("person:surname", changed));
        assertTrue(browser.url, browser.url.startsWith("/personSearch.jsf"));
        assertTrue(browser.page.indexOf(changed) >= 0);
        assertTrue(browser.page.indexOf(surname) < 0);
    }

    /**
     * Abort must discard the surname typed into the form and return to the list unchanged.
     */
    public void testAbortLeavesPersonUnchanged() throws Exception {
        login();
        String surname = name("Abbruch");
        String changed = name("Geaendert");
        addPerson("Otto", surname);
        select(surname);
        browser.submit("search", "search:edit", null);
        browser.submit("person", "person:abort", fields("person:surname", changed));
        assertTrue(browser.url, browser.url.startsWith("/personSearch.jsf"));
        assertTrue(browser.page.indexOf(surname) >= 0);
        assertTrue(browser.page.indexOf(changed) < 0);
    }

    /**
     * The file is deleted first so that the initial load finds no file, which must keep the
     * current list. The test can check the file because the server runs in the same JVM and
     * working directory.
     */
    public void testSaveAndLoadList() throws Exception {
        File file = new File("personlist.dat");
        file.delete();
        login();
        String saved = name("Gespeichert");
        String unsaved = name("Ungespeichert");
        addPerson("Ida", saved);
        browser.submit("search", "search:load", null);
        assertTrue("a missing list file keeps the list", browser.page.indexOf(saved) >= 0);
        browser.submit("search", "search:save", null);
        assertTrue(file.exists());
        addPerson("Udo", unsaved);
        assertTrue(browser.page.indexOf(unsaved) >= 0);
        browser.submit("search", "search:load", null);
        assertTrue(browser.page.indexOf(saved) >= 0);
        assertTrue(browser.page.indexOf(unsaved) < 0);
    }

    /**
     * Loading must drop the selection, which leaves no row with class "selected" and disables edit
     * again.
     */
    public void testLoadClearsSelection() throws Exception {
        new File("personlist.dat").delete();
        login();
        String surname = name("Lade");
        addPerson("Lea", surname);
        select(surname);
        browser.submit("search", "search:load", null);
        assertTrue(browser.page.indexOf("class=\"selected\"") < 0);
        assertEquals("disabled", browser.input("search:edit").get("disabled"));
    }

    /**
     * Posting the same captured form twice makes the second post stale. It leads to the error
     * message page, whose link must return to the same search dialog instance.
     */
    public void testDoubleSubmitShowsMessage() throws Exception {
        login();
        // The instance id is captured before any post so that the final assertion can compare
        // against it.
        String search = browser.formFields("search").get("__DIID__").toString();
        String action = browser.formAction("search");
        Map form = browser.formFields("search");
        form.put("search:doFilter", "x");
        browser.post(action, form);
        assertTrue(browser.url, browser.url.startsWith("/personSearch.jsf"));
        browser.post(action, form);
        assertTrue(browser.url, browser.url.startsWith("/message.jsf"));
        assertTrue(browser.page, browser.page.indexOf("Fehler") >= 0);
        String link = browser.page.replaceAll("(?s).*<a id=\"link\" href=\"([^\"]*)\".*", "$1");
        // The href comes from HTML, so "&amp;" is turned back into "&" before the link is
        // followed.
        browser.get(link.replaceAll("&amp;", "&"));
        assertTrue(browser.url, browser.url.startsWith("/personSearch.jsf"));
        assertEquals("the link leads to the current page", search, browser.formFields("search").get("__DIID__"));
    }

    /**
     * An instance id that the server never issued must answer with status 500, not with a
     * redirect.
     */
    public void testUnknownDialogInstanceIsRejected() throws Exception {
        login();
        browser.get("/personSearch.jsf?__DIID__=PersonSearchDialog:999999");
        assertEquals(500, browser.status);
    }

    /**
     * With __bypass__=true, the page is served at the requested URL and its form carries no
     * __DIID__ field.
     */
    public void testBypassRequestIsPlainJsf() throws Exception {
        browser.get("/login.jsf?__bypass__=true");
        assertEquals("no redirect", "/login.jsf?__bypass__=true", browser.url);
        assertEquals(200, browser.status);
        assertTrue(browser.page, browser.page.indexOf("<form id=\"login\"") >= 0);
        assertNull("untagged form", browser.input("__DIID__"));
    }
}
