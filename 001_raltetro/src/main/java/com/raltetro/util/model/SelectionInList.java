package com.raltetro.util.model;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A value model for a list together with the index of its selected entry.
 * The value is the {@link List} of the list holder; the selected index is held
 * by {@link #selectionHolder()} as an Integer, {@link #NO_SELECTION} when
 * nothing is selected. When the list changes, the listeners hear of it and a
 * selection beyond the new list's end is cleared.
 */
public class SelectionInList extends AbstractValueModel {

    public static final Integer NO_SELECTION = new Integer(-1);

    private ValueModel listHolder;

    private final ValueModel selectionHolder = new ValueHolder();

    private final ChangeListener listListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            fireStateChanged();
        }
    };

    public SelectionInList(ValueModel listHolder) {
        if (listHolder == null) {
            throw new IllegalArgumentException("list holder must not be null");
        }
        this.listHolder = listHolder;
        this.selectionHolder.setValue(NO_SELECTION);
        listHolder.addChangeListener(this.listListener);
    }

    /**
     * @return the list, <code>null</code> if the list holder holds none or this model is disposed
     */
    public Object getValue() {
        return this.listHolder == null ? null : this.listHolder.getValue();
    }

    public void setValue(Object value, boolean forced) {
        this.listHolder.setValue(value, forced);
    }

    public boolean isEditable() {
        return this.listHolder.isEditable();
    }

    /**
     * @return the value model of the selected index (an Integer)
     */
    public ValueModel selectionHolder() {
        return this.selectionHolder;
    }

    /**
     * @return the selected index, <code>NO_SELECTION.intValue()</code> when nothing is selected
     */
    public int getIndex() {
        Object index = this.selectionHolder.getValue();
        return index == null ? NO_SELECTION.intValue() : ((Integer) index).intValue();
    }

    /**
     * Clears a selection that lies beyond the list's end, then tells the listeners.
     */
    protected void fireStateChanged() {
        List list = (List) getValue();
        int size = list == null ? 0 : list.size();
        if (getIndex() >= size) {
            this.selectionHolder.setValue(NO_SELECTION);
        }
        super.fireStateChanged();
    }

    public void dispose() {
        super.dispose();
        if (this.listHolder != null) {
            this.listHolder.removeChangeListener(this.listListener);
            this.listHolder = null;
        }
        this.selectionHolder.dispose();
    }
}
