/*
 * Keeps four maps that registerPersistentType fills: class to descriptor and back, plus an
 * optional generator and handler for each descriptor. Looking up a descriptor or a class throws
 * TypeModelNotFoundException when nothing is registered. The generator lookup instead walks up the
 * super types and returns null past the top. Registering the same class or type again overwrites
 * the earlier entries.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.TypeModelNotFoundException;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.util.HashMap;

/**
 * Binds persistent classes to their type descriptors, primary-key generators and modification
 * state handlers.
 */
public class TypeRegistry {

    private final HashMap mTypesByClass = new HashMap();
    private final HashMap mClassesByType = new HashMap();
    private final HashMap mGenerators = new HashMap();
    private final HashMap mHandlers = new HashMap();

    public TypeRegistry() {
    }

    public void registerPersistentType(TypeDescriptor type, Class persistentClass) {
        // Registers with no generator and no handler, so getPrimaryKeyGenerator falls back to a
        // super type's generator.
        registerPersistentType(type, persistentClass, null, null);
    }

    public synchronized void registerPersistentType(TypeDescriptor type, Class persistentClass,
                                                    PrimaryKeyGenerator generator,
                                                    ModificationStateHandler handler) {
        mTypesByClass.put(persistentClass, type);
        mClassesByType.put(type, persistentClass);
        // A null generator is left out of the map because containsKey would match a null entry, so
        // the lookup below would stop there and return null instead of reaching a super type.
        if (generator != null) {
            mGenerators.put(type, generator);
        }
        if (handler != null) {
            mHandlers.put(type, handler);
        }
    }

    public synchronized TypeDescriptor getTypeDescriptor(Class persistentClass)
        throws TypeModelNotFoundException {
        TypeDescriptor result = (TypeDescriptor) mTypesByClass.get(persistentClass);
        if (result == null) {
            throw new TypeModelNotFoundException("unregistered class: " + persistentClass.getName());
        }
        return result;
    }

    public synchronized Class getPersistentClass(TypeDescriptor type)
        throws TypeModelNotFoundException {
        Class result = (Class) mClassesByType.get(type);
        if (result == null) {
            throw new TypeModelNotFoundException("no class registered for " + type);
        }
        return result;
    }

    /**
     * Returns the generator of the type or, if it has none, of its nearest super type.
     */
    public synchronized PrimaryKeyGenerator getPrimaryKeyGenerator(TypeDescriptor type) {
        // Example: if B extends A and only A has a generator, a call with B checks B, then A, and
        // returns A's generator.
        for (TypeDescriptor t = type; t != null; t = t.getSuperType()) {
            if (mGenerators.containsKey(t)) {
                return (PrimaryKeyGenerator) mGenerators.get(t);
            }
        }
        return null;
    }
}
