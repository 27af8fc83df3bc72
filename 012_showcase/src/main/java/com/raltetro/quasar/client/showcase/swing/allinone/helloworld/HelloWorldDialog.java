package com.raltetro.quasar.client.showcase.swing.allinone.helloworld;

import com.raltetro.quasar.client.core.commands.GenericCommandManager;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.data.plugins.ValueChangedPlugIn;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.CommandManagerFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.DataManagerFeature;
import com.raltetro.quasar.client.core.states.BooleanState;

/**
 * This Dialog puts together everything a HelloWorld Dialog should do.
 */
public class HelloWorldDialog extends AbstractFeature {
  /**
   * This boolean state will reflect wether the name was changed since last
   * creation of a greeting.
   */
  BooleanState nameChanged;

  /**
   * This method will be invoked while disposing of the dialog hierarchy.
   * 
   * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#dispose()
   */
  @Override
  protected void dispose() throws DisposeException {
    // nothing to do so far
  }

  /**
   * This method will be invoked while initialization of the dialog hierarchy.
   * 
   * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
   * 
   */
  @Override
  protected void init() {
    // initDataManager must run first, because the NAME_DATA node is declared there and setValue
    // below writes to it. Then initStates must run before initCommandManager, because the command
    // is registered with the nameChanged state, which is still null until initStates runs.
    initDataManager();
    // The name starts as the empty string before the reference value is saved, so nameChanged
    // starts out false and only turns true once the user edits the name.
    getDataManager().setValue(HelloWorldConstants.NAME_DATA, "");
    initStates();
    initCommandManager();
  }

  /**
   * Initialize the data.
   * 
   */
  protected void initDataManager() {
    DataStructureConfiguration dataConfig = getDataManagerFeature()
        .getDataStructureConfiguration();

    dataConfig.addBaseNode(HelloWorldConstants.NAME_DATA, String.class);
    dataConfig.addBaseNode(HelloWorldConstants.GREETING_DATA, String.class);
  }

  /**
   * Saves the current name as reference value and obtains the state telling
   * whether the name has changed since.
   */
  protected void initStates() {
    ValueChangedPlugIn plug = (ValueChangedPlugIn) getDataManager().getPlugIn(
        ValueChangedPlugIn.class);
    plug.saveReferenceValues(HelloWorldConstants.NAME_DATA);
    nameChanged = plug
        .getValuesChangedState(HelloWorldConstants.NAME_DATA);
  }

  /**
   * Initialize a GenericCommandManager with the command for the HelloWorld
   * example.
   */
  protected void initCommandManager() {
    GenericCommandManager commands = new GenericCommandManager();
    // commandManager is new
    getCommandManagerFeature().setCommandManager(commands);

    // The handler is named by the string "sayHello", so renaming the public method below also
    // requires changing this string.
    commands.registerCommand(HelloWorldConstants.GREETING_COMMAND,
        this, "sayHello", nameChanged);
  }

  /**
   * This method will be invoked if the command is invoked.<br>
   * This method will find out the user name (data and uses it to create a
   * greeting.<br>
   * Before everything is going, the nameChanged state will be reset.
   */
  public void sayHello() {
    ValueChangedPlugIn plug = (ValueChangedPlugIn) getDataManager().getPlugIn(
        ValueChangedPlugIn.class);
    // Saving the current name as the new reference value resets nameChanged. The greeting is then
    // written to GREETING_DATA only, which leaves the name untouched, so the state stays reset.
    plug.saveReferenceValues(HelloWorldConstants.NAME_DATA);

    // A name of "Max" yields "Lieber Max, willkomen zum Quasar-Client Swing Showcase!", while an
    // empty name yields "Lieber , willkomen ...".
    getDataManager().setValue(
        HelloWorldConstants.GREETING_DATA,
        "Lieber " + getDataManager().getValue(HelloWorldConstants.NAME_DATA)
            + ", willkomen zum Quasar-Client Swing Showcase!");
  }

  protected DataManager getDataManager() {
    return getDataManagerFeature().getDataManager();
  }

  protected DataManagerFeature getDataManagerFeature() {
    return (DataManagerFeature) getDialogControl().requireFeature(
        DataManagerFeature.class);
  }

  protected CommandManagerFeature getCommandManagerFeature() {
    return (CommandManagerFeature) getDialogControl().requireFeature(
        CommandManagerFeature.class);
  }
}
