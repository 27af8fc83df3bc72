package com.raltetro.quasar.client.components.data;

/**
 * an object representing a change of selection.
 * <p/>
 * firstChangedIndex and lastChangedIndex denote all rows of the underlying table that where affected by the selection
 * change meaning that the selection was changed in all rows with rowindex (inclusive boundaries(sic!)). If the whole selection
 * changed these values are set to -1 (NOOP). this is the same as changing an unknown number of values in the value cell SelectionVO
 * observer
 * <p/>
 * if listUnchanged the list behind the that this selction shun wird listed upon was not changed, so valueChanged is a noop. if this is set, firstChangedIndex and
 * lastChangedIndex are set to -1, too. It is necessary to notify of this, since in a list context (MVC) before removing/insterting elements observers are notified that
 * this leads to deselect all.
 * <p/>
 * very special class.
 * <p/>
 * otherwise known as "the reason computers can now kill me" event
 *
 */

public class SelectionChangedEvent extends ValueChangedEvent {

    public SelectionChangedEvent(String name, int firstChangedIndex, int lastChangedIndex, boolean listUnchanged) {
        super(name);
        this.firstChangedIndex = firstChangedIndex;
        this.lastChangedIndex = lastChangedIndex;
        this.listUnchanged = listUnchanged;
    }

    /**
     * Lower selection bound, inclusive; -1 when the whole selection changed or the list is
     * unchanged.
     */
    public int getFirstChangedIndex() {
        return firstChangedIndex;
    }

    /**
     * Upper bound, inclusive: rows 2 to 4 give 2 and 4.
     */
    public int getLastChangedIndex() {
        return lastChangedIndex;
    }

    public boolean isListUnchanged() {
        return listUnchanged;
    }


    private int firstChangedIndex;
    private int lastChangedIndex;
    /**
     * False by default, so an event reports the list as changed unless set.
     */
    private boolean listUnchanged = false;
}
