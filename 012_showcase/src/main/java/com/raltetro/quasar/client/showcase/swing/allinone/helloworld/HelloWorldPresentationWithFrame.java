package com.raltetro.quasar.client.showcase.swing.allinone.helloworld;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.CommandManagerFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.DataManagerFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.commands.adapters.JComponentCommandAdapter;
import com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn;
import com.raltetro.quasar.client.swing.dialogbase.features.FrameCompositeFeature;
import com.raltetro.util.model.ui.DocumentAdapter;
import com.raltetro.util.model.ui.LabelAdapter;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * This presentation handles the hello world example (in simple swing). It uses a
 * seperate JFrame to display its content.
 * 
 */
public class HelloWorldPresentationWithFrame extends AbstractFeature {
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
    // The adapter only exists after bindActions has run, so dispose may see null here.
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
    super.prepare();

    helloWorldPanel = new HelloWorldPanel();
    JComponent newContent = ShowcaseUtilities.createInfoContentSplit(this
        .getClass().getResource("Info.html"), helloWorldPanel, 300);

    // Unlike HelloWorldPresentation, the content goes into its own JFrame rather than into the
    // VisualRepresentationFeature.
    JFrame myFrame = new JFrame("HelloWorldFrame");
    myFrame.getContentPane().add(newContent);
    // This is a fixed initial frame size, independent of the panel's own 300x200.
    myFrame.setSize(600, 500); // TODO: option...?

    // using a presentation within a frame requires the following line of code
    // to be appended...
    FrameCompositeFeature fcFeature = (FrameCompositeFeature) getDialogControl()
        .requireFeature(FrameCompositeFeature.class);
    // The frame has to be registered before bindActions, which reads it back through
    // fcFeature.getFrame() to attach the window listener.
    fcFeature.setFrame(myFrame);

    // Binding reads components from helloWorldPanel, so it must come after the panel is created.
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
    new DocumentAdapter(valueModelPlug
        .getValueModel(HelloWorldConstants.NAME_DATA), helloWorldPanel
        .getNameTextField());
    new LabelAdapter(valueModelPlug
        .getValueModel(HelloWorldConstants.GREETING_DATA), helloWorldPanel
        .getGreetingLabel());
  }

  /**
   * Bind the button to the greeting command and create the appropriate command
   * adapter.
   */
  protected void bindActions() {
    greetingCommandAdapter = new JComponentCommandAdapter(helloWorldPanel
        .getHelloButton(), getCommandManagerFeature().getCommand(
        HelloWorldConstants.GREETING_COMMAND));

    // add a windowlistener to the frame (!)
    FrameCompositeFeature fcFeature = (FrameCompositeFeature) getDialogControl()
        .requireFeature(FrameCompositeFeature.class);
    JFrame myFrame = fcFeature.getFrame();
    // A JFrame only hides on close by default, so this listener is what removes the presentation
    // when the user closes the window.
    myFrame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        closePresentation();
      }
    });
  }

  // mustn't be overwridden!
  protected final void closePresentation() {
    // The method is final so that closing the frame always uninstalls this feature from its dialog
    // control.
    getDialogControl().uninstallFeature(this);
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
