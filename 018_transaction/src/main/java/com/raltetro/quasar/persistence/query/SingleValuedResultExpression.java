package com.raltetro.quasar.persistence.query;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.Persistent;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An object of a class ("this" or a class of its own), or the value reached from one through
 * a property. A step made with getAllowingNull yields null where there is no value, like an
 * outer join; a step made with get drops the row.
 */
public class SingleValuedResultExpression extends ResultExpression {

    private final SingleValuedResultExpression mParent;
    private final String mProperty;
    private final Class mRootClass;
    private final boolean mAllowingNull;

    /**
     * Makes a root expression: the objects of <code>rootClass</code>, or "this" if null.
     */
    public SingleValuedResultExpression(Class rootClass) {
        this(null, null, rootClass, false);
    }

    private SingleValuedResultExpression(SingleValuedResultExpression parent, String property,
                                         Class rootClass, boolean allowingNull) {
        mParent = parent;
        mProperty = property;
        mRootClass = rootClass;
        mAllowingNull = allowingNull;
    }

    public SingleValuedResultExpression get(String property) {
        return new SingleValuedResultExpression(this, property, null, false);
    }

    public SingleValuedResultExpression getAllowingNull(String property) {
        return new SingleValuedResultExpression(this, property, null, true);
    }

    public SingleValuedResultExpression getParent() {
        return mParent;
    }

    public Class getRootClass() {
        return mRootClass;
    }

    public boolean isAllowingNull() {
        return mAllowingNull;
    }

    /**
     * Returns the values this step reaches from one value of its parent.
     */
    public List navigate(Object from) throws PersistenceException {
        ArrayList result = new ArrayList();
        if (from instanceof Persistent) {
            TypeDescriptor type = ((Persistent) from).getTypeModel();
            Object value = type.getPropertyModel(mProperty).getValue((Persistent) from);
            if (value instanceof Collection) {
                result.addAll((Collection) value);
            } else if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Returns the values this expression has for a root object.
     */
    List evaluate(Object root) throws PersistenceException {
        if (mParent == null) {
            ArrayList result = new ArrayList();
            result.add(root);
            return result;
        }
        ArrayList result = new ArrayList();
        List from = mParent.evaluate(root);
        for (int i = 0; i < from.size(); i++) {
            result.addAll(navigate(from.get(i)));
        }
        return result;
    }

    /**
     * Holds where this expression has a value equal to <code>value</code>; "?" and "?n" stand
     * for parameters.
     */
    public PredicateExpression equal(Object value) {
        return new Comparison(this, value, false);
    }

    /**
     * Holds where this expression has a text matching the SQL pattern <code>pattern</code>
     * (% for any text, _ for one character); "?" and "?n" stand for parameters.
     */
    public PredicateExpression like(String pattern) {
        return new Comparison(this, pattern, true);
    }

    static boolean equalValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        if (a instanceof AbstractPersistent || b instanceof AbstractPersistent) {
            return a.equals(b);
        }
        return a.equals(b) || a.toString().equals(b.toString());
    }

    static boolean matches(String text, String pattern) {
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.DOTALL)
            .matcher(text).matches();
    }

    private static final class Comparison extends PredicateExpression {
        private final SingleValuedResultExpression mExpression;
        private final Object mValue;
        private final boolean mLike;
        private int mParameter = -1;

        Comparison(SingleValuedResultExpression expression, Object value, boolean like) {
            mExpression = expression;
            mValue = value;
            mLike = like;
            if (value instanceof String && ((String) value).startsWith("?")
                && ((String) value).length() > 1) {
                mParameter = Integer.parseInt(((String) value).substring(1)) - 1;
            }
        }

        public int numberParameters(int next) {
            if ("?".equals(mValue)) {
                mParameter = next++;
            }
            return next;
        }

        public boolean evaluate(Object root, Object[] parameters) throws PersistenceException {
            Object operand = mParameter >= 0 ? parameters[mParameter] : mValue;
            List values = mExpression.evaluate(root);
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);
                if (mLike ? value != null && operand != null
                            && matches(value.toString(), operand.toString())
                          : equalValues(value, operand)) {
                    return true;
                }
            }
            return false;
        }
    }
}
