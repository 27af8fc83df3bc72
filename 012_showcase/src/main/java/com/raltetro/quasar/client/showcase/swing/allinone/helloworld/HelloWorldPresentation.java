package com.raltetro.quasar.client.showcase.swing.allinone.helloworld;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.CommandManagerFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.DataManagerFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.commands.adapters.JComponentCommandAdapter;
import com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;
import com.raltetro.util.model.ui.DocumentAdapter;
import com.raltetro.util.model.ui.LabelAdapter;

import javax.swing.JComponent;

/**
 * This presentation handles the hello world example (in simple swing).
 *  
 */
public class HelloWorldPresentation extends AbstractFeature {
  /**
   * The hello world example panel holding all data- / command- / whaterver
   * components.
   */
  HelloWorldPanel helloWorldPanel = null;

  /**
   * The command adapter to handle the HelloCommand e.g. executed by a click on
   * the button.
   *  
   */
  JComponentCommandAdapter greetingCommandAdapter;

  /**
   * This method will be called to dispose the current presentation.
   *  
   * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#dispose()
   */
  @Override
  protected void dispose() throws DisposeException {
    // The adapter is created only in bindActions, so it is still null if dispose runs without a
    // prior prepare.
    if (greetingCommandAdapter != null) {
      greetingCommandAdapter.dispose();
    }
  }

  /**
   * This method will be called to initialize the current presentation.
   */
  @Override
  protected void init() {

  }

  /**
   * This method is called to prepare the current presentation ready for being
   * used.
   *  
   * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#prepare()
   */
  @Override
  protected void prepare() {
    // The panel is built in prepare, not in init, so helloWorldPanel stays null until this method
    // has run.
    super.prepare();

    helloWorldPanel = new HelloWorldPanel();
    // Info.html is resolved relative to this class's package, and getResource returns null if the
    // file is absent.
    JComponent newContent = ShowcaseUtilities.createInfoContentSplit(this
        .getClass().getResource("Info.html"), helloWorldPanel, 300);
    ((VisualRepresentationFeature) getDialogControl()
        .requireFeature(VisualRepresentationFeature.class))
        .setVisualRepresentation(newContent);

    // Both binding steps read components from helloWorldPanel, so they must follow its creation.
    bindData();
    bindActions();
  }

  /**
   * Bind all data components to the data manager.
   */
  protected void bindData() {
    DataManager dataManager = getDataManagerFeature().getDataManager();
    CUFValueModelPlugIn valueModelPlug = (CUFValueModelPlugIn) dataManager
        .getPlugIn(CUFValueModelPlugIn.class);
    new DocumentAdapter(valueModelPlug.getValueModel(HelloWorldConstants.NAME_DATA),
        helloWorldPanel.getNameTextField());
    new LabelAdapter(
        valueModelPlug.getValueModel(HelloWorldConstants.GREETING_DATA),
        helloWorldPanel.getGreetingLabel());
  }

  /**
   * Bind the button to the greeting command and create the appropriate command
   * adapter.
   */
  protected void bindActions() {
    // The command key must match the one HelloWorldDialog registers with the shared
    // CommandManagerFeature.
    greetingCommandAdapter = new JComponentCommandAdapter(helloWorldPanel
        .getHelloButton(), getCommandManagerFeature().getCommand(
        HelloWorldConstants.GREETING_COMMAND));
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
