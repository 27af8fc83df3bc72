/*
 * Reports a missing repository object; the message is built on demand, so type "package" with path
 * "a.b" gives "package a.b not found".
 */
package com.raltetro.quasar.repository.model;

public class ObjectNotFoundException extends RepositoryException {

    String mType;
    String mPath;

    public ObjectNotFoundException(String type, String path) {
        super("");

        mType = type;
        mPath = path;
    }

    public String getMessage() {
        return (mType + " " + mPath + " not found");
    }
}
