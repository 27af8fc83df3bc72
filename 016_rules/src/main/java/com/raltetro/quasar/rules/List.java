/*
 * Base term type for lists, sharing one empty-list instance.
 */
package com.raltetro.quasar.rules;

public abstract class List extends Term
{
	public static final NIL NIL = new NIL();
}
