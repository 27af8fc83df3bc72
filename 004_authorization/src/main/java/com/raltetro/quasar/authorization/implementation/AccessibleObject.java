/*
 * A named object that permissions refer to; its update may throw AuthorizationException.
 */
package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AuthorizationException;

public interface AccessibleObject {

    String getName();

    void update() throws AuthorizationException;

}
