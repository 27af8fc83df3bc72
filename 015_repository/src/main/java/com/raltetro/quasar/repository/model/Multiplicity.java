/*
 * Describes how many related objects an association allows, as three flags, and maps these onto
 * the persistence layer's Multiplicity values. Six shared constants are defined, and
 * getMultiplicity tells them apart by identity, not by their flags.
 */
package com.raltetro.quasar.repository.model;

import com.raltetro.quasar.util.Assertion;

public class Multiplicity
{
	public static final Multiplicity ONE = new Multiplicity(true, false, false);
	public static final Multiplicity R_ONE = new Multiplicity(true, false, true);
	public static final Multiplicity ZERO_OR_ONE = new Multiplicity(true, true, false);
	public static final Multiplicity R_ZERO_OR_ONE = new Multiplicity(true, true, true);
	public static final Multiplicity MANY = new Multiplicity(false, false, false);
	public static final Multiplicity ZERO_OR_MANY = new Multiplicity(false, true, false);
	
	/**
	 * mSingle true means at most one and false means many; mConditional allows zero; mReferencing
	 * marks the R variants.
	 */
	boolean mSingle;
	boolean mReferencing = false;
	boolean mConditional = false;
	
	Multiplicity(boolean single, boolean conditional, boolean isReferencing)
	{
		mSingle = single;
		mConditional = conditional;
		mReferencing = isReferencing;
	}
	
	public boolean isSingle()
	{
		return mSingle;
	}
	
	public boolean isConditional()
	{
		return mConditional;
	}
	
	public boolean isReferencing()
	{
		return mReferencing;
	}
	
	/**
	 * Builds text such as "R0,1" for R_ZERO_OR_ONE, "0,N" for ZERO_OR_MANY and "1" for ONE.
	 */
	public String toString()
	{
		return((isReferencing() ? "R" : "") +
			   (isConditional() ? "0," : "") +
			   (isSingle() ? "1" : "N"));
	}
	
	/**
	 * The R variants map to the same persistence value as their plain counterparts, so the
	 * referencing flag is dropped; any instance other than the six constants reaches
	 * Assertion.fail.
	 */
	public com.raltetro.quasar.persistence.Multiplicity getMultiplicity()
	{
		if (this == ONE || this == R_ONE)
			return com.raltetro.quasar.persistence.Multiplicity.ONE;
		else if (this == ZERO_OR_ONE || this == R_ZERO_OR_ONE)
			return com.raltetro.quasar.persistence.Multiplicity.ZERO_OR_ONE;
		else if (this == MANY)
			return com.raltetro.quasar.persistence.Multiplicity.MANY;
		else if (this == ZERO_OR_MANY)
			return com.raltetro.quasar.persistence.Multiplicity.ZERO_OR_MANY;
		else
			Assertion.fail("panic");
		
		return null;
	}
}
