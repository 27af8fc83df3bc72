/*
 * Starts one Jetty server for the whole suite and deploys the built showcase web application under
 * /showcase. Each test gets a fresh Browser, so no test starts with a session cookie. Tests open a
 * dialog by URL, press buttons through Browser.submit and check the resulting page with
 * assertPage, text, element, link and count. The suite-level setup must run before any setUp,
 * because the Browser needs the base URL, which exists only after the server has bound its port.
 */
package com.raltetro.quasar.client.showcase.jsf;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Walks the jobs of the JSF showcase through the built web application, which
 * runs in Jetty on 127.0.0.1 on an ephemeral port; each test is one user with
 * its own session.
 */
public class ShowcaseIT extends TestCase {

	/**
	 * Shared by every test and assigned once by the suite's setUp; static because JUnit creates a
	 * new TestCase instance for each test method.
	 */
	private static Server server;
	private static String base;

	private Browser browser;

	public static Test suite() {
		// TestSetup wraps the whole suite, so the server starts once before the first test and
		// stops after the last, not once per test.
		return new TestSetup(new TestSuite(ShowcaseIT.class)) {
			protected void setUp() throws Exception {
				server = new Server();
				ServerConnector connector = new ServerConnector(server);
				connector.setHost("127.0.0.1");
				// Port 0 lets the operating system choose a free port; the real port is read back
				// with getLocalPort only after start.
				connector.setPort(0);
				server.addConnector(connector);
				WebAppContext webApp = new WebAppContext();
				webApp.setContextPath("/showcase");
				// The exploded web application directory defaults to the build output and can be
				// overridden with the showcase.webapp system property.
				webApp.setWar(System.getProperty("showcase.webapp", "target/013_jsf-1.0-SNAPSHOT"));
				// A failing deployment makes server.start throw, so the suite errors out instead
				// of running every test against an unavailable context.
				webApp.setThrowUnavailableOnStartupException(true);
				// JSP support
				webApp.setAttribute("org.eclipse.jetty.containerInitializers",
						Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
				// Runs the container initializers set in the attribute above when the context
				// starts; without this bean that attribute would not be acted on.
				webApp.addBean(new ServletContainerInitializersStarter(webApp), true);
				server.setHandler(webApp);
				server.start();
				// Built only after start, since only then does the connector report the bound
				// port.
				base = "http://127.0.0.1:" + connector.getLocalPort();
			}

			protected void tearDown() throws Exception {
				server.stop();
				// Waits for the server threads to end after stop.
				server.join();
			}
		};
	}

	protected void setUp() {
		// A new Browser has no cookie, so each test begins in a new HTTP session.
		browser = new Browser(base);
	}

	private String open(String dialogId) throws Exception {
		return browser.get("/showcase/" + dialogId + ".jsf");
	}

	/**
	 * The page shows the given dialog: its URL (after a redirect) or its form
	 * (after a post answered directly) names the dialog.
	 */
	private void assertPage(String dialogId) {
		assertPage(browser, dialogId);
	}

	private static void assertPage(Browser browser, String dialogId) {
		// The first alternative matches a URL after redirects of the form .../X.jsf, optionally
		// followed by ;jsessionid=..., then ?dialogId=X& and further parameters, e.g.
		// /showcase/DialogA.jsf?dialogId=DialogA&instanceId=2. The second matches a page holding
		// an element named dialogId with the value X.
		assertTrue("expected " + dialogId + " but was " + browser.url + "\n" + browser.page,
				browser.url.matches(".*/" + dialogId + "\\.jsf(;jsessionid=[^?]*)?\\?dialogId=" + dialogId + "&.*")
						|| browser.page.indexOf("name=\"dialogId\" value=\"" + dialogId + "\"") > 0);
	}

	public void testWelcomePageLinksToEveryDemo() throws Exception {
		browser.get("/showcase/");
		assertPage("WelcomeDialog");
		String[] demos = { "ExceptionDialog", "StartDialog", "DependentWindowDialog", "EmbeddedListDialog",
				"DataBindingBeanDialog", "DataBindingMapDialog", "DataBindingSessionDialog",
				"CommandBindingManagerDialog", "BackReloadProblemDialog", "BookmarksDialog", "DoubleSubmitDialog",
				"Ajax4jsfDialog", "RichFacesDialog", "ConverterValidatorDialog", "I18nDialog" };
		for (int i = 0; i < demos.length; i++) {
			// The welcome page must link to each demo with the relative href X.jsf.
			assertTrue(demos[i], browser.page.indexOf("href=\"" + demos[i] + ".jsf\"") > 0);
		}
	}

	public void testExceptionShowsErrorPageAndAppKeepsRunning() throws Exception {
		open("ExceptionDialog");
		browser.submit("f", "throw");
		// The final URL after any redirects must be the error dialog, answered with status 200; a
		// later request must still get a normal dialog.
		assertTrue(browser.url, browser.url.endsWith("/showcase/ErrorDialog.jsf"));
		assertEquals(200, browser.status);
		assertTrue(browser.page.indexOf("Fehler") > 0);
		open("WelcomeDialog");
		assertPage("WelcomeDialog");
	}

	public void testDialogNavigationOpensReopensAndCloses() throws Exception {
		open("StartDialog");
		assertPage("StartDialog");
		browser.submit("f", "openA");
		assertPage("DialogA");
		// The instance text identifies the DialogA object. Comparing it later shows whether the
		// same instance was reused after reopenA or a new one was made after close and openA.
		String dialogA = browser.text("instance");
		assertTrue(dialogA, dialogA.startsWith("DialogA "));
		String entered = browser.text("entered");
		browser.submit("f", "openB");
		assertPage("DialogB");
		browser.submit("f", "reopenA");
		assertPage("DialogA");
		assertEquals(dialogA, browser.text("instance"));
		// Reopening must record a new entry time and count exactly one leave of DialogA.
		assertFalse(entered.equals(browser.text("entered")));
		assertEquals("Dialog left: 1 times ", browser.text("left"));
		browser.submit("f", "close");
		assertPage("DialogB");
		browser.submit("f", "openA");
		assertPage("DialogA");
		assertFalse(dialogA.equals(browser.text("instance")));
		browser.submit("f", "close");
		assertPage("DialogB");
	}

	public void testSingletonDialogHasOneInstance() throws Exception {
		open("StartDialog");
		browser.submit("f", "openSingleton");
		assertPage("SingletonDialog");
		String singleton = browser.text("instance");
		browser.submit("f", "openB");
		assertPage("DialogB");
		browser.submit("f", "openSingleton");
		assertPage("SingletonDialog");
		// Opening the singleton again from another dialog must bring back the same instance.
		assertEquals(singleton, browser.text("instance"));
	}

	public void testModalDialogBlocksOtherPagesUntilClosed() throws Exception {
		open("StartDialog");
		String start = browser.url;
		browser.submit("f", "openModal1");
		assertPage("ModalDialog1");
		// Requesting the start page's URL while the modal dialog is open must still show the modal
		// dialog; closing the modals unwinds them in reverse order back to the start dialog.
		browser.get(start);
		assertPage("ModalDialog1");
		browser.submit("f", "openModal2");
		assertPage("ModalDialog2");
		browser.submit("f", "close");
		assertPage("ModalDialog1");
		browser.submit("f", "close");
		assertPage("StartDialog");
	}

	public void testDependentWindowKeepsTextAndOpensSecondWindow() throws Exception {
		open("DependentWindowDialog");
		browser.submit("f", "submit", "text", "Notiz");
		assertPage("DependentWindowDialog");
		// The typed text comes back as the value attribute of the field after the round trip.
		assertEquals("Notiz", browser.element("f:text").get("value"));
		assertEquals("DependentWindowDialog.jsf", browser.link("zweiten Fenster"));
		open("DependentWindowDialog");
		assertPage("DependentWindowDialog");
	}

	public void testEmbeddingSelectShowsDetailAndSearchFilters() throws Exception {
		open("EmbeddedListDialog");
		assertPage("EmbeddedListDialog");
		assertEquals("/EmbeddedListDialog.jsp", browser.text("uri"));
		// Counts rendered select buttons, one per listed article: 13 unfiltered, 6 with the filter
		// dvd, and 13 again after clear.
		assertEquals(13, browser.count(":select\" type=\"submit\""));
		// Button ids are relative to the form, so list plus articles:3:select posts
		// list:articles:3:select, the fourth row, which the embedded detail dialog shows as
		// DesignPattern.
		browser.submit("list", "articles:3:select");
		assertEquals("DesignPattern", browser.text("detail:name"));
		assertEquals("E. Gamma", browser.text("detail:author"));
		// The nested form id search:searchForm becomes the prefix, so the filter is posted as
		// search:searchForm:filter.
		browser.submit("search:searchForm", "search", "filter", "dvd");
		assertEquals(6, browser.count(":select\" type=\"submit\""));
		assertTrue(browser.page.indexOf("Harry Potter 1") < 0);
		browser.submit("search:searchForm", "clear");
		assertEquals(13, browser.count(":select\" type=\"submit\""));
	}

	public void testEmbeddingSearchDropsTheRowHighlight() throws Exception {
		open("EmbeddedListDialog");
		browser.submit("list", "articles:3:select");
		assertTrue(browser.page.indexOf("class=\"selected\"") > 0);
		browser.submit("search:searchForm", "search", "filter", "dvd");
		// A search in the embedded dialog must drop the highlight of the row selected before.
		assertTrue(browser.page.indexOf("class=\"selected\"") < 0);
	}

	public void testBeanBindingFiltersSelectsAndShowsDetails() throws Exception {
		open("DataBindingBeanDialog");
		// The details button starts disabled because no article is selected yet.
		assertNotNull(browser.element("f:details").get("disabled"));
		browser.submit("f", "doFilter", "filter", "potter");
		assertEquals(2, browser.count(":select\" type=\"submit\""));
		// The filter potter leaves two rows; row 1 is the second one, which the detail page shows
		// as Harry Potter 2.
		browser.submit("f", "articles:1:select");
		assertNull(browser.element("f:details").get("disabled"));
		assertTrue(browser.page.indexOf("class=\"selected\"") > 0);
		browser.submit("f", "details");
		assertPage("DataBindingBeanDetailDialog");
		assertEquals("Harry Potter 2", browser.text("f:name"));
		// The detail dialog's URL carries the article name as a parameter, with the space encoded
		// as +.
		assertTrue(browser.url, browser.url.indexOf("article_name=Harry+Potter+2") > 0);
		browser.submit("f", "back");
		assertPage("DataBindingBeanDialog");
	}

	public void testMapBindingAcceptsOnlyDemoPassword() throws Exception {
		open("DataBindingMapDialog");
		// The username is preset to demo. A wrong password keeps the login dialog without the
		// success text; the password demo leads to the result dialog.
		assertEquals("demo", browser.element("f:username").get("value"));
		browser.submit("f", "login", "password", "falsch");
		assertPage("DataBindingMapDialog");
		assertTrue(browser.page.indexOf("Die Eingabe ist korrekt") < 0);
		browser.submit("f", "login", "password", "demo");
		assertPage("DataBindingMapResultDialog");
		assertEquals("Die Eingabe ist korrekt", browser.text("f:result"));
		browser.submit("f", "back");
		assertPage("DataBindingMapDialog");
	}

	public void testSessionBindingStoresValuesForTheWholeSession() throws Exception {
		open("DataBindingSessionDialog");
		Map fields = new HashMap();
		fields.put("key", "name");
		fields.put("value", "Alice");
		// The four-argument submit merges both fields, which are posted as f:key and f:value.
		browser.submit(browser.page, "f", "store", fields);
		assertTrue(browser.page.indexOf("name = Alice") > 0);
		open("DataBindingSessionDialog");
		// Reopening the dialog by URL in the same session must still list the stored entry and
		// show it in the sessionName element.
		assertTrue(browser.page.indexOf("name = Alice") > 0);
		assertEquals("Alice", browser.text("sessionName"));
	}

	public void testCommandBindingDisablesTheCurrentColour() throws Exception {
		open("CommandBindingManagerDialog");
		assertEquals("red", browser.text("color"));
		// The button of the current colour is disabled; pressing blue moves the disabled state
		// from red to blue.
		assertNotNull(browser.element("f:red").get("disabled"));
		browser.submit("f", "blue");
		assertEquals("blue", browser.text("color"));
		assertNotNull(browser.element("f:blue").get("disabled"));
		assertNull(browser.element("f:red").get("disabled"));
	}

	public void testReloadOfAnOldPageLeadsToMessagePage() throws Exception {
		String first = open("BackReloadProblemDialog");
		browser.submit("f", "add");
		assertEquals("1", browser.text("f:number"));
		// the browser resubmits the form of the first page (back + resubmit, reload)
		browser.submit(first, "f", "add", (Map) null);
		assertPage("MessageDialog");
		assertEquals("Fehler", browser.text("heading"));
		browser.get(browser.link("Zur aktuellen Instanz"));
		assertPage("BackReloadProblemDialog");
		assertEquals("1", browser.text("f:number"));
		browser.submit("f", "hello", "name", "Bob");
		assertPage("BackReloadProblemHelloDialog");
		assertEquals("Bob", browser.text("name"));
	}

	public void testBookmarkRecreatesDetailDialogInNewSession() throws Exception {
		open("BookmarksDialog");
		browser.submit("f", "articles:4:select");
		browser.submit("f", "details");
		assertPage("BookmarksDetailDialog");
		assertEquals("Moderne Softwarearchitektur", browser.text("f:name"));
		// The URL of the detail dialog serves as the bookmark.
		String bookmark = browser.url;
		browser.submit("f", "save", "comment", "Lesenswert");
		assertTrue(browser.page.indexOf("Lesenswert") > 0);

		// A second Browser has no session cookie, so the bookmark must rebuild the detail dialog
		// in a new session, including the comment saved from the first session.
		Browser other = new Browser(base);
		other.get(bookmark);
		assertPage(other, "BookmarksDetailDialog");
		assertEquals("Moderne Softwarearchitektur", other.text("f:name"));
		assertEquals("Buch", other.text("f:category"));
		assertTrue(other.page.indexOf("Lesenswert") > 0);
	}

	public void testDoubleSubmitWithStaleSequenceNumberLeadsToMessagePage() throws Exception {
		open("DoubleSubmitDialog");
		browser.submit("f", "order");
		assertPage("DoubleSubmitSingletonDialog");
		assertTrue(browser.page.indexOf("Moderne Softwarearchitektur") > 0);
		assertEquals("1", browser.text("f:orders:0:number"));
		// Keeps the page from before pressing more. Posting it again after the count reached 2
		// must be rejected, and the count must stay 2.
		String form = browser.page;
		browser.submit("f", "more");
		assertEquals("2", browser.text("f:orders:0:number"));
		browser.submit(form, "f", "more", (Map) null);
		assertPage("MessageDialog");
		assertTrue(browser.text("content").indexOf("veralteten Dialogzustand") > 0);
		browser.get(browser.link("Zur aktuellen Instanz"));
		assertPage("DoubleSubmitSingletonDialog");
		assertEquals("2", browser.text("f:orders:0:number"));
	}

	public void testUnknownDialogIdIsServedWithoutDialog() throws Exception {
		open("NoSuchDialog");
		// A page with no matching file gives 404. An existing page with an unknown dialogId is
		// served with status 200 but shows an empty instance and no dialogId field.
		assertEquals(404, browser.status);
		browser.get("/showcase/StartDialog.jsf?dialogId=NoSuchDialog&instanceId=1");
		assertEquals(200, browser.status);
		assertEquals("", browser.text("instance"));
		assertTrue(browser.page.indexOf("name=\"dialogId\"") < 0);
	}

	public void testConverterAndValidatorMessages() throws Exception {
		open("ConverterValidatorDialog");
		assertEquals("0", browser.element("f:input").get("value"));
		// A non-numeric input and the value 500 each yield a message, and the two messages differ;
		// 42 is accepted with no message and echoed in value.
		browser.submit("f", "send", "input", "abc");
		String conversion = browser.text("f:inputMessage");
		assertNotNull(browser.page, conversion);
		browser.submit("f", "send", "input", "500");
		assertNotNull(browser.text("f:inputMessage"));
		assertFalse(conversion.equals(browser.text("f:inputMessage")));
		browser.submit("f", "send", "input", "42");
		assertNull(browser.text("f:inputMessage"));
		assertEquals("42", browser.text("value"));
	}

	public void testLanguageSwitch() throws Exception {
		open("I18nDialog");
		// The first greeting is German because Browser always sends Accept-Language de; the
		// buttons then switch the language of the following pages.
		assertTrue(browser.text("greeting").startsWith("Guten Tag"));
		browser.submit("f", "en");
		assertTrue(browser.text("greeting").startsWith("Hello"));
		browser.submit("f", "fr");
		assertTrue(browser.text("greeting").startsWith("Bonjour"));
		browser.submit("f", "de");
		assertTrue(browser.text("greeting").startsWith("Guten Tag"));
	}

	public void testAjaxPagesWorkAsPlainForms() throws Exception {
		// Both Ajax pages are driven here by ordinary full-page form posts, with no script
		// involved.
		open("Ajax4jsfDialog");
		browser.submit("f", "send", "text", "Hallo");
		assertEquals("Hallo", browser.text("textOut"));
		assertEquals("The First Item Choosen", browser.text("selectOut"));
		open("RichFacesDialog");
		assertTrue(browser.page.indexOf("Der unsichtbare Dritte") > 0);
		browser.submit("f", "select", "article", "E.T.");
		assertEquals("E.T.", browser.text("articleOut"));
	}
}
