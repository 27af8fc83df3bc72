/*
 * Holds an Address that the dialog's commands edit, and exposes it through a lazily made value
 * holder. init creates the address, registers four commands with a new command manager, and then
 * hooks isMyState to the holder. Each command's condition combines lockState and, for
 * change-to-My, also isMyState. Each field toggle mutates the address in place and pushes it back
 * into the holder. The holder then notifies its listeners, including isMyState, so conditions that
 * depend on it are evaluated again.
 */
package com.raltetro.quasar.client.showcase.swing.actions.commands;

import com.raltetro.quasar.client.core.commands.GenericCommandManager;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.CommandManagerFeature;
import com.raltetro.quasar.client.core.states.ANDBooleanState;
import com.raltetro.quasar.client.core.states.AbstractState;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.core.states.MutableBooleanState;
import com.raltetro.quasar.client.showcase.data.Address;
import com.raltetro.util.model.ValueHolder;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommandCallDialog extends AbstractFeature {
    private Address data;

    private ValueHolder dataValueHolder;

    /**
     * Condition that is true only while all four address fields start with "My"; it reads data
     * afresh on every query.
     */
    private CheckMyState isMyState = new CheckMyState(this);

    /**
     * Shared by all four command conditions; only lock and unlock change it.
     */
    private MutableBooleanState lockState = new MutableBooleanState();

    protected void init() {
        // Must run before the first getAdressValueHolder call, since that call stores whatever
        // data holds at that moment; zip code "00000" means the address does not start out
        // all-"My".
        data = new Address("My Street", "My City", "00000", "My Country");
        GenericCommandManager processor = new GenericCommandManager();
        // Each registration names its target method by a string; the unlock condition pairs
        // lockState with true where the other three pass false, so unlock is set up opposite to
        // the rest.
        processor.registerCommand(CommandNames.CHANGE_ALL_EVENT, this,
                "changeAll", ANDBooleanState.create("changeAllEnabled",
                        lockState, false));
        processor.registerCommand(CommandNames.CHANGE_TO_MY_EVENT, this,
                "changeToMy", ANDBooleanState.create("changeToMyEnabled",
                        lockState, false, isMyState, false));
        processor.registerCommand(CommandNames.LOCK_EVENT, this, "lock",
                ANDBooleanState.create("lockEnabled", lockState, false));
        processor.registerCommand(CommandNames.UNLOCK_EVENT, this, "unlock",
                ANDBooleanState.create("unlockEnabled", lockState, true));
        getCommandManagerFeature().setCommandManager(processor);
        // Without this listener isMyState would never fire, and the change-to-My condition would
        // not be evaluated again after edits.
        getAdressValueHolder().addChangeListener(isMyState);
    }

    protected void dispose() throws DisposeException {
        /* nothing to do */
    }

    public ValueHolder getAdressValueHolder() {
        // Created on first use and holding the same Address instance that the toggle methods later
        // mutate.
        if (dataValueHolder == null) {
            dataValueHolder = new ValueHolder();
            dataValueHolder.setValue(data);
        }
        return dataValueHolder;
    }

    public void lock() {
        lockState.setValue(true);
    }

    public void unlock() {
        lockState.setValue(false);
    }

    /**
     * Toggles only fields not yet starting with "My", so fields already at "My" stay; from the
     * initial address only the zip code changes, to "My ZipCode". Each toggle notifies the holder
     * on its own, so up to four notifications follow.
     */
    public void changeToMy() {
        if (!data.getStreet().startsWith("My"))
            performActionChangeStreet();
        if (!data.getCity().startsWith("My"))
            performActionChangeCity();
        if (!data.getCountry().startsWith("My"))
            performActionChangeCountry();
        if (!data.getZipCode().startsWith("My"))
            performActionChangeZipCode();
    }

    /**
     * Flips every field whatever its value, so the initial address becomes Your Street, Your City,
     * My ZipCode, Your Country.
     */
    public void changeAll() {
        performActionChangeCity();
        performActionChangeCountry();
        performActionChangeStreet();
        performActionChangeZipCode();
    }

    public boolean checkMy() {
        return (data.getStreet().startsWith("My")
                && data.getCity().startsWith("My")
                && data.getCountry().startsWith("My") && data.getZipCode()
                .startsWith("My"));
    }

    /**
     * Each toggle checks the prefix, writes the opposite fixed text, then hands the mutated
     * instance back through setValueForced so listeners learn of the change.
     */
    public void performActionChangeStreet() {
        if (data.getStreet().startsWith("My"))
            data.setStreet("Your Street");
        else
            data.setStreet("My Street");
        this.getAdressValueHolder().setValueForced(data);
    }

    public void performActionChangeCity() {
        if (data.getCity().startsWith("My"))
            data.setCity("Your City");
        else
            data.setCity("My City");
        this.getAdressValueHolder().setValueForced(data);
    }

    public void performActionChangeZipCode() {
        if (data.getZipCode().startsWith("My"))
            data.setZipCode("Your ZipCode");
        else
            data.setZipCode("My ZipCode");
        this.getAdressValueHolder().setValueForced(data);
    }

    public void performActionChangeCountry() {
        if (data.getCountry().startsWith("My"))
            data.setCountry("Your Country");
        else
            data.setCountry("My Country");
        this.getAdressValueHolder().setValueForced(data);
    }

    private CommandManagerFeature getCommandManagerFeature() {
        return (CommandManagerFeature) getDialogControl().requireFeature(
                CommandManagerFeature.class);
    }

    /**
     * Adapts checkMy to a boolean state: its value is computed on demand, and stateChanged relays
     * holder changes as its own state change.
     */
    private static class CheckMyState extends AbstractState implements
            BooleanState, ChangeListener {
        private final CommandCallDialog commandCallDialog;

        public CheckMyState(CommandCallDialog commandCallDialog) {
            this.commandCallDialog = commandCallDialog;
        }

        public Object getValue() {
            return isValueTrue() ? Boolean.TRUE : Boolean.FALSE;
        }

        public boolean isValueTrue() {
            return commandCallDialog.checkMy();
        }

        public void stateChanged(ChangeEvent event) {
            this.fireStateChanged();
        }
    }
}
