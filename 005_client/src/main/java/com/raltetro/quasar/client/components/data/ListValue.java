package com.raltetro.quasar.client.components.data;

import java.util.List;

/**
 * List interfaces for data values. be careful, this is sort of a hack.
 */
public interface ListValue {

    /**
     * add a listener that is notified when the ListValue changes
     */
    public void addListValueObserver(ValueObserver observer);

    /**
     * remove an Observer again
     */
    public void removeListValueObserver(ValueObserver observer);

    /**
     * return the current list
     */
    public List getList();

    /**
     * return SelectionObserver for SelectionOS of this observer. in case there is none, return null
     * in order to notify of exceptional states, for examples this may not return null, if a case
     * is reached where returning null results in undefined behaviour - even though this may be a bit
     * of a pain in the ass
     */
    public Selection getSelection();
}
