package com.raltetro.quasar.client.core.common.sysinfo;

/**
 * An object that contributes information to a system info tree (e.g. a system snapshot).
 */
public interface SystemInfoProvider {

    /**
     * Adds the information of this provider to the given node.
     * 
     * @param root the node to add attributes and children to
     * @param options the options controlling detail level and traversal
     */
    void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options);
}
