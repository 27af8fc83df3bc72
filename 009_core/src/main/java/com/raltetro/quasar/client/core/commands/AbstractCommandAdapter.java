/*
 * Base for adapters that bind a named object to a Command: it keeps the name and the command, and
 * subclasses run the command through executeCommand.
 */
package com.raltetro.quasar.client.core.commands;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

public abstract class AbstractCommandAdapter implements CommandAdapter, Disposable {

    private String name = null;

    private Command command = null;

    public AbstractCommandAdapter() {
        super();
        // The default name is the simple class name, then "@", then the identity hash, e.g. a
        // class a.b.MenuAdapter with identity hash 1234 gets "MenuAdapter@1234".
        this.name = new StringBuffer(getClassName(getClass()))
            .append("@")
            .append(System.identityHashCode(this))
            .toString();
    }
    
    public AbstractCommandAdapter(String name) {
        // Chaining to the default constructor first builds the generated name, which setName then
        // replaces; a null name is rejected there.
        this();
        setName(name);
    }


    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        ArgumentChecker.checkNotNull(name, "A state cannot have a null name.");
        this.name = name;
    }
    
    public Command getCommand() {
        return this.command;
    }
    
    public void setCommand(Command command) {
        synchronized(this) {
            this.command = command;
        }
    }

    protected final void executeCommand() {
        // Throws NullPointerException if no command has been set.
        this.command.execute();
    }
    
    private static String getClassName(Class cls) {
        String cln = cls.getName();
        int idx = cln.lastIndexOf('.');
        // A class in the default package has no dot, so its full name is used as is.
        if(idx < 0) {
            return cln;
        }
        return cln.substring(idx+1);
    }

}
