/*
 * Unchecked exception that gathers several message and cause entries, so one dispose failure can
 * report many. Each constructor with arguments records them as the first entry, and the add
 * methods append more in order. getMessage adds an entry count when there is more than one. Both
 * printStackTrace overloads print the standard trace and then each entry, numbered from 0.
 */
package com.raltetro.quasar.client.core.common;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class DisposeException extends RuntimeException {//NOSONAR

    private static final long serialVersionUID = -8411191932349538848L;

    /**
     * A message and cause pair; either part may be null, and printing picks a layout from which
     * parts are set.
     */
    public static class MessageAndCause {
        
        private String message;
        private Throwable cause;
        
        protected MessageAndCause(String message, Throwable cause) {
            this.message = message;
            this.cause = cause;
        }
        
        public Throwable getCause() {
            return this.cause;
        }
        
        public String getMessage() {
            return this.message;
        }
        
    }
    
    /**
     * Created on the first add; null means no entries, which getMessagesAndCauses reports as an
     * empty array.
     */
    private List messagesAndCauses;
    
    /**
     * Records no entry, so the list stays null until something is added.
     */
    public DisposeException() {
        super();
    }
    
    public DisposeException(String message) {
        super(message);
        addMessage(message);
    }
    
    /**
     * Throwable(cause) sets the superclass message to cause.toString(); the cause is also stored
     * as an entry with a null message.
     */
    public DisposeException(Throwable cause) {
        super(cause);
        addCause(cause);
    }
    
    public DisposeException(String message, Throwable cause) {
        super(message, cause);
        addMessageAndCause(message, cause);
    }
    
    public void addMessageAndCause(String message, Throwable cause) {
        if(this.messagesAndCauses == null) {
            this.messagesAndCauses = new ArrayList();
        }
        this.messagesAndCauses.add(new MessageAndCause(message, cause));
    }
    
    /**
     * Entries are appended as given, nulls included; a null array throws NullPointerException at
     * its length.
     */
    public void addMessageAndCauses(MessageAndCause[] messagesAndCauses) {
        if(this.messagesAndCauses == null) {
            this.messagesAndCauses = new ArrayList();
        }
        for(int i = 0; i < messagesAndCauses.length; i++) {
            this.messagesAndCauses.add(messagesAndCauses[i]);
        }
    }
    
    public void addCause(Throwable cause) {
        if(this.messagesAndCauses == null) {
            this.messagesAndCauses = new ArrayList();
        }
        this.messagesAndCauses.add(new MessageAndCause(null, cause));
    }
    
    public void addMessage(String message) {
        if(this.messagesAndCauses == null) {
            this.messagesAndCauses = new ArrayList();
        }
        this.messagesAndCauses.add(new MessageAndCause(message, null));
    }
    
    public MessageAndCause[] getMessagesAndCauses() {
        if(this.messagesAndCauses == null) {
            return new MessageAndCause[0];
        }
        // Returns a new array each call, so changing it does not change the stored list.
        return (MessageAndCause[]) this.messagesAndCauses.toArray(new MessageAndCause[this.messagesAndCauses.size()]);
    }
    
    public String getMessage() {
        // E.g. new DisposeException("close failed") plus one addCause gives two entries and "close
        // failed (2 reasons included)"; with no constructor message the prefix is "null".
        if(this.messagesAndCauses == null || this.messagesAndCauses.size() <= 1) {
            return super.getMessage();
        } else {
            return super.getMessage()
                + " ("
                + this.messagesAndCauses.size()
                + " reasons included)";
        }
    }
    
    public void printStackTrace(PrintStream s) {
        // The standard trace already shows any constructor cause; the loop then prints every
        // stored entry.
        super.printStackTrace(s);
        if(this.messagesAndCauses != null) {
            for(int i = 0; i < this.messagesAndCauses.size(); i++) {
                MessageAndCause messageAndCause = (MessageAndCause) this.messagesAndCauses.get(i);
                // With both parts set, "Cause i: message" is printed without a line break, so the
                // cause's trace starts on the same line.
                if(messageAndCause.getMessage() != null && messageAndCause.getCause() != null ) {
                    s.print(new StringBuffer("Cause ")
                        .append(i)
                        .append(": ")
                        .append(messageAndCause.getMessage())
                        .toString());
                    messageAndCause.getCause().printStackTrace(s);
                } else {
                    if(messageAndCause.getMessage() != null) {
                        s.println(new StringBuffer("Message ")
                            .append(i)
                            .append(": ")
                            .append(messageAndCause.getMessage())
                            .toString());
                    } else if (messageAndCause.getCause() != null) {
                        s.print(new StringBuffer("Cause ")
                            .append(i)
                            .append(": ")
                            .toString());
                        messageAndCause.getCause().printStackTrace(s);
                    } else {
                        // An entry with neither part set prints only "Cause i unspecified".
                        s.println(new StringBuffer("Cause ")
                            .append(i)
                            .append(" unspecified")
                            .toString());
                    }
                }
            }
        }
    }
    
    public void printStackTrace(PrintWriter s) {
        // Same layout as the PrintStream overload, written to a PrintWriter.
        super.printStackTrace(s);
        if(this.messagesAndCauses != null) {
            for(int i = 0; i < this.messagesAndCauses.size(); i++) {
                MessageAndCause messageAndCause = (MessageAndCause) this.messagesAndCauses.get(i);
                if(messageAndCause.getMessage() != null && messageAndCause.getCause() != null ) {
                    s.print(new StringBuffer("Cause ")
                        .append(i)
                        .append(": ")
                        .append(messageAndCause.getMessage())
                        .toString());
                    messageAndCause.getCause().printStackTrace(s);
                } else {
                    if(messageAndCause.getMessage() != null) {
                        s.println(new StringBuffer("Message ")
                            .append(i)
                            .append(": ")
                            .append(messageAndCause.getMessage())
                            .toString());
                    } else if (messageAndCause.getCause() != null) {
                        s.print(new StringBuffer("Cause ")
                            .append(i)
                            .append(": ")
                            .toString());
                        messageAndCause.getCause().printStackTrace(s);
                    } else {
                        s.println(new StringBuffer("Cause ")
                            .append(i)
                            .append(" unspecified")
                            .toString());
                    }
                }
            }
        }
    }
    
}
