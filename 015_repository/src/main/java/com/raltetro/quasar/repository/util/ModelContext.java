package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.xml.Node;

/**
 * Marks a condition or error context. Every "special" condition needs some context to
 * be handled correctly.
 * This may be some keyword, a file and line position or a node...
 */
public interface ModelContext 
{
	/**
	 * Null when no context is known, as the message-only constructors leave it.
	 */
	public Node getContext ();
	public void setContext (Node aContext);
}
