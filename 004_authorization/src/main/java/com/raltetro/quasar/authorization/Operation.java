package com.raltetro.quasar.authorization;

import com.raltetro.quasar.util.AbstractNamedObject;
import com.raltetro.quasar.util.LocalizedString;

/**
 * An operation is a specific trigger event for an accessible object. One accessible
 * object can define several operations. Access restrictions in permissions and
 * permission proxies use operations.
 * <P>
 */
public class Operation extends AbstractNamedObject
{
    /**
     * Predefined READ operation that allows read access to a protected object.
     */
    public static final Operation READ = new Operation("READ");

    /**
     * Predefined WRITE operation that allows write access to a protected object.
     */
    public static final Operation WRITE = new Operation("WRITE");

    /**
     * Predefined EXECUTE operation that allows execution of interface and
     * additional methods of a protected object.
     */
    public static final Operation EXECUTE = new Operation("EXECUTE");

    /**
     * Predefined DELETE operation that allows to delete a protected object.
     */
    public static final Operation DELETE = new Operation("DELETE");

    /**
     * Predefined CREATE operation that allows to create a new protected object.
     */
    public static final Operation CREATE = new Operation("CREATE");

    /**
     * Predefined REFERENCE operation that allows to reference a protected object
     * when setting a value to a reference type field.
     */
    public static final Operation REFERENCE = new Operation("REFERENCE");

    /**
     * Gives the array of predefined type objects.
     * @return the array of predefined operations
     */
    public static final Operation[] getPredefinedOperations()
    {
        // A new array is built on every call, so callers may reorder or overwrite it without
        // affecting later calls. The elements are the shared constants, listed alphabetically.
        Operation[] predefined =
        {
            CREATE,
            DELETE,
            EXECUTE,
            READ,
            REFERENCE,
            WRITE
        };
        return predefined;
    }

    /**
     * Constructs an operation with the specified name, label and documentation.
     * <P>
     * @param name the name (identifier) of the operation
     * @param label the display name of the operation
     * @param documentation a documentation describing this operation
     */
    public Operation(String name, LocalizedString label, LocalizedString documentation)
    {
        super(name, label, documentation);
    }

    /**
     * Constructs an operation with the specified name, label and documentation.
     * <P>
     * @param name the name (identifier) of the operation
     * @param label the display name of the operation
     * @param documentation a documentation describing this operation
     */
    public Operation(String name, String label, String documentation)
    {
        super(name, label, documentation);
    }

    /**
     * Constructs an operation with the specified name and empty label and documentation strings.
     * <P>
     * @param name the name (identifier) of the operation
     */
    public Operation(String name)
    {
        super(name, "", "");
    }

    /**
     * Returns the name of the operation as string representation.
     * <P>
     * @return the name of the operation
     */
    public String toString()
    {
        // Returns the bare name, so "READ" prints as READ with no "name: " prefix.
        return getName();
    }

    /**
     * Two operations are considered equal if they have the same name (ignoring cases).
     * <P>
     * @param object another access operation to compare
     * @return <code>true</code> if this operation  is equal to the other operation
     */
    public boolean equals(Object object)
    {
        if (object == this) return true;
        if (object == null || object.getClass() != this.getClass()) return false;
        Operation theOperation = (Operation)object;
        // Names compare ignoring case, so new Operation("read") equals READ. The exact class check
        // keeps a subclass with the same name unequal.
        return getName().equalsIgnoreCase(theOperation.getName());
    }

    /**
     * When hash codes of two objects are equals we can't know for sure whether
     * objects are equals. We have to use equals() method in these cases. On the
     * other hand these type of operations are optimal, when two hash codes are
     * not equal that means absolutely that objects are not equals. We can divide
     * this way into smaller sets the objects, in which the requested element
     * can be found. The hash code of an operation is the hash code of its
     * lower-cased name.
     * <P>
     * @return the hash code of the operation
     */
    public int hashCode()
    {
        // Lowercasing keeps hashCode consistent with the case-insensitive equals: "Read" and
        // "READ" both hash as "read".
        return getName().toLowerCase().hashCode();
    }
}
