package com.raltetro.quasar.client.swing.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.swing.common.util.GUIUtilities;
import com.raltetro.quasar.client.swing.dialogbase.services.OptionDialogService;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * A generic feature that delegates to the frame that finds the dialogs parent.
 */
public class OptionDialogServiceFeature extends AbstractFeature implements OptionDialogService {

    /**
     * A fixed parent for all option dialogs. Null means the parent is looked up on each call.
     */
    private final Component parentComponent;

    /**
     * Without a component, each dialog is parented to whatever frame GUIUtilities.findFrame
     * returns at call time.
     */
    public OptionDialogServiceFeature() {
        super();
        this.parentComponent = null;
    }

    /**
     * Fixes the parent for all dialogs. A null component fails the assertion.
     */
    public OptionDialogServiceFeature(Component component) {
        Assertion.checkNotNull(component, "component must not be null");
        this.parentComponent = component;
    }

    /**
     * The service is registered in prepare, not here, so it is only offered between prepare and
     * release.
     */
    protected void init() {
        //nothing to do in particular
    }

    protected void dispose() throws DisposeException {
        //nothing to do in particular
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#prepare()
     */
    protected void prepare() {
        // Registered for the dialog hierarchy during prepare. Release removes it again.
        getDialogControl()
                .registerServiceForHierarchy(OptionDialogService.class, this);
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#release()
     */
    protected void release() {
        getDialogControl().unregisterService(OptionDialogService.class, this);
    }

    /**
     * Resolved on every call rather than cached, so a frame opened after this feature was created
     * can still become the parent. JOptionPane falls back to a default frame when the parent is
     * null.
     */
    protected Component getParentComponent() {
        if (parentComponent != null) {
            return parentComponent;
        }
        return GUIUtilities.findFrame();
    }

    /**
     * Brings up a dialog with the options <code>Yes</code>, <code>No</code> and <code>Cancel</code>.
     * 
     * @param message The <code>Object</code> to display
     * @return an integer indicating the option selected by the user
     */
    public int showConfirmDialog(Object message) {
        // Blocks until the user answers. Returns YES_OPTION, NO_OPTION or CANCEL_OPTION, or
        // CLOSED_OPTION when the window is closed without a choice.
        return JOptionPane.showConfirmDialog(getParentComponent(), message);
    }

    /**
     * Brings up a dialog where the number of choices is determined by the <code>optionType</code> parameter.
     * 
     * @param message The <code>Object</code> to display
     * @param title the <code>String</code> to display in the dialog title bar
     * @param optionType an int designating the options available on the dialog
     * @return an integer indicating the option selected by the user
     */
    public int showConfirmDialog(Object message, String title, int optionType) {
        // The result is one of the options allowed by optionType, or CLOSED_OPTION if the window
        // is closed.
        return JOptionPane.showConfirmDialog(getParentComponent(), message, title, optionType);
    }

    /**
     * Brings up a dialog where the number of choices is determined by the <code>optionType</code> parameter and the
     * icon by the <code>messageType</code> parameter.
     * 
     * @param message The <code>Object</code> to display
     * @param title the <code>String</code> to display in the dialog title bar
     * @param optionType an int designating the options available on the dialog
     * @param messageType an int designating the desired message type
     * @return an integer indicating the option selected by the user
     */
    public int showConfirmDialog(Object message, String title, int optionType, int messageType) {
        // messageType only selects the default icon. The possible results are the same as without
        // it.
        return JOptionPane.showConfirmDialog(getParentComponent(), message, title, optionType, messageType);
    }

    /**
     * Brings up a dialog with a specified icon, where the number of choices is determined by the
     * <code>optionType</code> parameter.
     * 
     * @param message The <code>Object</code> to display
     * @param title the <code>String</code> to display in the dialog title bar
     * @param optionType an int designating the options available on the dialog
     * @param messageType an int designating the desired message type
     * @param icon the icon to display in the dialog
     * @return an integer indicating the option selected by the user
     */
    public int showConfirmDialog(Object message, String title, int optionType, int messageType, Icon icon) {
        // A null icon falls back to the icon chosen by messageType.
        return JOptionPane.showConfirmDialog(getParentComponent(), message, title, optionType, messageType, icon);
    }

    /**
     * Shows a question-message dialog requesting input from the user.
     * 
     * @param message the <code>Object</code> to display
     * @return user's input
     */
    public String showInputDialog(Object message) {
        // Returns the typed text, or null if the user cancels or closes the dialog.
        return JOptionPane.showInputDialog(getParentComponent(), message);
    }

    /**
     * Shows a question-message dialog requesting input from the user. The call blocks until the user's input is
     * returned and then returns it as a string.
     * 
     * @param message the <code>Object</code> to display
     * @param initialSelectionValue the value used to initialize the input field
     * @return user's input
     */
    public String showInputDialog(Object message, Object initialSelectionValue) {
        // The field starts with initialSelectionValue. Cancelling still returns null.
        return JOptionPane.showInputDialog(getParentComponent(), message, initialSelectionValue);
    }

    /**
     * Shows a dialog requesting input from the user. The call blocks until the user's input is returned and then
     * returns it as a string.
     * 
     * @param message the <code>Object</code> to display
     * @param title the <code>String</code> to display in the input dialog's title bar
     * @param messageType the type of message to be displayed: <code>ERROR_MESSAGE</code>,
     *            <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or
     *            <code>PLAIN_MESSAGE</code>
     * @return user's input
     */
    public String showInputDialog(Object message, String title, int messageType) {
        // Same result as the simpler variants: the typed text, or null on cancel.
        return JOptionPane.showInputDialog(getParentComponent(), message, title, messageType);
    }

    /**
     * Prompts the user for input in a blocking dialog where the initial selection, possible selections, and all other
     * options can be specified. The user will able to choose from <code>selectionValues</code>, where <code>null</code>
     * implies the user can input whatever they wish, usually by means of a <code>JTextField</code>. <code>initialValue
     * </code>
     * is the initial value to prompt the user with. It is up to the UI to decide how best to represent the <code>
     * selectionValues</code>, but usually a <code>JComboBox</code>, <code>JList</code>,
     * or <code>JTextField</code> will be used.
     * <p>
     * If <code>message</code> is a <code>Component</code>, it will be rendered as-is. If <code>message</code> is a
     * non-<code>String</code> <code>Object</code>, its <code>toString</code> method will be called.
     * 
     * @param message the <code>Object</code> to display
     * @param title the <code>String</code> to display in the dialog title bar
     * @param messageType the type of message to be displayed: <code>ERROR_MESSAGE</code>,
     *            <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or
     *            <code>PLAIN_MESSAGE</code>
     * @param icon the <code>Icon</code> image to display
     * @param selectionValues an array of <code>Object</code>s that gives the possible selections
     * @param initialSelectionValue the value used to initialize the input field
     * @return user's input, or <code>null</code> meaning the user canceled the input
     */
    public Object showInputDialog(Object message, String title, int messageType, Icon icon, Object[] selectionValues,
        Object initialSelectionValue) {
        // With null selectionValues the user types freely; otherwise the choice is one of
        // selectionValues. The result is an Object, not a String, and is null on cancel.
        return JOptionPane.showInputDialog(getParentComponent(), message, title, messageType, icon, selectionValues,
            initialSelectionValue);
    }

    /**
     * Brings up an information message dialog titled "Message" with an OK button.
     * <p>
     * If <code>message</code> is a <code>Component</code>, it will be rendered as-is. If <code>message</code> is a
     * non-<code>String</code> <code>Object</code>, its <code>toString</code> method will be called.
     * 
     * @param message the <code>Object</code> to display
     */
    public void showMessageDialog(Object message) {
        // Blocks until the OK button or the close box dismisses the dialog. There is no result.
        JOptionPane.showMessageDialog(getParentComponent(), message);

    }

    /**
     * Brings up a dialog that displays a message using a default icon determined by the <code>messageType</code>
     * parameter.
     * <p>
     * If <code>message</code> is a <code>Component</code>, it will be rendered as-is. If <code>message</code> is a
     * non-<code>String</code> <code>Object</code>, its <code>toString</code> method will be called.
     * <p>
     * The <code>messageType</code> parameter is used by the Look and Feel to determine the icon to display. It can have
     * one of the following values:
     * <ul>
     * <li><code>ERROR_MESSAGE</code>
     * <li><code>INFORMATION_MESSAGE</code>
     * <li><code>WARNING_MESSAGE</code>
     * <li><code>QUESTION_MESSAGE</code>
     * <li><code>PLAIN_MESSAGE</code>
     * </ul>
     * 
     * @param message the <code>Object</code> to display
     * @param title the title string for the dialog
     * @param messageType the type of message to be displayed: <code>ERROR_MESSAGE</code>,
     *            <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or
     *            <code>PLAIN_MESSAGE</code>
     */
    public void showMessageDialog(Object message, String title, int messageType) {
        // Title and messageType replace the default "Message" title and information icon.
        JOptionPane.showMessageDialog(getParentComponent(), message, title, messageType);
    }

    /**
     * Brings up a dialog that displays a message with a specified icon.
     * 
     * @param message the <code>Object</code> to display
     * @param title the title string for the dialog
     * @param messageType the type of message to be displayed: <code>ERROR_MESSAGE</code>,
     *            <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or
     *            <code>PLAIN_MESSAGE</code>
     * @param icon the icon to display in the dialog
     */
    public void showMessageDialog(Object message, String title, int messageType, Icon icon) {
        // A null icon falls back to the icon for messageType.
        JOptionPane.showMessageDialog(getParentComponent(), message, title, messageType, icon);
    }

    /**
     * Brings up a dialog with a specified icon, where the initial choice is determined by the <code>initialValue
     * </code>
     * parameter and the number of choices is determined by the <code>optionType</code> parameter.
     * <p>
     * If <code>optionType</code> is <code>YES_NO_OPTION</code>, or <code>YES_NO_CANCEL_OPTION</code> and the <code>
     * options</code>
     * parameter is <code>null</code>, then the options are supplied by the look and feel.
     * <p>
     * The <code>messageType</code> parameter is primarily used to supply a default icon from the look and feel.
     * 
     * @param message the <code>Object</code> to display
     * @param title the title string for the dialog
     * @param optionType an integer designating the options available on the dialog: <code>YES_NO_OPTION</code>,
     *            <code>YES_NO_CANCEL_OPTION</code>, or <code>OK_CANCEL_OPTION</code>
     * @param messageType an integer designating the kind of message this is, primarily used to determine the icon from
     *            the pluggable Look and Feel: <code>ERROR_MESSAGE</code>, <code>INFORMATION_MESSAGE</code>,
     *            <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or <code>PLAIN_MESSAGE</code>
     * @param icon the icon to display in the dialog
     * @param options an array of objects indicating the possible choices the user can make; if the objects are
     *            components, they are rendered properly; non-<code>String</code> objects are rendered using their
     *            <code>toString</code> methods; if this parameter is <code>null</code>, the options are determined by
     *            the Look and Feel
     * @param initialValue the object that represents the default selection for the dialog
     * @return an integer indicating the option selected by the user
     */
    public int showOptionDialog(Object message, String title, int optionType, int messageType, Icon icon,
        Object[] options, Object initialValue) {
        // When options is given, the result is the index of the chosen entry in that array;
        // otherwise it is one of the standard option constants. CLOSED_OPTION means the window was
        // closed without a choice.
        return JOptionPane.showOptionDialog(getParentComponent(), message, title, optionType, messageType, icon,
            options, initialValue);
    }
}
