/*
 * Checks DefaultDialogServiceManager over a three-level hierarchy: the application id, a root
 * dialog and a child dialog, with a separate DefaultServiceManager for application services. setUp
 * builds a fresh hierarchy and manager before each test, so registrations made in one test never
 * reach the other.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.hierarchy.DefaultHierarchyManager;
import com.raltetro.quasar.client.core.common.services.DefaultServiceManager;
import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

import junit.framework.TestCase;

/**
 * Service lookup in a session's dialog hierarchy below the application.
 */
public class DialogServiceManagerTest extends TestCase
{
    public interface Greeting extends Service
    {
    }

    static class GreetingImpl implements Greeting
    {
    }

    private final ID appId = new ID();
    private final DialogInstanceId rootId = new DialogInstanceId("root", "1");
    private final DialogInstanceId childId = new DialogInstanceId("child", "2");
    private DefaultServiceManager applicationServices;
    private DefaultDialogServiceManager dsm;

    protected void setUp()
    {
        // The hierarchy is rooted at appId, with rootId below it and childId below rootId, so a
        // lookup from childId passes rootId before it reaches the application.
        DefaultHierarchyManager hierarchy = new DefaultHierarchyManager(appId);
        hierarchy.addChild(appId, rootId);
        hierarchy.addChild(rootId, childId);
        applicationServices = new DefaultServiceManager();
        // The second test registers into applicationServices after this construction and still
        // expects the manager to find the service.
        dsm = new DefaultDialogServiceManager(hierarchy, appId, applicationServices);
    }

    public void testModesDirectHierarchyAndFromParent()
    {
        Greeting direct = new GreetingImpl();
        Greeting forHierarchy = new GreetingImpl();
        Greeting fromParent = new GreetingImpl();
        // Both registrations sit on rootId under the same type: the plain one answers direct
        // lookups on rootId, and the hierarchy one answers lookups coming from below.
        dsm.registerService(rootId, Greeting.class, direct);
        dsm.registerServiceForHierarchy(rootId, Greeting.class, forHierarchy);
        assertSame(direct, dsm.getServiceDirect(rootId, Greeting.class));
        assertSame(forHierarchy, dsm.findServiceInHierarchy(childId, Greeting.class));
        // A hierarchy registration on the parent does not count as a direct service of the child.
        assertFalse(dsm.hasServiceDirect(childId, Greeting.class));

        // A from-parent registration on childId takes precedence over the one on rootId for
        // hierarchy lookups from childId, yet it is still not direct.
        dsm.registerServiceFromParent(childId, Greeting.class, fromParent);
        assertSame(fromParent, dsm.findServiceInHierarchy(childId, Greeting.class));
        assertFalse(dsm.hasServiceDirect(childId, Greeting.class));

        // Unregistering names the same instance, and afterwards the lookup falls back to the
        // hierarchy service of rootId.
        dsm.unregisterService(childId, Greeting.class, fromParent);
        assertSame(forHierarchy, dsm.findServiceInHierarchy(childId, Greeting.class));
    }

    public void testLookupReachesApplicationServicesOnlyAboveTheGivenRoot()
    {
        Greeting application = new GreetingImpl();
        applicationServices.registerService(Greeting.class, application);
        // Nothing is registered in the dialogs, so the search from childId climbs past rootId to
        // the application services.
        assertSame(application, dsm.findServiceInHierarchy(childId, Greeting.class));
        // With childId itself as the stop point the application service is out of reach, so the
        // three-argument check reports false.
        assertFalse(dsm.hasServiceInHierarchy(childId, childId, Greeting.class));
        try
        {
            // When the search stops at rootId it is expected to throw IllegalArgumentException
            // rather than return null.
            dsm.findServiceInHierarchy(childId, rootId, Greeting.class);
            fail("the lookup must stop at the given root");
        }
        catch (IllegalArgumentException expected)
        {
        }
        try
        {
            // appId is the hierarchy root but not a dialog, so registering on it must be rejected
            // with IllegalArgumentException.
            dsm.registerService(appId, Greeting.class, application);
            fail("services of the application are not registered here");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
