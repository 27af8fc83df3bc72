package com.raltetro.quasar.client.components.data;

/**
 * a more specific version of valueChanged. parameters are chosen to try to generalize as far as possible.
 * in case of insertion, deletion or modification of objects in the list, firstChangedRow is set to the first row
 * and last row to the last row of the affected data (inclusive!). In case of a full change both values are set to -1.
 * If relativeNameOfChange is null then the List (e.g. a table) has full change, i.e. the whole list is affected.
 * <p/>
 * relativeNameOfChange is deemed to be created by concatenating the elements(keys) in the values map in the following way:
 * if list is an array of Maps then key+rowNo+'.'. The '.' is added only if there are further changes (e.g. subsubkeys)
 * if list is an ordinary array:  rowNo
 * the rowno is always mapped to the FIRST change indicated by this operation.
 * basically this is a more specialized version that indicates changes within the list instead of changes within a field in the bean
 * since this should not be differentiated this class is derived from (is-a) ValueEvent
 * <p/>
 * Das hier ist völlig falsch da es ziemlich unklar ist welche Changes genau gemeldet werden müssen in welchen Fällen. relativeName
 * of change _muss_ null sein, wenn irgendwas anderes passiert als nur ein rows add ode rremove
 */
public class ListValueChangedEvent extends ValueChangedEvent {

    public ListValueChangedEvent(String name, int firstChangedRow, int lastChangedRow, String relativeNameOfChange) {
        super(name);
        this.firstChangedRow = firstChangedRow;
        this.lastChangedRow = lastChangedRow;
        this.relativeNameOfChange = relativeNameOfChange;
    }

    /**
     * First affected row, inclusive; -1 when the whole list changed.
     */
    public int getFirstChangedRow() {
        return firstChangedRow;
    }

    /**
     * Last affected row, inclusive: rows 3 to 5 changed gives 3 and 5.
     */
    public int getLastChangedRow() {
        return lastChangedRow;
    }

    /**
     * Null means the whole list changed; otherwise keys and row numbers joined, as key+rowNo+'.'
     * for a list of maps.
     */
    public String getRelativeNameOfChange() {
        return relativeNameOfChange;
    }

    private int firstChangedRow;
    private int lastChangedRow;
    private String relativeNameOfChange;
}
