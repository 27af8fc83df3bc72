/*
 * Names the four commands; the dialog registers them under these strings and the presentation
 * looks them up by the same strings.
 */
package com.raltetro.quasar.client.showcase.swing.actions.commands;

public interface CommandNames {
    public static final String CHANGE_ALL_EVENT = "ChangeAll";

    public static final String CHANGE_TO_MY_EVENT = "ChangeToMy";

    public static final String LOCK_EVENT = "Lock";

    public static final String UNLOCK_EVENT = "Unlock";

}
