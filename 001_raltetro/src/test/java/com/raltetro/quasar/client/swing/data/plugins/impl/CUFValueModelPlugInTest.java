/*
 * Builds a data manager with the basic, indexed, value-changed and value-model plug-ins, and
 * checks the value models that the value-model plug-in hands out. setUp defines a team node with
 * name and member-list aspects and an indexed node over the members. It adds a computed node that
 * picks the member at the index held in a "selection" node, plus the same shape over a Person
 * array under "crew", and then stores a team of ann and bob. The tests bind these models to a text
 * field and a table, and check that changes flow both ways, that array nodes are seen as lists and
 * that unsuitable keys are refused.
 */
package com.raltetro.quasar.client.swing.data.plugins.impl;

import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.data.DataManagerComponent;
import com.raltetro.quasar.client.core.data.impl.DefaultDataManagerConfiguration;
import com.raltetro.quasar.client.core.data.plugins.BasicValuesPlugIn;
import com.raltetro.quasar.client.core.data.plugins.IndexedValuesPlugIn;
import com.raltetro.quasar.client.core.data.plugins.ValueChangedPlugIn;
import com.raltetro.quasar.client.core.data.structure.ContextNodeComputation;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn;
import com.raltetro.util.model.DelegateAccess;
import com.raltetro.util.model.SelectionInList;
import com.raltetro.util.model.ValueModel;
import com.raltetro.util.model.ui.DocumentAdapter;
import com.raltetro.util.model.ui.ListTableMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import junit.framework.TestCase;

/**
 * Value models, selections and column accesses for the nodes of a data manager.
 */
public class CUFValueModelPlugInTest extends TestCase {

    /** Bean of a list entry. */
    public static class Person {
        private String name;

        public Person(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** Bean held by the base node. */
    public static class Team {
        private String name;
        /**
         * Starts as an empty list so setUp can add members directly through the getter.
         */
        private List members = new ArrayList();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List getMembers() {
            return members;
        }

        public void setMembers(List members) {
            this.members = members;
        }
    }

    private DataManager dataManager;
    private Team team;
    private Person ann = new Person("ann");
    private Person bob = new Person("bob");
    private CUFValueModelPlugIn plugIn;
    /**
     * Counts change events from the counter listener; the tests only check that it rose above
     * zero, not an exact number.
     */
    private int changes;

    protected void setUp() {
        // Maps each plug-in interface's class name to the name of the class that implements it;
        // the core implementations are given as plain strings.
        Map plugIns = new HashMap();
        plugIns.put(BasicValuesPlugIn.class.getName(),
                "com.raltetro.quasar.client.core.data.plugins.impl.DefaultBasicValuesPlugIn");
        plugIns.put(IndexedValuesPlugIn.class.getName(),
                "com.raltetro.quasar.client.core.data.plugins.impl.DefaultIndexedValuesPlugIn");
        plugIns.put(ValueChangedPlugIn.class.getName(),
                "com.raltetro.quasar.client.core.data.plugins.impl.DefaultValueChangedPlugIn");
        plugIns.put(CUFValueModelPlugIn.class.getName(), DefaultCUFValueModelPlugIn.class.getName());
        DataManagerComponent component = new DefaultDataManagerConfiguration(plugIns, Arrays.asList(new Class[] {
                BasicValuesPlugIn.class, IndexedValuesPlugIn.class, ValueChangedPlugIn.class, CUFValueModelPlugIn.class }))
                .createDataManagerComponent(true);
        DataStructureConfiguration config = (DataStructureConfiguration) component.getDataConfiguration();
        config.addBaseNode("team", Team.class);
        config.addAspectNode("team.name", "team", Team.class, "name", String.class);
        config.addAspectNode("team.members", "team", Team.class, "members", List.class);
        // Indexed node over team.members, with a List container, Integer index and Person
        // elements; team.member.name then reads the name of each element.
        IndexedNode member = config.addIndexedNode("team.member", "team.members", List.class, Integer.class, Person.class);
        config.addAspectNode("team.member.name", "team.member", Person.class, "name", String.class);
        config.addBaseNode("selection", Integer.class);
        // "selected" is computed from "selection" and "team.member" by a ContextNodeComputation
        // over the member node. The tests expect it to yield the member at the selected index; for
        // example, index 1 gives bob.
        config.addComputedNode("selected", new String[] { "selection", "team.member" }, new ContextNodeComputation(member));
        config.addAspectNode("selected.name", "selected", Person.class, "name", String.class);
        config.addBaseNode("crew", Person[].class);
        // Same pattern over a Person array, used to check that a selection over an array node sees
        // a list.
        IndexedNode crewMember = config.addIndexedNode("crew.member", "crew", Person[].class, Integer.class, Person.class);
        config.addBaseNode("crewSelection", Integer.class);
        config.addComputedNode("crewSelected", new String[] { "crewSelection", "crew.member" },
                new ContextNodeComputation(crewMember));
        dataManager = component.getDataManager();

        team = new Team();
        team.setName("A");
        team.getMembers().add(ann);
        team.getMembers().add(bob);
        // Stored after the structure is configured, so the nodes under "team" read from this bean.
        dataManager.setValue("team", team);
        plugIn = (CUFValueModelPlugIn) dataManager.getPlugIn(CUFValueModelPlugIn.class);
    }

    private ChangeListener counter = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            changes++;
        }
    };

    public void testValueModelKeepsNodeAndTextFieldInStep() {
        ValueModel name = plugIn.getValueModel("team.name");
        // Asking twice for the same key must give the same model instance.
        assertSame(name, plugIn.getValueModel("team.name"));
        name.addChangeListener(counter);
        JTextField field = new JTextField();
        // Binds the field to the model; the asserts below check node-to-field and field-to-bean.
        new DocumentAdapter(name, field);
        assertEquals("A", field.getText());

        // Setting the node must notify the model (changes > 0) and update the field text; typing
        // "C" into the field must reach both the Team bean and the node.
        dataManager.setValue("team.name", "B");
        assertTrue(changes > 0);
        assertEquals("B", field.getText());
        field.setText("C");
        assertEquals("C", team.getName());
        assertEquals("C", dataManager.getValue("team.name"));
    }

    public void testSelectionAndColumnsFollowIndexNode() {
        SelectionInList selection = plugIn.getSelectionInListValueModel("selected");
        // The selection's list value equals the team's member list: ann, then bob.
        assertEquals(team.getMembers(), selection.getValue());
        // Reads team.member.name from a given element of team.member, so names.getValue(bob) gives
        // "bob".
        DelegateAccess names = plugIn.getDelegateAccess("team.member.name", "team.member");
        assertEquals("bob", names.getValue(bob));
        List mappings = new ArrayList();
        mappings.add(new ListTableMapper.Mapping("Name", String.class, names));
        JTable table = new JTable();
        // Maps the selection's list to table rows, one per member, with a single "Name" column
        // read through the delegate access.
        new ListTableMapper(table, selection, mappings, false);
        assertEquals(2, table.getRowCount());
        assertEquals("ann", table.getValueAt(0, 0));

        ValueModel selectedName = plugIn.getValueModel("selected.name");
        selectedName.addChangeListener(counter);
        // Selecting row 1 in the table must write 1 into the "selection" node. That makes
        // "selected" bob and fires the selected.name model.
        table.getSelectionModel().setSelectionInterval(1, 1);
        assertEquals(new Integer(1), dataManager.getValue("selection"));
        assertEquals("bob", selectedName.getValue());
        assertTrue(changes > 0);

        // In the other direction, setting the node to 0 moves both the selection index and the
        // table row to 0, and a null node value maps to NO_SELECTION.
        dataManager.setValue("selection", new Integer(0));
        assertEquals(0, selection.getIndex());
        assertEquals(0, table.getSelectedRow());
        dataManager.setValue("selection", null);
        assertEquals(SelectionInList.NO_SELECTION.intValue(), selection.getIndex());
    }

    public void testSelectionOverArrayNodeSeesList() {
        // Set before the selection is requested, so the selection starts with one element.
        dataManager.setValue("crew", new Person[] { ann });
        SelectionInList selection = plugIn.getSelectionInListValueModel("crewSelected");
        assertEquals(Arrays.asList(new Person[] { ann }), selection.getValue());
        selection.addChangeListener(counter);
        // Replacing the array with a new two-element array must fire the selection's listeners and
        // give a list of both people.
        dataManager.setValue("crew", new Person[] { ann, bob });
        assertTrue(changes > 0);
        assertEquals(Arrays.asList(new Person[] { ann, bob }), selection.getValue());
    }

    /**
     * Each call must throw IllegalArgumentException: for an undefined key, for an aspect node
     * given where a computed node is needed, and for an aspect node given as the indexed node.
     */
    public void testUnsuitableNodesAreRefused() {
        try {
            plugIn.getValueModel("nothing");
            fail("unknown key");
        } catch (IllegalArgumentException expected) {
        }
        try {
            plugIn.getSelectionInListValueModel("team.name");
            fail("not a computed node");
        } catch (IllegalArgumentException expected) {
        }
        try {
            plugIn.getDelegateAccess("team.member.name", "team.members");
            fail("not an indexed node");
        } catch (IllegalArgumentException expected) {
        }
    }
}
