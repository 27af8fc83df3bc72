/*
 * Builds a tabbed showcase view with three embedded HTML pages. In prepare, three sub-dialogs are
 * created and registered under named slots with the single-activation controller. The
 * tab-composite feature then maps each slot to a tab index of one JTabbedPane. That pane is
 * wrapped with an info page and handed to the visual-representation feature. Release clears that
 * representation and drops the pane, so it relies on prepare having run first.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.tabdialog;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.embedding.features.SingleActivationControllerFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.TabCompositeFeature;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

import javax.swing.JTabbedPane;

/**
 * DialogComponent that implements "Tabpanel-support Client".
 */
public class TabDialog extends AbstractFeature {
	/** Slot name for dispatching dialog 1 in tab pane. */
	private static final String SUB_DIALOG_SLOT_1 = "subDialogSlot1";
	/** Slot name for dispatching dialog 2 in tab pane. */
	private static final String SUB_DIALOG_SLOT_2 = "subDialogSlot2";
	/** Slot name for dispatching dialog 3 in tab pane. */
	private static final String SUB_DIALOG_SLOT_3 = "subDialogSlot3";

	/** Holds tabpane. */
	private JTabbedPane visualRepresentation;
	/**
	 * Looked up in prepare and kept so release can unset the representation that prepare
	 * installed.
	 */
	private VisualRepresentationFeature visualRepresentationFeature;

	/**
	 * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
	 */
	@Override
	protected void init() {
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#prepare()
	 */
	@Override
	protected void prepare() {
		// All three sub-dialogs use the same "HtmlMessagePane" type name, but each loads its own
		// HTML resource found next to this class.
		SubDialogControl dialogControl1 =
			getDialogControl().createSubDialog("HtmlMessagePane", getClass().getResource("EmbeddedDialog1.html"));
		SubDialogControl dialogControl2 =
			getDialogControl().createSubDialog("HtmlMessagePane", getClass().getResource("EmbeddedDialog2.html"));
		SubDialogControl dialogControl3 =
			getDialogControl().createSubDialog("HtmlMessagePane", getClass().getResource("EmbeddedDialog3.html"));
		// These slot names are the keys shared with setLayoutConstraints below, so both calls must
		// use the same constants.
		getSingleActivationControllerFeature().addSubDialog(SUB_DIALOG_SLOT_1, dialogControl1);
		getSingleActivationControllerFeature().addSubDialog(SUB_DIALOG_SLOT_2, dialogControl2);
		getSingleActivationControllerFeature().addSubDialog(SUB_DIALOG_SLOT_3, dialogControl3);

		visualRepresentation = new JTabbedPane();

		// Links the tab composite to the same activation controller that holds the three slots,
		// before any slot is placed.
		getTabCompositeFeature().setActivationController(getSingleActivationControllerFeature());
		// The last argument is the tab index: slot 1 goes to tab 0, slot 2 to tab 1 and slot 3 to
		// tab 2.
		getTabCompositeFeature().setLayoutConstraints(SUB_DIALOG_SLOT_1, visualRepresentation, 0);
		getTabCompositeFeature().setLayoutConstraints(SUB_DIALOG_SLOT_2, visualRepresentation, 1);
		getTabCompositeFeature().setLayoutConstraints(SUB_DIALOG_SLOT_3, visualRepresentation, 2);

		visualRepresentationFeature =
			(VisualRepresentationFeature) getDialogControl().requireFeature(
				VisualRepresentationFeature.class);
		// The tab pane is not shown on its own; it becomes one side of a split whose other side
		// shows Info.html.
		visualRepresentationFeature.setVisualRepresentation(ShowcaseUtilities.createInfoContentSplit(
			getClass().getResource("Info.html"), visualRepresentation));
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#release()
	 */
	@Override
	protected void release() {
		// Unsets what prepare installed, so a later prepare builds and installs a fresh tab pane.
		visualRepresentationFeature.setVisualRepresentation(null);
		visualRepresentation = null;
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#dispose()
	 */
	@Override
	protected void dispose() throws DisposeException {
	}

	/**
	 * Returns a tab-composite-feature that consists the used visual-representation (tabPane).
	 * 
	 * @return a tab-composite-feature that consists the used visual-representation (tabPane).
	 */
	private TabCompositeFeature getTabCompositeFeature() {
		// Looked up on every call rather than kept in a field.
		return (TabCompositeFeature) getDialogControl().requireFeature(TabCompositeFeature.class);
	}

	/**
	 * Returns a single-activation-controller.
	 * 
	 * @return a single-activation-controller.
	 */
	private SingleActivationControllerFeature getSingleActivationControllerFeature() {
		return (SingleActivationControllerFeature) getDialogControl().requireFeature(SingleActivationControllerFeature.class);
	}

}
