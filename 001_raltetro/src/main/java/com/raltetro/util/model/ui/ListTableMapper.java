package com.raltetro.util.model.ui;

import com.raltetro.util.model.DelegateAccess;
import com.raltetro.util.model.SelectionInList;

import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Shows the list of a {@link SelectionInList} in a table, one row per entry and
 * one column per {@link Mapping}. The table's selection and the selection holder
 * are kept in step in both directions, and every change of the list refreshes
 * the table.
 */
public class ListTableMapper {

    /**
     * One column: its title, its class and the access that reads the cell from a row's entry.
     */
    public static class Mapping {

        private final String title;

        private final Class columnClass;

        private final DelegateAccess access;

        public Mapping(String title, Class columnClass, DelegateAccess access) {
            this.title = title;
            this.columnClass = columnClass;
            this.access = access;
        }

        public String getTitle() {
            return this.title;
        }

        public Class getColumnClass() {
            return this.columnClass;
        }

        public DelegateAccess getAccess() {
            return this.access;
        }
    }

    private final JTable table;

    private final SelectionInList selectionInList;

    private final List mappings;

    private final MappingTableModel tableModel = new MappingTableModel();

    /**
     * Set while one selection is updated from the other, so the update does not echo back.
     */
    private boolean updating;

    private final ChangeListener listListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            updating = true;
            try {
                tableModel.fireTableDataChanged();
            } finally {
                updating = false;
            }
            updateTableSelection();
        }
    };

    private final ChangeListener selectionListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            updateTableSelection();
        }
    };

    private final ListSelectionListener tableSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                updateSelectionHolder();
            }
        }
    };

    /**
     * @param table the table to fill
     * @param selectionInList the list and its selection
     * @param mappings the columns, a list of {@link Mapping}s
     * @param sortable <code>true</code> to let the user sort the rows by a column
     */
    public ListTableMapper(JTable table, SelectionInList selectionInList, List mappings, boolean sortable) {
        this.table = table;
        this.selectionInList = selectionInList;
        this.mappings = mappings;
        table.setModel(this.tableModel);
        if (sortable) {
            table.setRowSorter(new TableRowSorter(this.tableModel));
        }
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this.tableSelectionListener);
        selectionInList.addChangeListener(this.listListener);
        selectionInList.selectionHolder().addChangeListener(this.selectionListener);
        updateTableSelection();
    }

    /**
     * Selects the row of the selection holder's index in the table.
     */
    protected void updateTableSelection() {
        if (this.updating) {
            return;
        }
        this.updating = true;
        try {
            int index = this.selectionInList.getIndex();
            if (index < 0 || index >= this.tableModel.getRowCount()) {
                this.table.clearSelection();
            } else {
                int row = this.table.convertRowIndexToView(index);
                this.table.getSelectionModel().setSelectionInterval(row, row);
            }
        } finally {
            this.updating = false;
        }
    }

    /**
     * Writes the index of the table's selected row to the selection holder.
     */
    protected void updateSelectionHolder() {
        if (this.updating) {
            return;
        }
        this.updating = true;
        try {
            int row = this.table.getSelectedRow();
            Integer index = row < 0 ? SelectionInList.NO_SELECTION : new Integer(this.table.convertRowIndexToModel(row));
            this.selectionInList.selectionHolder().setValue(index);
        } finally {
            this.updating = false;
        }
    }

    private List getList() {
        return (List) this.selectionInList.getValue();
    }

    private class MappingTableModel extends AbstractTableModel {

        public int getRowCount() {
            List list = getList();
            return list == null ? 0 : list.size();
        }

        public int getColumnCount() {
            return mappings.size();
        }

        public String getColumnName(int column) {
            return ((Mapping) mappings.get(column)).getTitle();
        }

        public Class getColumnClass(int column) {
            return ((Mapping) mappings.get(column)).getColumnClass();
        }

        public Object getValueAt(int row, int column) {
            return ((Mapping) mappings.get(column)).getAccess().getValue(getList().get(row));
        }
    }
}
