/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.template.parser;

import java.io.OutputStream;

/**
 * What the page parser writes to and tells of each special tag it handles.
 */
public interface ParseContext {
  /**
   * @return where the text outside special tags goes
   */
  OutputStream getOutputStream();

  /**
   * @param tagNumber counts the handled tags of the page from 0
   */
  void startTag(int tagNumber);

  void doneTag(int tagNumber);
}
