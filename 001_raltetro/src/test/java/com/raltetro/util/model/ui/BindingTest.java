/*
 * Tests bindings between widgets and value models. DocumentAdapter keeps a JTextField and a
 * ValueHolder in step both ways, but writes only into editable models. ListTableMapper shows the
 * list of a ValueHolder as JTable rows through per-column mappings and keeps the sorted table's
 * selection and a SelectionInList in step, also when the list is replaced.
 */
package com.raltetro.util.model.ui;

import com.raltetro.util.model.DelegateAccess;
import com.raltetro.util.model.SelectionInList;
import com.raltetro.util.model.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.RowSorter;

import junit.framework.TestCase;

/**
 * Widgets and value models kept in step.
 */
public class BindingTest extends TestCase {

    public void testDocumentAdapterKeepsTextAndModelInStep() {
        ValueHolder model = new ValueHolder();
        model.setValue("Hello");
        JTextField field = new JTextField();
        // Constructing the adapter copies the model's current value into the field at once.
        new DocumentAdapter(model, field);
        assertEquals("Hello", field.getText());

        field.setText("World");
        assertEquals("World", model.getValue());
        // A null value shows as empty text.
        model.setValue(null);
        assertEquals("", field.getText());
    }

    public void testDocumentAdapterWritesOnlyEditableModels() {
        // isEditable returns false, so typed text must not reach this model.
        ValueHolder model = new ValueHolder() {
            public boolean isEditable() {
                return false;
            }
        };
        model.setValue("fixed");
        JTextField field = new JTextField();
        new DocumentAdapter(model, field);
        field.setText("typed");
        assertEquals("fixed", model.getValue());
    }

    public void testListTableMapperKeepsTableAndSelectionInStep() {
        ValueHolder listHolder = new ValueHolder();
        listHolder.setValue(Arrays.asList(new String[] { "b", "a", "c" }));
        SelectionInList selection = new SelectionInList(listHolder);
        List mappings = new ArrayList();
        // Each DelegateAccess turns a list element into a cell value: the Name column shows the
        // element itself, the Length column its length.
        mappings.add(new ListTableMapper.Mapping("Name", String.class, new DelegateAccess() {
            public Object getValue(Object base) {
                return base;
            }
        }));
        mappings.add(new ListTableMapper.Mapping("Length", Integer.class, new DelegateAccess() {
            public Object getValue(Object base) {
                return new Integer(((String) base).length());
            }
        }));
        JTable table = new JTable();
        // The test later calls table.getRowSorter(), so the mapper is expected to give the table a
        // row sorter.
        new ListTableMapper(table, selection, mappings, true);
        assertEquals(3, table.getRowCount());
        assertEquals("Name", table.getColumnName(0));
        // Unsorted, row 1 of the list b, a, c is "a", whose length is 1.
        assertEquals("a", table.getValueAt(1, 0));
        assertEquals(new Integer(1), table.getValueAt(1, 1));

        // sorted by name the view shows a, b, c; view row 0 is list index 1
        table.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey[] { new RowSorter.SortKey(0, SortOrder.ASCENDING) }));
        // Selecting view row 0, which shows "a", must select list index 1 in the model.
        table.getSelectionModel().setSelectionInterval(0, 0);
        assertEquals(1, selection.getIndex());

        // List index 2 is "c", which the sorted view a, b, c shows in row 2.
        selection.selectionHolder().setValue(new Integer(2));
        assertEquals(2, table.getSelectedRow());

        // In the new list x, y, z, w index 2 is "z". Sorted by name the view reads w, x, y, z, so
        // the selected row is 3 and still shows "z".
        listHolder.setValue(Arrays.asList(new String[] { "x", "y", "z", "w" }));
        assertEquals(4, table.getRowCount());
        assertEquals("the selection survives the refresh", 2, selection.getIndex());
        assertEquals("z", table.getValueAt(table.getSelectedRow(), 0));
    }
}
