package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.RelationshipDescriptor;

/**
 * Maps a relationship to columns: the columns of the source object (from), those of the target
 * (to), and for a bridge the bridge table's columns that refer to each side.
 */
public abstract class RelationshipMapping {

    private final RelationshipDescriptor mRelationship;
    private final ColumnDescriptor[] mFromColumns;
    private final ColumnDescriptor[] mToColumns;

    protected RelationshipMapping(RelationshipDescriptor relationship, ColumnDescriptor[] from,
                                  ColumnDescriptor[] to) {
        mRelationship = relationship;
        mFromColumns = from;
        mToColumns = to;
        relationship.setMapping(this);
    }

    public RelationshipDescriptor getRelationshipDescriptor() {
        return mRelationship;
    }

    public ColumnDescriptor[] getFromColumns() {
        return mFromColumns;
    }

    public ColumnDescriptor[] getToColumns() {
        return mToColumns;
    }

    /**
     * Returns true if the relationship is kept in the rows of a bridge table.
     */
    public abstract boolean isBridge();

    /**
     * Returns true if the foreign key lies in the source's own row (the from columns are no
     * primary key), false if it lies in the target's rows.
     */
    public boolean isForeignKeyInSource() {
        return !isBridge() && !mFromColumns[0].isPrimaryKey();
    }
}
