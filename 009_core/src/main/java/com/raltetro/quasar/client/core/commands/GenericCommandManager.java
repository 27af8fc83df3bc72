/*
 * Registers commands whose action is a public no-argument method called by reflection. The
 * name-based overloads resolve a Method and delegate to the Method overload. That overload checks
 * the method against the target and wraps both in a GenericRunnable, which is handed to the
 * inherited registry. Running the command invokes the method and rethrows whatever it throws as an
 * unchecked exception.
 */
package com.raltetro.quasar.client.core.commands;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.core.states.ConstantBooleanState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class GenericCommandManager extends RunnableCommandManager {
    
    private static Object[] EMPTY_OBJECT_ARRAY = new Object[] {};
    private static Class[] EMPTY_CLASS_ARRAY = new Class[] {};
    
    /**
     * Holds the target (null for a static method) and the method; each run calls the method once
     * with no arguments.
     */
    private static class GenericRunnable implements Runnable {
        private Object target;
        private Method method;
        public GenericRunnable(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
        public void run() {
            try {
                // The empty argument array matches the zero-parameter check made at registration.
                this.method.invoke(this.target, EMPTY_OBJECT_ARRAY);
                
            } catch (IllegalAccessException e) {
                IllegalArgumentException iae = new IllegalArgumentException("Illegal command method specified .");
                iae.initCause(e);
                throw iae;
                
            } catch (InvocationTargetException e) {
                // Unwrapping makes callers see the method's own Error or RuntimeException; a
                // checked exception is wrapped in a RuntimeException with it as cause.
                if(e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                } else if(e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                } else {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
    
    public synchronized void registerCommand(String commandId, Object target, Method method, BooleanState enabledBooleanState) {
        
        ArgumentChecker.checkNotNull(commandId, "command id");
        ArgumentChecker.checkNotNull(method, "Method");
        // Only zero-parameter methods are allowed, since run passes no arguments.
        if(method.getParameterTypes().length > 0) {
            throw new IllegalArgumentException("The given method must take no arguments.");
        }
        // A null target is accepted only for static methods, which reflection can invoke without
        // an instance.
        if(target == null) {
            if(!Modifier.isStatic(method.getModifiers())) {
                throw new IllegalArgumentException("The method given must be static, because the target object given is null.");
            }
        } else {
            // The target must be an instance of the method's declaring class or a subclass of it.
            if(!method.getDeclaringClass().isAssignableFrom(target.getClass())) {
                throw new IllegalArgumentException("The method given must be executable on the target object given.");
            }
        }
        GenericRunnable genericRunnable = new GenericRunnable(target, method);
        super.registerCommand(commandId, genericRunnable, enabledBooleanState);
        
    }

    public synchronized void registerCommand(String commandId, Object target, Class targetClass, String methodName, BooleanState enabledBooleanState) {
        
        ArgumentChecker.checkNotNull(commandId, "command id");
        ArgumentChecker.checkNotNull(targetClass, "target class");
        ArgumentChecker.checkNotNull(methodName, "method name");
        // A null enabled state is replaced by ConstantBooleanState.TRUE_STATE before registration.
        if(enabledBooleanState == null) {
            enabledBooleanState = ConstantBooleanState.TRUE_STATE;
        }
        
        try {
            // getMethod finds only public methods, including inherited ones; its failures are
            // turned into IllegalArgumentException with the original as cause.
            Method method = targetClass.getMethod(methodName, EMPTY_CLASS_ARRAY);
            registerCommand(commandId, target, method, enabledBooleanState);
            
        } catch (SecurityException e) {
            IllegalArgumentException iae = new IllegalArgumentException(new StringBuffer("Cannot access method \"")
                .append(methodName)
                .append("\" on class \"")
                .append(targetClass)
                .append("\".")
                .toString());
            iae.initCause(e);
            throw iae;
            
        } catch (NoSuchMethodException e) {
            IllegalArgumentException iae = new IllegalArgumentException(new StringBuffer("Cannot find method \"")
                .append(methodName)
                .append("()\" on class \"")
                .append(targetClass)
                .append("\".")
                .toString());
            iae.initCause(e);
            throw iae;
        }
        
    }
    
    public synchronized void registerCommand(String name, Object target, String methodName, BooleanState enabledBooleanState) {
        ArgumentChecker.checkNotNull(target, "target");
        // The method is looked up on the target's runtime class, so public methods declared by a
        // subclass are found too.
        registerCommand(name, target, target.getClass(), methodName, enabledBooleanState);
    }
    
}
