/*
 * Tests the value models without widgets. It covers ValueHolder change events, an AspectAdapter on
 * a bean property of the holder's value, and SelectionInList keeping or dropping its index as its
 * list is replaced. It also covers FormatConverter between a Long subject and its text. Counter
 * counts the ChangeEvents of whichever model it is added to, and Data is the bean the aspect reads
 * and writes.
 */
package com.raltetro.util.model;

import com.raltetro.util.model.converter.FormatConverter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import junit.framework.TestCase;

/**
 * The value models without widgets.
 */
public class ValueModelTest extends TestCase {

    /** Counts the change events of a model. */
    static class Counter implements ChangeListener {
        int count;

        public void stateChanged(ChangeEvent e) {
            count++;
        }
    }

    /** A bean with the property "message". */
    public static class Data {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public void testValueHolderFiresOnChangeOrForcedSet() {
        ValueHolder holder = new ValueHolder();
        Counter counter = new Counter();
        holder.addChangeListener(counter);
        holder.setValue("a");
        // A distinct String object equal to "a": no event here shows that the holder compares
        // values by equality, not by identity.
        holder.setValue(new String("a"));
        assertEquals("an equal value is no change", 1, counter.count);
        // setValueForced fires even though the value is equal.
        holder.setValueForced("a");
        assertEquals(2, counter.count);
        // null counts as a change from "a" and fires the third event.
        holder.setValue(null);
        assertEquals(3, counter.count);
        assertNull(holder.getValue());
    }

    public void testAspectAdapterReadsAndWritesBeanProperty() {
        Data data = new Data();
        data.setMessage("first");
        ValueHolder holder = new ValueHolder();
        holder.setValue(data);
        AspectAdapter aspect = AspectAdapter.getShared(holder, "message");
        // getShared returns the same adapter for the same holder and property name.
        assertSame(aspect, AspectAdapter.getShared(holder, "message"));
        assertEquals("first", aspect.getValue());

        Counter counter = new Counter();
        aspect.addChangeListener(counter);
        data.setMessage("second");
        // Changing the bean leaves the holder's value, the same object, unchanged, so only the
        // forced set makes the aspect fire and read "second".
        holder.setValueForced(data);
        assertEquals(1, counter.count);
        assertEquals("second", aspect.getValue());

        // Writing through the aspect sets the bean property and fires the second event.
        aspect.setValue("third");
        assertEquals("third", data.getMessage());
        assertEquals(2, counter.count);

        try {
            // An unknown property must end in IllegalStateException from either call before fail
            // is reached.
            AspectAdapter.getShared(holder, "nothing").getValue();
            fail("unknown property");
        } catch (IllegalStateException expected) {
        }
    }

    public void testSelectionInListFollowsItsList() {
        ValueHolder listHolder = new ValueHolder();
        listHolder.setValue(new ArrayList(Arrays.asList(new String[] { "a", "b", "c" })));
        SelectionInList selection = new SelectionInList(listHolder);
        assertEquals(SelectionInList.NO_SELECTION.intValue(), selection.getIndex());
        Counter counter = new Counter();
        selection.addChangeListener(counter);

        // The index is set through the selection holder, not through the list.
        selection.selectionHolder().setValue(new Integer(2));
        assertEquals(2, selection.getIndex());
        // The new list again has 3 elements, so index 2 is still valid and is kept; the list
        // change fires one event.
        listHolder.setValue(new ArrayList(Arrays.asList(new String[] { "x", "y", "z" })));
        assertEquals(1, counter.count);
        assertEquals("a selection inside the new list stays", 2, selection.getIndex());
        // A one-element list leaves index 2 out of range, so the selection falls back to
        // NO_SELECTION, with one more event.
        listHolder.setValue(Arrays.asList(new String[] { "x" }));
        assertEquals(2, counter.count);
        assertEquals(SelectionInList.NO_SELECTION.intValue(), selection.getIndex());

        // After dispose the model no longer follows the list holder, so setting the list to null
        // adds no event.
        selection.dispose();
        listHolder.setValue(null);
        assertEquals("a disposed model no longer follows", 2, counter.count);
    }

    public void testFormatConverterKeepsSubjectOnParseFailure() {
        ValueHolder subject = new ValueHolder();
        subject.setValue(new Long(12));
        // The pattern "0" formats whole numbers without grouping, so the Long 12 reads as "12".
        FormatConverter converter = new FormatConverter(subject, new DecimalFormat("0"));
        assertEquals("12", converter.getValue());
        converter.setValue("345");
        // DecimalFormat gives whole numbers back as Long, so "345" arrives in the subject as the
        // Long 345.
        assertEquals(new Long(345), subject.getValue());
        // Neither "34x" nor the empty text may change the subject, so the value from the last good
        // text, 345, stays.
        converter.setValue("34x");
        converter.setValue("");
        assertEquals(new Long(345), subject.getValue());
    }
}
