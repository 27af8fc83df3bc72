/*
 * Holds a message and an optional XML node as its context, and toString returns only the message.
 * The one-argument constructor leaves the context null until setContext is called.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.xml.Node;

public class Warning implements ModelContext {
    private Node mContext;
    private String mMessage;
    
    public Warning(String mMess) {
	this (mMess, null);
    }

    public Warning(String mMess, Node context) {
	mMessage = mMess;
	mContext = context;
    }
    
    public Node getContext() {
	return mContext;
    }
    
    public void setContext(Node context) {
	mContext = context;
    }
    
    public String toString() {
	return mMessage;
    }
}
