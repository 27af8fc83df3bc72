package com.raltetro.quasar.client.showcase.swing.allinone.emplList;

import static com.raltetro.quasar.client.showcase.swing.allinone.emplList.ListDialogConstants.*;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.dialogsupport.features.AbstractPresentationFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.commands.adapters.JComponentCommandAdapter;
import com.raltetro.quasar.client.swing.commands.adapters.JTableDoubleClickCommandAdapter;
import com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;
import com.raltetro.util.model.ui.ListTableMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Presentation of the employee list. This class creates the
 * {@link ListPanel}, registers all Commands from {@link ListDialog} to its
 * buttons and the table and binds the table to a list in the dataManager.
 */
public class ListPresentation extends AbstractPresentationFeature {

    /**
     * the visual representation of this presentation: The panel with the
     * infotext and the buttons.
     */
    private ListPanel panel;

    /**
     * Not used here.
     */
    protected void dispose() throws DisposeException {
    }

    /**
     * Not used here.
     */
    protected void init() {
    }

    /**
     * Create the panel and its infotext.
     */
    protected void prepare() {
        /*--- create panel and infotext. */
        this.panel = new ListPanel();

        // register panel to the workspace
        VisualRepresentationFeature visualRepresentationFeature = (VisualRepresentationFeature) getDialogControl().requireFeature(
                VisualRepresentationFeature.class);

        // Info.html is resolved relative to this class, so it has to sit in the same package as
        // ListPresentation.
        visualRepresentationFeature.setVisualRepresentation(ShowcaseUtilities.createInfoContentSplit(
                this.getClass().getResource("Info.html"), this.panel));
        // panel is assigned before this call. bindActions and bindData dereference panel.
        super.prepare();
    }

    /**
     * Registers all commands from the {@link ListDialog}
     */
    protected void bindActions() {

        /*--- register commands to the panel. */
        // add button
        this.registerDisposable(new JComponentCommandAdapter(panel.getNewButton(), getCommandManagerFeature().getCommand(
                COMMAND_NEW_EMPLOYEE)));

        // open button
        this.registerDisposable(new JComponentCommandAdapter(panel.getOpenButton(), getCommandManagerFeature().getCommand(
                COMMAND_OPEN_EMPLOYEE)));
        // A double-click on the table runs the same open command as the button, so it follows the
        // same enablement state.
        this.registerDisposable(new JTableDoubleClickCommandAdapter(panel.getListTable(), getCommandManagerFeature()
                .getCommand(COMMAND_OPEN_EMPLOYEE)));

        // edit button
        this.registerDisposable(new JComponentCommandAdapter(panel.getEditButton(), getCommandManagerFeature().getCommand(
                COMMAND_EDIT_EMPLOYEE)));

        // delete Button
        this.registerDisposable(new JComponentCommandAdapter(panel.getDeleteButton(), getCommandManagerFeature().getCommand(
                COMMAND_DELETE_EMPLOYEE)));

        // reset button
        this.registerDisposable(new JComponentCommandAdapter(panel.getResetButton(), getCommandManagerFeature().getCommand(
                COMMAND_RESET)));
    }

    /**
     * creates the {@link ListTableMapper}
     */
    protected void bindData() {
        /*--- get the CUFValueModelPlugIn. */
        DataManager dataManager = getDataManagerFeature().getDataManager();
        // The cast picks the plug-in type that offers delegate access and selection value models.
        CUFValueModelPlugIn vmPlugIn = (CUFValueModelPlugIn) dataManager.getPlugIn(CUFValueModelPlugIn.class);

        /*--- create and configure the list mapper. */
        List mappingList = new ArrayList();
        // Each Mapping is one table column: header, column type and access to one aspect of the
        // indexed employee. Integer.class matches the Integer type of the emplNumber node.
        ListTableMapper.Mapping mapping = new ListTableMapper.Mapping("Nummer", Integer.class, vmPlugIn.getDelegateAccess(DATA_COMPANY_EMPLOYEES_INDEXED_EMPLNUMBER,
                DATA_COMPANY_EMPLOYEES_INDEXED));
        mappingList.add(mapping);

        mapping = new ListTableMapper.Mapping("Name", String.class, vmPlugIn.getDelegateAccess(DATA_COMPANY_EMPLOYEES_INDEXED_NAME,
                DATA_COMPANY_EMPLOYEES_INDEXED));
        // Columns appear in the order they are added to mappingList: Nummer, Name, Vorname.
        mappingList.add(mapping);
        mapping = new ListTableMapper.Mapping("Vorname", String.class, vmPlugIn.getDelegateAccess(DATA_COMPANY_EMPLOYEES_INDEXED_FIRSTNAME,
                DATA_COMPANY_EMPLOYEES_INDEXED));
        mappingList.add(mapping);

        // create the list table mapper
        new ListTableMapper(panel.getListTable(), vmPlugIn.getSelectionInListValueModel(DATA_SELECTED_EMPLOYEE), mappingList, true);
    }

    /**
     * Not used here.
     */
    protected void configureStates() {
    }
}
