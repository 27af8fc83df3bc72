package com.raltetro.quasar.view;

//==============================================================================
/**
 * User interface constants.
 */
public class UserInterfaceType
{
///////////////////////////////////////////////////////////////////////////////
// Constructor //
///////////////
	/**
	 * Construct a user interface type.
	 */
	protected UserInterfaceType()
	{
	}

///////////////////////////////////////////////////////////////////////////////
// Operations //
//////////////
	/**
	 * Unique string representation of the object.
	 *
	 * @return	a non localized representation of the object.
	 */
	public final String toString()
	{
		// This is an identity test against SWING. Every other instance, including ones from
		// subclasses, prints "Wings".
		return this == SWING ? "Swing" : "Wings";
	}

///////////////////////////////////////////////////////////////////////////////
// Constants //
/////////////
	/**
	 * Swing user interface type.
	 */
	public static final UserInterfaceType SWING = new UserInterfaceType();

	/**
	 * Wings user interface type.
	 */
	public static final UserInterfaceType WINGS = new UserInterfaceType();
}
