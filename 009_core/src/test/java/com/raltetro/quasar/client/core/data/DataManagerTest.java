/*
 * Builds a data manager from a configuration that maps three plug-in interfaces to implementation
 * class names, then declares its nodes. The nodes are a base node holding a Team bean, aspect
 * nodes for its name and members, an indexed node over the members list, a selection node, and two
 * computed nodes derived from the selection. setUp stores a team named "A" with members ann and
 * bob. One test reads and writes through node names and checks the changed states. The other
 * checks that a configuration with no plug-ins refuses a node.
 */
package com.raltetro.quasar.client.core.data;

import com.raltetro.quasar.client.core.data.impl.DefaultDataManagerConfiguration;
import com.raltetro.quasar.client.core.data.plugins.BasicValuesPlugIn;
import com.raltetro.quasar.client.core.data.plugins.IndexedValuesPlugIn;
import com.raltetro.quasar.client.core.data.plugins.ValueChangedPlugIn;
import com.raltetro.quasar.client.core.data.structure.ContextNodeComputation;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.core.data.structure.IntegerToStringConversion;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.core.states.State;
import com.raltetro.quasar.client.core.states.StateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * A data manager with the standard plug-ins, configured like an application configures it.
 */
public class DataManagerTest extends TestCase
{
    /** Bean held by the base node. */
    public static class Team
    {
        private String name;
        /**
         * The list is returned as is, so setUp can add members through the getter and the test can
         * see writes made by the indexed node.
         */
        private List members = new ArrayList();

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public List getMembers()
        {
            return members;
        }

        public void setMembers(List members)
        {
            this.members = members;
        }
    }

    private DataManager dataManager;
    private Team team;

    /**
     * Plug-in implementations are given by class name and keyed by the interface name, like the
     * string entries of a config manager.
     */
    protected void setUp()
    {
        Map plugIns = new HashMap();
        plugIns.put(BasicValuesPlugIn.class.getName(),
                "com.raltetro.quasar.client.core.data.plugins.impl.DefaultBasicValuesPlugIn");
        plugIns.put(IndexedValuesPlugIn.class.getName(),
                "com.raltetro.quasar.client.core.data.plugins.impl.DefaultIndexedValuesPlugIn");
        plugIns.put(ValueChangedPlugIn.class.getName(),
                "com.raltetro.quasar.client.core.data.plugins.impl.DefaultValueChangedPlugIn");
        DataManagerComponent component = new DefaultDataManagerConfiguration(plugIns, Arrays.asList(new Class[] {
                BasicValuesPlugIn.class, IndexedValuesPlugIn.class, ValueChangedPlugIn.class }))
                .createDataManagerComponent(true);

        DataStructureConfiguration config = (DataStructureConfiguration) component.getDataConfiguration();
        // The aspect nodes reach the bean through its "name" and "members" properties, with String
        // and List as their value types.
        config.addBaseNode("team", Team.class);
        config.addAspectNode("team.name", "team", Team.class, "name", String.class);
        config.addAspectNode("team.members", "team", Team.class, "members", List.class);
        // Indexes the members list by Integer and yields String elements; a Context picks the
        // element.
        IndexedNode member = config.addIndexedNode("team.member", "team.members", List.class, Integer.class,
                String.class);
        config.addBaseNode("selection", Integer.class);
        // Maps the selection index to a member and back: selection 0 reads "ann", and writing
        // "bea" sets selection to 1, the index where "bea" is stored.
        config.addComputedNode("selected", new String[] { "selection", "team.member" },
                new ContextNodeComputation(member));
        // Converts the selection to text and back, with 0 as the fallback: selection 0 reads "0",
        // and writing "x", which is not a number, sets the selection to 0.
        config.addComputedNode("selectionText", new String[] { "selection" }, new IntegerToStringConversion(
                new Integer(0)));
        dataManager = component.getDataManager();

        team = new Team();
        team.setName("A");
        team.getMembers().add("ann");
        team.getMembers().add("bob");
        // The bean itself is stored, so writes through "team.name" change this same team object.
        dataManager.setValue("team", team);
    }

    public void testNodesReadAndWriteValuesAndReportChanges()
    {
        ValueChangedPlugIn valueChanged = (ValueChangedPlugIn) dataManager.getPlugIn(ValueChangedPlugIn.class);
        // The current values of the team subtree become the reference; the changed states compare
        // against it.
        valueChanged.saveReferenceValues("team");
        BooleanState nameChanged = valueChanged.getValueChangedState("team.name");
        BooleanState teamChanged = valueChanged.getValuesChangedState("team");
        final int[] events = new int[1];
        nameChanged.addStateListener(new StateListener()
        {
            public void stateChanged(State source)
            {
                events[0]++;
            }
        });
        // Right after the reference is saved, nothing differs from it.
        assertFalse(nameChanged.isValueTrue());

        assertEquals("A", dataManager.getValue("team.name"));
        // Changing "A" to "B" makes the name and team changed states true and fires exactly one
        // event.
        dataManager.setValue("team.name", "B");
        assertEquals("B", team.getName());
        assertTrue(nameChanged.isValueTrue());
        assertTrue(teamChanged.isValueTrue());
        assertEquals(1, events[0]);
        // Writing back the reference value clears both states, so they track the difference from
        // the reference, not the fact that a write happened.
        dataManager.setValue("team.name", "A");
        assertFalse(nameChanged.isValueTrue());
        assertFalse(teamChanged.isValueTrue());

        // Index 1 selects bob; writing "bea" through the same context replaces list element 1 in
        // the bean.
        Context context = new Context();
        context.setIndex("team.member", new Integer(1));
        assertEquals("bob", dataManager.getValue("team.member", context));
        dataManager.setValue("team.member", context, "bea");
        assertEquals("bea", team.getMembers().get(1));
        // The index set holds one index per member, two here.
        assertEquals(2, dataManager.getIndexSet("team.member").size());

        // Setting the selection makes the computed nodes readable.
        dataManager.setValue("selection", new Integer(0));
        assertTrue(dataManager.hasValue("selected"));
        assertEquals("ann", dataManager.getValue("selected"));
        assertEquals("0", dataManager.getValue("selectionText"));
        // Writing a computed node writes back to its source: "bea" is found at index 1.
        dataManager.setValue("selected", "bea");
        assertEquals(new Integer(1), dataManager.getValue("selection"));
        // The selection was 1, so getting 0 back shows the fallback value was used for the
        // unparsable text.
        dataManager.setValue("selectionText", "x");
        assertEquals(new Integer(0), dataManager.getValue("selection"));
    }

    /**
     * With no plug-ins configured, addBaseNode throws IllegalStateException because no plug-in can
     * store the node's value.
     */
    public void testNodeWithoutStoringPlugInFails()
    {
        DataManagerComponent bare = new DefaultDataManagerConfiguration().createDataManagerComponent(true);
        try
        {
            ((DataStructureConfiguration) bare.getDataConfiguration()).addBaseNode("n", String.class);
            fail("a node without value handlers must be refused");
        }
        catch (IllegalStateException expected)
        {
        }
    }
}
