package com.raltetro.quasar.client.swing.data.plugins.impl;

import com.raltetro.util.model.AbstractValueModel;
import com.raltetro.util.model.ValueModel;

import java.util.Arrays;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the Object[] of a value model as a {@link List}, so a
 * SelectionInList can work on array nodes. A List set here is written back as
 * an array.
 */
class ArrayToListAdapterValueModel extends AbstractValueModel {

	private ValueModel subject;

	private final ChangeListener subjectListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			fireStateChanged();
		}
	};

	ArrayToListAdapterValueModel(ValueModel subject) {
		this.subject = subject;
		subject.addChangeListener(this.subjectListener);
	}

	/**
	 * @return the array as a fixed-size list, <code>null</code> if the subject holds none
	 */
	public Object getValue() {
		Object[] array = (Object[]) this.subject.getValue();
		return array == null ? null : Arrays.asList(array);
	}

	public void setValue(Object value, boolean forced) {
		this.subject.setValue(value == null ? null : ((List) value).toArray(), forced);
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
