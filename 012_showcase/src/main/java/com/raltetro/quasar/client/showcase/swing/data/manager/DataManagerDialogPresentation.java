/*
 * Creates the panel when the dialog is prepared, binds its widgets to data-manager nodes through
 * value models from the CUF value model plug-in, and hands the panel, wrapped with an info page,
 * to the visual representation feature. Every node is looked up by an id from
 * DataManagerDialogConstants, so it relies on the data structure declared under those ids. prepare
 * and release form a pair: prepare creates the panel and registers one change listener on the
 * selection index model; release removes that listener, drops the references and clears the visual
 * representation.
 */
package com.raltetro.quasar.client.showcase.swing.data.manager;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.DataManagerFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;
import com.raltetro.util.model.ValueModel;
import com.raltetro.util.model.converter.FormatConverter;
import com.raltetro.util.model.ui.DocumentAdapter;
import com.raltetro.util.model.ui.ListTableMapper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implementation of dialog presentation of the data manager dialog. 
 */
public class DataManagerDialogPresentation extends AbstractFeature {
    /**
     * Created in prepare and set to null in release; connectToData and the index listener both
     * read it, so it must be set before connectToData runs.
     */
    private DataManagerDialogPanel panel;

    /**
     * Kept only so release can remove the listener from the same model it was added to; null
     * before prepare and after release.
     */
    private ValueModel selectedIndexModel;

    private ChangeListener selectedIndexListener;

    protected void init() {
    }

    protected void dispose() throws DisposeException {
    }

    /**
     * The panel must exist before connectToData reads its widgets; the visual representation is
     * set last, so the bindings are already in place when it is shown.
     */
    protected void prepare() {
        panel = new DataManagerDialogPanel();
        connectToData();
        getVisualRepresentationFeature().setVisualRepresentation(ShowcaseUtilities.createInfoContentSplit(getClass().getResource("Info.html"), panel));
    }

    protected void release() {
        // The null check makes a release without a prior prepare, or a second release, skip the
        // listener removal.
        if (selectedIndexModel != null) {
            selectedIndexModel.removeChangeListener(selectedIndexListener);
            selectedIndexModel = null;
            selectedIndexListener = null;
        }
        panel = null;
        getVisualRepresentationFeature().setVisualRepresentation(null);
    }

    private void connectToData() {
        DataManager dataManager = getDataManagerFeature().getDataManager();
        CUFValueModelPlugIn vmPlugIn = (CUFValueModelPlugIn) dataManager.getPlugIn(CUFValueModelPlugIn.class);
        // The value models are obtained by the node ids declared in the data manager configuration.
        new DocumentAdapter(vmPlugIn.getValueModel(DataManagerDialogConstants.DATA_COMPANY_NAME), panel.getFirmennameTextField());
        // The order of the mappings added below sets the table's column order: Nummer, Name,
        // Vorname.
        List mappingList = new ArrayList();
        // Each column pairs a property node under the indexed employee node with that indexed node
        // itself.
        ListTableMapper.Mapping mapping = new ListTableMapper.Mapping("Nummer", Integer.class,
                                                                      vmPlugIn.getDelegateAccess(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED_EMPLNUMBER, DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED));
        mappingList.add(mapping);
        mapping = new ListTableMapper.Mapping("Name", String.class,
                                                                      vmPlugIn.getDelegateAccess(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED_NAME, DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED));
        mappingList.add(mapping);
        mapping = new ListTableMapper.Mapping("Vorname", String.class,
                                                                      vmPlugIn.getDelegateAccess(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED_FIRSTNAME, DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED));
        mappingList.add(mapping);
        // The employee table, bound to the selected employee node.
        new ListTableMapper(panel.getFirmaTable(), vmPlugIn.getSelectionInListValueModel(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED), 
                            mappingList, true);

        // The properties of the selected employee.
        new DocumentAdapter(vmPlugIn.getValueModel(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_NAME), panel.getAngestellterNameTextField());
        new DocumentAdapter(vmPlugIn.getValueModel(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_FIRSTNAME), panel.getAngestellterVornameTextField());
        // The date is converted to its string representation with a format converter.
        new DocumentAdapter(new FormatConverter(vmPlugIn.getValueModel(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_BIRTHDATE), DateFormat.getDateInstance()), panel.getGebDatumTextField());
        new DocumentAdapter(vmPlugIn.getValueModel(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_EMPLNUMBER_AS_STRING), panel.getAngestNrTextField());
        // Show the selected index in a label.
        final ValueModel selectedIndexVM = vmPlugIn.getValueModel(DataManagerDialogConstants.DATA_COMPANY_EMPLOYEES_SELECTION);
        // The listener reads the model again instead of using the event; since it fires only on a
        // change, the label keeps its initial text until the selection index first changes.
        selectedIndexListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Object value = selectedIndexVM.getValue();
                panel.getSelectedIndexLabel().setText(String.valueOf(value));
            }
        };
        selectedIndexVM.addChangeListener(selectedIndexListener);
        // Stored so that release can detach the listener from the same model.
        selectedIndexModel = selectedIndexVM;

    }

    /**
     * Looked up on each call instead of cached; the cast relies on requireFeature returning the
     * requested feature class.
     */
    private VisualRepresentationFeature getVisualRepresentationFeature() {
        return (VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class);
    }

    private DataManagerFeature getDataManagerFeature() {
        return (DataManagerFeature) getDialogControl().requireFeature(DataManagerFeature.class);
    }
}
