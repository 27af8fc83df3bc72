/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.template.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a template comes from.
 */
public interface DataSource {
  InputStream getInputStream() throws IOException;
}
