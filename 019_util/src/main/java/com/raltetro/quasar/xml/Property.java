package com.raltetro.quasar.xml;

import com.raltetro.quasar.lang.Keywords;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An attribute of an element, bound either to a field of the node class or to a setter (and the
 * getter of the same name) that takes the attribute's text. The set-methods return the property,
 * so registrations can be chained.
 */
public class Property {
    String mName;
    Field mField;
    String mSetter;
    Converter mConverter;
    /**
     * The value an absent attribute stands for. The parser does not store it: node classes start
     * their fields with it.
     */
    Object mDefault;
    boolean mKey;
    String mToolTipText;
    boolean mMandatory;
    Validator mValidator;

    Property(String name, Field field, String setter, Converter converter, Object defaultValue, boolean key) {
        mName = name;
        mField = field;
        mSetter = setter;
        mConverter = converter;
        mDefault = defaultValue;
        mKey = key;
    }

    public Property setToolTipText(String text) {
        mToolTipText = text;
        return this;
    }

    public Property setMandatory(boolean mandatory) {
        mMandatory = mandatory;
        return this;
    }

    public Property setValidator(Validator validator) {
        mValidator = validator;
        return this;
    }

    /**
     * A value is absent when it is null or empty text. An absent value is valid unless the
     * property is mandatory; a present one must satisfy the validator, if any.
     */
    public boolean isValid(Node node, Keywords args) {
        Object value = getValue(node);
        if (isAbsent(value))
            return !mMandatory;
        return mValidator == null || mValidator.isValid(node, value, args);
    }

    /**
     * Describes why the value of this property in node is invalid.
     */
    public String getErrorDescription(Node node) {
        if (isAbsent(getValue(node)))
            return "attribute \"" + mName + "\" is missing";
        return "attribute \"" + mName + "\" " + (mValidator != null ? mValidator.getErrorDescription() : "is invalid");
    }

    static boolean isAbsent(Object value) {
        return value == null || "".equals(value);
    }

    /**
     * Stores the attribute text (or a node, for a field of type Node) in node, through the
     * converter when there is one.
     */
    void setValue(Node node, Object value) throws Exception {
        if (mConverter != null)
            value = mConverter.read(value);
        if (mField != null) {
            mField.set(node, value);
            return;
        }
        Method setter = findSetter(node.getClass(), value);
        if (setter == null)
            throw new XMLException("no method " + mSetter + " in " + node.getClass().getName());
        try {
            setter.invoke(node, new Object[] { value });
        } catch (InvocationTargetException e) {
            Throwable target = e.getTargetException();
            throw target instanceof Exception ? (Exception) target : e;
        }
    }

    /**
     * Prefers a setter declared for the value's own class, so setX(String) wins over setX(Object).
     */
    Method findSetter(Class nodeClass, Object value) {
        Method[] methods = nodeClass.getMethods();
        Method result = null;
        for (int i = 0; i < methods.length; i++) {
            Class[] params = methods[i].getParameterTypes();
            if (methods[i].getName().equals(mSetter) && params.length == 1 && (value == null || params[0].isInstance(value))) {
                if (result == null || value != null && params[0] == value.getClass())
                    result = methods[i];
            }
        }
        return result;
    }

    /**
     * Reads the value back: the field, or the getter that matches the setter ("setSuper" gives
     * "getSuper"). Returns null when it cannot be read.
     */
    Object getValue(Node node) {
        try {
            if (mField != null)
                return mField.get(node);
            Method getter = node.getClass().getMethod("get" + mSetter.substring(3), new Class[0]);
            return getter.invoke(node, new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    boolean isNodeField() {
        return mField != null && Node.class.isAssignableFrom(mField.getType());
    }
}
