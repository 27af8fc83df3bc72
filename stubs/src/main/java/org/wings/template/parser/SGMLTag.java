/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.template.parser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A tag of a page: its name and its attributes (names in upper case).
 */
public class SGMLTag {
  private final String name;
  private final Map attributes = new HashMap();

  public SGMLTag(String name) {
    this.name = name;
  }

  /**
   * Reads the attributes up to and including the closing '&gt;': NAME=VALUE, NAME="VALUE",
   * NAME='VALUE' or a bare NAME (whose value is the empty string).
   */
  public void parse(PositionReader reader) throws IOException {
    int c = reader.read();
    while (c != -1 && c != '>') {
      if (Character.isWhitespace((char) c) || c == '/') {
        c = reader.read();
        continue;
      }
      StringBuffer key = new StringBuffer();
      while (c != -1 && c != '=' && c != '>' && !Character.isWhitespace((char) c)) {
        key.append((char) c);
        c = reader.read();
      }
      while (c != -1 && Character.isWhitespace((char) c)) {
        c = reader.read();
      }
      StringBuffer value = new StringBuffer();
      if (c == '=') {
        c = reader.read();
        while (c != -1 && Character.isWhitespace((char) c)) {
          c = reader.read();
        }
        if (c == '"' || c == '\'') {
          int quote = c;
          for (c = reader.read(); c != -1 && c != quote; c = reader.read()) {
            value.append((char) c);
          }
          c = reader.read();
        } else {
          while (c != -1 && c != '>' && !Character.isWhitespace((char) c)) {
            value.append((char) c);
            c = reader.read();
          }
        }
      }
      attributes.put(key.toString().toUpperCase(), value.toString());
    }
  }

  /**
   * @return the attribute's value, or the default if the tag has no such attribute
   */
  public String value(String key, String defaultValue) {
    String value = (String) attributes.get(key.toUpperCase());
    return value == null ? defaultValue : value;
  }
}
