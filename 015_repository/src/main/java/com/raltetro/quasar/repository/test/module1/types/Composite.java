package com.raltetro.quasar.repository.test.module1.types;

/**
 * A value of two parts, kept by a structure mapping in two columns: the module1 pool maps
 * <code>composite.text</code> and <code>composite.number</code> of CompositeAttributeTypeEntity.
 */
public class Composite
{

    String text;

    Integer number;

    /**
     * Used by the structure mapping, which then sets the fields.
     */
    public Composite() {
    }

    public Composite(String text, Integer number) {
        this.text = text;
        this.number = number;
    }

    public boolean equals(Object object) {
        if (!(object instanceof Composite)) {
            return false;
        }
        Composite other = (Composite) object;
        return (text == null ? other.text == null : text.equals(other.text))
            && (number == null ? other.number == null : number.equals(other.number));
    }

    public int hashCode() {
        return (text == null ? 0 : text.hashCode()) ^ (number == null ? 0 : number.hashCode());
    }

    public String toString() {
        return "(" + text + ", " + number + ")";
    }
}
