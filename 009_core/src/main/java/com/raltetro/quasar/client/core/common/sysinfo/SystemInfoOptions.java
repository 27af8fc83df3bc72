package com.raltetro.quasar.client.core.common.sysinfo;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Options for one collection of system information: the detail level and the objects already
 * traversed. An object is described once; later nodes for the same object only refer to the id
 * given on the first visit.
 */
public class SystemInfoOptions {

    private final int detailLevel;

    // object -> id given on its first visit
    private final Map traversed = new IdentityHashMap();

    private int idCounter = 0;

    /**
     * @param detailLevel the detail level; higher levels add more information
     */
    public SystemInfoOptions(int detailLevel) {
        this.detailLevel = detailLevel;
    }

    /**
     * @return true if the detail level of these options is at least the given level
     */
    public boolean isDetailLevelAtLeast(int level) {
        return detailLevel >= level;
    }

    /**
     * Marks the given object as traversed under the given id.
     */
    public synchronized void markTraversed(Object object, String id) {
        traversed.put(object, id);
    }

    /**
     * On the first visit of <code>object</code> gives the node a new id and returns true; on a
     * later visit sets the node's idref to the id of the first visit and returns false. A null
     * object gets no id and counts as a first visit.
     */
    public synchronized boolean markTraversedAndSetId(SystemInfoNode node, Object object) {
        if (object == null) {
            return true;
        }
        String id = (String) traversed.get(object);
        if (id != null) {
            node.setIdRef(id);
            return false;
        }
        String cln = object.getClass().getName();
        id = new StringBuffer(cln.substring(cln.lastIndexOf('.') + 1)).append('#')
                .append(++idCounter).toString();
        traversed.put(object, id);
        node.setId(id);
        return true;
    }
}
