package com.raltetro.quasar.authorization.model;

import com.raltetro.quasar.util.Assertion;

/**
 * Name and type are fixed at construction; only the value may change. Equality ignores the value.
 */
public final class RestrictionParameter {

    /** Creates a new RestrictionParameter with the given characteristics. */
    public RestrictionParameter (String parameterName, Class parameterType, Object parameterValue) {
        Assertion.checkNotNull (parameterName, "parameterName");
        Assertion.checkNotNull (parameterType, "parameterType");
        Assertion.checkNotNull (parameterValue, "parameterValue");

        // Keeps its own String instance rather than the caller's reference.
        mName = new String (parameterName);
        mType = parameterType;
        mValue = parameterValue;
    }

    /** Returns the name of this parameter. */
    public final String getName () {
        return mName;
    }

    /** Returns the type of this parameter. */
    public final Class getType () {
        return mType;
    }

    /** Returns the value of this parameter. */
    public Object getValue () {
        return mValue;
    }

    /** Sets the value of this parameter. */
    public void setValue (Object newValue) {
        Assertion.checkNotNull (newValue, "newValue");
        // The exact class is required, so an instance of a subclass of mType is rejected.
        Assertion.check (newValue.getClass () == mType, "newValue.getClass() == mType");
        mValue = newValue;
    }

    /** Returns a String representation for this parameter. */
    public String toString () {
        return new StringBuffer ().append ("name: ").append (mName).append (", type: ").append (mType).append (", value:").append (mValue).toString ();
    }

  /** Implementation */
  public boolean equals(final Object other)
  {
    if (other == this)
    {
      return true;
    } else if (other == null
               ||
               other.getClass() != this.getClass())
    {
      return false;
    } else
    {
      // Only name and type count, so parameters differing just in value are equal. This keeps
      // hashCode stable across setValue.
      return (this.getName().equals(((RestrictionParameter)other).getName())
              &&
              this.getType().equals(((RestrictionParameter)other).getType()));
    }
  } // end of equals

  /** Implementation */
  public int hashCode()
  {
    return this.getName().hashCode() + this.getType().hashCode();
  } // end of hashCode



    /** This instance variable holds the name of this parameter. */
    private final String mName;

    /** This instance variable holds the type of this parameter. */
    private final Class mType;

    /** This instance variable holds the value of this parameter. */
    private Object mValue;
}
