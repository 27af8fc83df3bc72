package com.raltetro.quasar.client.components.data;

/**
 * interface for selections of on table
 */

public interface Selection {

    /**
     * Returns index of first row that is selected, i.e. lowest value. Returns -1 if no row is selected
     */
    public int getFirstSelectedIndex();

    /**
     * Returns index of the last row that is selected, i.e. highest value. Returns -1 if no row is selected
     */
    public int getLastSelectedIndex();

    /**
     * return value of first selected object. Returns null if no value is selected
     */
    public Object getFirstSelectedValue();

    /**
     * Sets the selection. this will always cause notification of the observers, even if the selected Object does not change.
     * this is a NOOP if is < min or is > max
     */
    public void setSelectedIndex(int i);

    /**
     * Add a selection observer. =listener
     */
    public void addSelectionObserver(SelectionObserver observer);

    /**
     * remove SelctionObserver. if Observer is not active, this is a noop (?)
     */
    public void removeSelectionObserver(SelectionObserver observer);
}
