package com.raltetro.quasar.client.core.data.structure;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;

/**
 * A {@link Node} for a bean property (the aspect) of the value of its source node.
 */
public class AspectNode extends Node {

  private final Class sourceType;
  private final String aspectName;

  /**
   * @param key        the key of this node
   * @param sourceKey  the key of the source node
   * @param sourceType the type of the source node's value
   * @param aspectName the name of the bean property
   * @param type       the type of the property
   */
  public AspectNode(String key, String sourceKey, Class sourceType, String aspectName, Class type) {
    super(key, new String[] { sourceKey }, type);
    if (sourceType == null) throw new IllegalArgumentException("sourceType must not be null");
    if (aspectName == null) throw new IllegalArgumentException("aspectName must not be null");
    this.sourceType = sourceType;
    this.aspectName = aspectName;
  }

  public Class getSourceType() {
    return this.sourceType;
  }

  public String getAspectName() {
    return this.aspectName;
  }

  public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
    super.collectSystemInfo(root, options);
    root.setAttribute("aspectName", this.aspectName);
  }
}
