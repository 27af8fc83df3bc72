package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.RelationshipDescriptor;

/**
 * Maps a relationship to a foreign key: the columns of one side that are no primary key refer to
 * the primary key columns of the other side.
 */
public class SimpleRelationshipMapping extends RelationshipMapping {

    public SimpleRelationshipMapping(RelationshipDescriptor relationship, ColumnDescriptor[] from,
                                     ColumnDescriptor[] to) {
        super(relationship, from, to);
    }

    public SimpleRelationshipMapping(RelationshipDescriptor relationship, ColumnDescriptor from,
                                     ColumnDescriptor to) {
        this(relationship, new ColumnDescriptor[] {from}, new ColumnDescriptor[] {to});
    }

    public boolean isBridge() {
        return false;
    }
}
