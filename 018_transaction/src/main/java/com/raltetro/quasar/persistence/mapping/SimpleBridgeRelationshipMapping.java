/*
 * Adds the bridge table's two column sets to the from and to columns of RelationshipMapping. It
 * always reports itself a bridge, so isForeignKeyInSource is false for it.
 */
package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.RelationshipDescriptor;

/**
 * Maps a relationship to the rows of a bridge table: each row refers to the source's key (bridge
 * from) and to the target's key (bridge to).
 */
public class SimpleBridgeRelationshipMapping extends RelationshipMapping {

    private final ColumnDescriptor[] mBridgeFromColumns;
    private final ColumnDescriptor[] mBridgeToColumns;

    public SimpleBridgeRelationshipMapping(RelationshipDescriptor relationship,
                                           ColumnDescriptor[] from, ColumnDescriptor[] bridgeFrom,
                                           ColumnDescriptor[] bridgeTo, ColumnDescriptor[] to) {
        super(relationship, from, to);
        mBridgeFromColumns = bridgeFrom;
        mBridgeToColumns = bridgeTo;
    }

    public SimpleBridgeRelationshipMapping(RelationshipDescriptor relationship,
                                           ColumnDescriptor from, ColumnDescriptor bridgeFrom,
                                           ColumnDescriptor bridgeTo, ColumnDescriptor to) {
        // The arguments follow one row of the chain: source key, the bridge column referring to
        // it, the bridge column referring to the target, and the target key.
        this(relationship, new ColumnDescriptor[] {from}, new ColumnDescriptor[] {bridgeFrom},
             new ColumnDescriptor[] {bridgeTo}, new ColumnDescriptor[] {to});
    }

    /**
     * Returns the stored array itself, so a caller's change to it shows in the mapping.
     */
    public ColumnDescriptor[] getBridgeFromColumns() {
        return mBridgeFromColumns;
    }

    public ColumnDescriptor[] getBridgeToColumns() {
        return mBridgeToColumns;
    }

    public boolean isBridge() {
        return true;
    }
}
