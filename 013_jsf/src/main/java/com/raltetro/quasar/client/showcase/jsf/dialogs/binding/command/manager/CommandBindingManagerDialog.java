/*
 * Color switcher whose three commands go through a GenericCommandManager, each bound to a method
 * on this class and to a boolean state. init builds the manager, registers the commands, then
 * exposes this bean under DATA and the manager under COMMAND. Whatever color is current, its own
 * state is false and the other two are true, so the starting red matches what changeToRed sets.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.binding.command.manager;

import com.raltetro.quasar.client.core.commands.GenericCommandManager;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.states.MutableBooleanState;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.jsf.commands.adapters.CommandManagerResolver;

public class CommandBindingManagerDialog extends AbstractFeature {

    private String color;

    /**
     * Created fresh in init; it holds the three registrations and is what the COMMAND keyword
     * resolves to.
     */
    private GenericCommandManager commandManager;

    /**
     * Passed to registerCommand with the "red" command; the changeTo methods keep exactly one of
     * the three states false, the one for the current color.
     */
    private MutableBooleanState buttonRedState;

    private MutableBooleanState buttonBlueState;

    private MutableBooleanState buttonGreenState;

    /**
     * getter for color
     * 
     * @return current color
     */
    public String getColor() {

        return color;
    }

    /**
     * Initializes the module
     */
    protected void init() {

        // Starts at red, which is why buttonRedState starts false and the other two true.
        color = "red";

        commandManager = new GenericCommandManager();

        buttonRedState = new MutableBooleanState(false);
        buttonBlueState = new MutableBooleanState(true);
        buttonGreenState = new MutableBooleanState(true);

        // The third argument names the target method as a string, so renaming a changeTo method
        // means updating the matching string here.
        commandManager.registerCommand("red", this, "changeToRed",
                buttonRedState);
        commandManager.registerCommand("blue", this, "changeToBlue",
                buttonBlueState);
        commandManager.registerCommand("green", this, "changeToGreen",
                buttonGreenState);

        KeywordResolverFeature resolver = (KeywordResolverFeature) getDialogControl()
                .requireFeature(KeywordResolverFeature.class);

        // Only DATA and COMMAND are registered; getColor is read through DATA.
        resolver.registerKeywordResolver("DATA",
                new BeanResolver("DATA", this));
        resolver.registerKeywordResolver("COMMAND",
                new CommandManagerResolver("COMMAND", commandManager));
    }

    /**
     * Disposes
     */
    public void dispose() throws DisposeException {

    }

    /**
     * Changes Color to red
     */
    public void changeToRed() {

        // Example: after changeToRed the states are red false, blue true, green true, the same as
        // right after init.
        color = "red";
        buttonRedState.setValue(false);
        buttonBlueState.setValue(true);
        buttonGreenState.setValue(true);
    }

    /**
     * Changes Color to blue
     */
    public void changeToBlue() {

        color = "blue";
        buttonBlueState.setValue(false);
        buttonRedState.setValue(true);
        buttonGreenState.setValue(true);
    }

    /**
     * Changes Color to green
     */
    public void changeToGreen() {

        color = "green";
        buttonGreenState.setValue(false);
        buttonRedState.setValue(true);
        buttonBlueState.setValue(true);
    }

}
