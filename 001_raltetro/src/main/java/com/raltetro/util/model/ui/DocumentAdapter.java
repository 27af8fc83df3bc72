package com.raltetro.util.model.ui;

import com.raltetro.util.model.ValueModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Binds the text of a text component to a value model in both directions: the
 * text shows the value (<code>null</code> as an empty text), and typed text is
 * written to the model when the model is editable.
 */
public class DocumentAdapter {

    private final ValueModel model;

    private final JTextComponent textComponent;

    /**
     * Set while one side is updated from the other, so the update does not echo back.
     */
    private boolean updating;

    private final ChangeListener modelListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            updateText();
        }
    };

    private final DocumentListener documentListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            updateModel();
        }

        public void removeUpdate(DocumentEvent e) {
            updateModel();
        }

        public void changedUpdate(DocumentEvent e) {
            updateModel();
        }
    };

    public DocumentAdapter(ValueModel model, JTextComponent textComponent) {
        if (model == null || textComponent == null) {
            throw new IllegalArgumentException("model and text component must not be null");
        }
        this.model = model;
        this.textComponent = textComponent;
        updateText();
        model.addChangeListener(this.modelListener);
        textComponent.getDocument().addDocumentListener(this.documentListener);
    }

    /**
     * Shows the model's value in the text component.
     */
    protected void updateText() {
        if (this.updating) {
            return;
        }
        Object value = this.model.getValue();
        String text = value == null ? "" : value.toString();
        if (text.equals(this.textComponent.getText())) {
            return;
        }
        this.updating = true;
        try {
            this.textComponent.setText(text);
        } finally {
            this.updating = false;
        }
    }

    /**
     * Writes the text to the model if the model is editable.
     */
    protected void updateModel() {
        if (this.updating || !this.model.isEditable()) {
            return;
        }
        this.updating = true;
        try {
            this.model.setValue(this.textComponent.getText());
        } finally {
            this.updating = false;
        }
    }
}
