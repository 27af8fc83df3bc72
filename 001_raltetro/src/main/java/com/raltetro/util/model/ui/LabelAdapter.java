package com.raltetro.util.model.ui;

import com.raltetro.util.model.ValueModel;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the value of a value model as the text of a label, now and after every
 * change (<code>null</code> as an empty text).
 */
public class LabelAdapter {

    private final ValueModel model;

    private final JLabel label;

    private final ChangeListener modelListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            updateLabel();
        }
    };

    public LabelAdapter(ValueModel model, JLabel label) {
        if (model == null || label == null) {
            throw new IllegalArgumentException("model and label must not be null");
        }
        this.model = model;
        this.label = label;
        updateLabel();
        model.addChangeListener(this.modelListener);
    }

    protected void updateLabel() {
        Object value = this.model.getValue();
        this.label.setText(value == null ? "" : value.toString());
    }
}
