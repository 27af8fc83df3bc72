/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.template.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handles one occurrence of a tag the page parser was given a handler class for; the parser makes
 * a new handler (no-argument constructor) per occurrence.
 */
public interface SpecialTagHandler {
  /**
   * Reads the rest of the tag.
   *
   * @param reader positioned right after the tag's name
   * @param startPosition where the tag's '&lt;' is in the page
   * @param head the tag, holding its name only
   * @return the tag to execute, or null to leave it as plain text
   */
  SGMLTag parseTag(ParseContext context, PositionReader reader, long startPosition, SGMLTag head)
      throws IOException;

  /**
   * Does the tag's work; called after parseTag returned a tag.
   *
   * @param input the text of the tag
   */
  void executeTag(ParseContext context, InputStream input) throws Exception;
}
