package com.raltetro.util.model.converter;

import com.raltetro.util.model.AbstractValueModel;
import com.raltetro.util.model.ValueModel;

import java.text.Format;
import java.text.ParsePosition;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A value model that shows the value of its subject as text through a
 * {@link Format}. A String set here is parsed and written to the subject; a text
 * that does not parse completely leaves the subject unchanged.
 */
public class FormatConverter extends AbstractValueModel {

    private ValueModel subject;

    private final Format format;

    private final ChangeListener subjectListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            fireStateChanged();
        }
    };

    public FormatConverter(ValueModel subject, Format format) {
        if (subject == null || format == null) {
            throw new IllegalArgumentException("subject and format must not be null");
        }
        this.subject = subject;
        this.format = format;
        subject.addChangeListener(this.subjectListener);
    }

    /**
     * @return the formatted value of the subject, <code>null</code> if the subject holds none
     */
    public Object getValue() {
        Object value = this.subject.getValue();
        return value == null ? null : this.format.format(value);
    }

    public void setValue(Object value, boolean forced) {
        if (!(value instanceof String)) {
            this.subject.setValue(value, forced);
            return;
        }
        String text = (String) value;
        ParsePosition position = new ParsePosition(0);
        Object parsed = this.format.parseObject(text, position);
        if (parsed == null || position.getIndex() != text.length()) {
            return;
        }
        this.subject.setValue(parsed, forced);
    }

    public boolean isEditable() {
        return this.subject.isEditable();
    }

    public void dispose() {
        super.dispose();
        if (this.subject != null) {
            this.subject.removeChangeListener(this.subjectListener);
            this.subject = null;
        }
    }
}
