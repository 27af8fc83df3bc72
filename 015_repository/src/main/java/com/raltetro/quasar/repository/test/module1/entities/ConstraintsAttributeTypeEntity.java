/*
 * Declares no properties or accessors; all its behavior is inherited from AbstractPersistent.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class ConstraintsAttributeTypeEntity extends AbstractPersistent {
}
