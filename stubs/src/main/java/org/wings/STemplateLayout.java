/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.wings.template.parser.DataSource;

/**
 * Places each component in the region of an HTML template whose name is the component's
 * constraint. The template is read once, when the layout is made.
 */
public class STemplateLayout extends SAbstractLayoutManager {
  private final Map componentMap = new HashMap();
  private final DataSource dataSource;

  /**
   * @throws IOException if the template is missing (null URL) or cannot be read
   */
  public STemplateLayout(URL url) throws IOException {
    if (url == null) {
      throw new IOException("no template");
    }
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    InputStream in = url.openStream();
    try {
      byte[] block = new byte[4096];
      for (int n; (n = in.read(block)) != -1;) {
        buffer.write(block, 0, n);
      }
    } finally {
      in.close();
    }
    final byte[] template = buffer.toByteArray();
    dataSource = new DataSource() {
      public InputStream getInputStream() {
        return new ByteArrayInputStream(template);
      }
    };
  }

  public void addComponent(SComponent c, Object constraint, int index) {
    componentMap.put(constraint, c);
  }

  public void removeComponent(SComponent c) {
    for (Iterator i = componentMap.values().iterator(); i.hasNext();) {
      if (i.next() == c) {
        i.remove();
      }
    }
  }

  /**
   * @return the components by the names of their regions
   */
  public Map getComponentMap() {
    return componentMap;
  }

  public DataSource getDataSource() {
    return dataSource;
  }
}
