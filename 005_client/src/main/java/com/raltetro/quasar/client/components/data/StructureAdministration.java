package com.raltetro.quasar.client.components.data;

/**
 * Interface for the administration of the Datastore subdata. The administration is done by giving the Datastore a
 * tree of possible sub-elements as a HashMap containing individual element administration entries of some type
 * to be determined - maybe HashMaps, maybe some other type. The Datastore or at least the entity behind it
 * is expected to be able to read (resursively if nesessary) the values contained in this structure.
 * Additionally it is assumed that the element names (hashmap keys) at each level are NON-NULL
 *
 */
public interface StructureAdministration {

    /**
     * add a root value to this data store. A root value is used to find an element of this datastore and
     * is denoted by key. In other words if name is in the current structure then from this structure
     * a value can be calculated/generated, for example by project and evaluation.
     */
    public void addRootValueName(String key, Class elementType);

    /**
     * remove a root value from this data store. resets the registered Datatype of the value, too if
     * applicable
     */
    public void removeRootValueName(String name);

    /**
     * Register a dependent value with a structure. A DependentValue object implements objects which have their value
     * derived by the datasource, contrary to ordinary elements which get their value directly during instantiation.
     * Dependency means an Object defines a formula to get a value rather than a value directly.
     *
     * @param key            name of the object to be created.
     * @param dependentValue object that provides the value generation
     */
    public void addDependentValue(String key, DependentValue dependentValue);

    /**
     * removes a ependent value from administration again.
     */
    public void removeDependentValue(String key);

    /**
     * Set the GenericStructureGenerator.
     */
    public void setGenericStructureGenerator(GenericStructureGenerator structureGenerator);
}
