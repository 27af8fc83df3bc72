package com.raltetro.quasar.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Utility class to perform polymorphic dispatching to visitor pattern methods. <p> To use this class, you'll have to
 * register visitor methods. To do so, you do one of three things: <ol> <li>Name all your visitor methods "visit", or;
 * <li>Give all your visitor methods a common name and pass that to the {@link #Visitor(java.lang.String)}
 * constructor, or; <li>Call {@link #addVisitors(Object,java.lang.String)}</ol>
 */

public class Visitor {

    /**
     * Create a new <code>Visitor</code> instance that registers all the "visit" methods of this class for polymorphic
     * dispatch.
     */

    protected Visitor() {
        // Only public methods are found by getMethods, so visitor methods must be public to be
        // registered.
        addVisitors(this, "visit");
    }

    /**
     * Create a new <code>Visitor</code> instance that registers all the methods of the supplied object with the given
     * name for polymorphic dispatch.
     *
     * @param aObject an <code>Object</code> value
     */

    protected Visitor(Object aObject, String aName) {
        // A null object registers nothing, and every later visit then fails with "no applicable
        // method".
        if (null != aObject)
            addVisitors(aObject, aName);
    }

    /**
     * Create a new <code>Visitor</code> instance that registers all the methods of this class with the supplied name
     * for polymorphic dispatch.
     *
     * @param aName a <code>String</code> value
     */

    protected Visitor(String aName) {
        addVisitors(this, aName);
    }

    /**
     * Register all methods of the supplied object that have the given name.
     *
     * @param aObject an <code>Object</code> value
     * @param aName   a <code>String</code> value
     */

    protected void addVisitors(Object aObject, String aName) {
        // Registers every public method, inherited ones included, whose name equals aName. The
        // base visit(Object) is skipped because its declaring class is Visitor. A
        // SecurityException leaves nothing registered.
        Class clazz = aObject.getClass();

        try {
            Method[] methods = clazz.getMethods();
            ArrayList visitMethods = new ArrayList();

            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];

                // Without the declaring-class test, the default "visit" name would register
                // visit(Object) itself as a catch-all.
                if (method.getName().equals(aName)
                        && method.getDeclaringClass() != Visitor.class)
                    visitMethods.add(method);
            }

            // This marks the method set dirty, so it is relinked before the next lookup.
            this.mVisitors.addMethods(aObject, visitMethods);
        } catch (SecurityException e) {
        }
    }

    /**
     * Dispatch the object to the most specific visitor in the registered object set.
     *
     * @param aObject an <code>Object</code> value
     * @return an <code>Object</code> value
     */

    public Object visit(Object aObject) throws Throwable {
        Object result;
        // The argument goes into the single shared array that is passed to Method.invoke. A null
        // aObject throws NullPointerException at getClass().
        this.mParameter[0] = aObject;
        RegisteredMethod method = this.mVisitors.findApplicableMethod(aObject.getClass());

        try {
            result = method.invoke(this.mParameter);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the exception the visitor method
            // threw.
            throw e.getTargetException();
        }

        // Runs only after the visitor method returned normally.
        this.visited(aObject);
        return result;
    }

    protected RegisteredMethod findApplicableMethod(Class clazz)
            throws Exception {
        return this.mVisitors.findApplicableMethod(clazz);
    }

    /**
     * Override this method to provide additional post-visiting behavior on the object.
     *
     * @param aObject an <code>Object</code> value
     */

    public void visited(Object aObject) {
    }

    /**
     * Doubles as a cache from argument class to the resolved method, filled lazily by
     * findApplicableMethod.
     */
    static class SortedMethods extends HashMap {

        public SortedMethods(String aName) {
            super(5);
            this.mName = aName;
        }

        /**
         * Links each entry to the one before it in mMethods. For [A, B, C] this gives C to B to A,
         * and A has no next method.
         */
        void sortMethods() {
            ArrayList classes = new ArrayList(this.mMethods.size());

            for (int i = 0; i < this.mMethods.size(); i++)
                classes.add(((RegisteredMethod) this.mMethods.get(i)).getParameter());

            // The SortMethods instance is not kept. Only its effect on mMethods matters, because
            // lookup scans that list from the end.
            new SortMethods(this.mMethods, classes);
            if (this.mMethods.size() > 1) {
                RegisteredMethod prev = (RegisteredMethod) this.mMethods.get(this.mMethods.size() - 1);

                for (int i = this.mMethods.size() - 2; i >= 0; i--) {
                    RegisteredMethod current = (RegisteredMethod) this.mMethods.get(i);
                    prev.mNextApplicableMethod = current;
                    prev = current;
                }
            }

            // Lookups cached before the new methods came may no longer be the most specific.
            this.clear();
            this.mDirty = false;
        }

        public void addMethod(Object aObject, Method aMethod) {
            this.mMethods.add(new RegisteredMethod(aObject, aMethod));
            this.mDirty = true;
        }

        public void addMethods(Object aObject, AbstractList aList) {
            for (int i = 0; i < aList.size(); i++)
                addMethod(aObject, (Method) aList.get(i));
        }

        public RegisteredMethod findApplicableMethod(Class clazz)
                throws Exception {
            // Relinks only when methods were added since the last lookup.
            if (this.mDirty)
                this.sortMethods();

            // A cache hit skips the scan. Cached entries come from earlier scans.
            RegisteredMethod method = (RegisteredMethod) this.get(clazz);

            if (null == method) {
                // Scans from the last entry down, and the first method whose parameter type
                // accepts clazz wins. That result is then cached for clazz.
                for (int i = this.mMethods.size() - 1; i >= 0; i--) {
                    method = (RegisteredMethod) this.mMethods.get(i);
                    if (method.getParameter().isAssignableFrom(clazz)) {
                        this.put(clazz, method);
                        return method;
                    }
                }

                // Reached when no registered parameter type is assignable from clazz, including
                // when nothing is registered.
                throw new Exception("no applicable method");
            }

            return method;
        }

        boolean mDirty = false;
        AbstractList mMethods = new ArrayList();
        String mName;
    }

    protected static class RegisteredMethod {

        RegisteredMethod(Object aObject, Method aMethod) {
            this.mInstance = aObject;
            this.mMethod = aMethod;
        }

        /**
         * Only the first parameter is used, so a registered method must take at least one
         * parameter. Invocation passes exactly one argument.
         */
        protected Class getParameter() {
            return this.mMethod.getParameterTypes()[0];
        }

        public Object invoke(Object[] aObjectArray)
                throws IllegalAccessException, IllegalArgumentException,
                InvocationTargetException {
            return this.mMethod.invoke(this.mInstance, aObjectArray);
        }

        public RegisteredMethod getNextApplicableMethod() {
            return mNextApplicableMethod;
        }

        RegisteredMethod mNextApplicableMethod;
        Object mInstance;
        Method mMethod;
    }

    protected Object[] mParameter = new Object[1];
    protected SortedMethods mVisitors = new SortedMethods("visit");

}
