package com.raltetro.quasar.rules;

/** A Fact contains an object.
*/
public class ObjectFact implements Fact
{
	private final Object object;
	private final int hashCode;

/** Constructs a new Fact based on an object.
 * @param object The inner object. It should implement the hashCode() and equals() methods.
*/
	public ObjectFact (Object object)
	{
		this.object = object;
		// A null object is allowed and hashes to 0. The hash is taken once, so the object's hash
		// must not change.
		hashCode = object == null ? 0 : object.hashCode();
	}

/** Returns the object contained in this Fact.
 * @return the object contained in this Fact.
*/
	public final Object getObject ()
	{
		return object;
	}

	public boolean equals (Object fact)
	{
		if (fact == this) {
			return true;
		}
		if (fact == null || fact.getClass() != getClass()) {
			return false;
		}
		Object anObject = ((ObjectFact)fact).object;
		// When one side is null, the equals of the non-null side decides.
		return object == anObject ? true :
			object != null ? object.equals(anObject) : anObject.equals(object);
	}

	public int hashCode ()
	{
		return hashCode;
	}

	public String toString ()
	{
		return object == null ? "null" : object.toString();
	}
}
