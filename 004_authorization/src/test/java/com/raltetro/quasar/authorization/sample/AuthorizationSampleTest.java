/*
 * Runs the authorization sample's main with standard output captured, checks the verdict it
 * printed, and then asks the access controller for "Contract-Classes" directly. The second check
 * uses the manager returned by the static StandardAuthorizationManager.getAuthorizationManager(),
 * so it relies on main having registered that type and its range restriction earlier in the same
 * run.
 */
package com.raltetro.quasar.authorization.sample;

import com.raltetro.quasar.authorization.AccessController;
import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.authentication.implementation.StandardUserTicket;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import junit.framework.TestCase;

/**
 * Runs the sample: it reports that mustermann may write a contract of value 200; the range
 * restriction it set up (10 to 2000) refuses a value of 100000.
 */
public class AuthorizationSampleTest extends TestCase {

    public void testSampleReportsWritePermittedWithinTheRange() throws Exception {
        PrintStream out = System.out;
        // Collects everything main prints so it can be searched afterwards; the autoflush flag set
        // below makes each println reach the buffer at once.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            AuthorizationSample.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The printed text is also the failure message, so a failed run shows what main actually
        // wrote.
        assertTrue(printed.toString(),
                   printed.toString().indexOf("WRITE on a contract of value 200 permitted: true") >= 0);

        StandardAuthorizationManager manager = StandardAuthorizationManager.getAuthorizationManager();
        AccessController controller =
            manager.getAccessController(manager.getAccessibleObjectType("Contract-Classes"));
        // 100000 lies far above the upper bound that main configured, so the controller must
        // refuse WRITE for the same user that was permitted at 200.
        assertFalse(controller.isAccessPermitted(
            new AccessDescription(Operation.WRITE, Contract.class, new Integer(100000)),
            new StandardUserTicket("mustermann", Locale.getDefault())));
    }
}
