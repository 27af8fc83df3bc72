/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.template.parser;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * A reader that counts the characters read, one of which may be pushed back.
 */
public class PositionReader extends PushbackReader {
  private long position;

  public PositionReader(Reader in) {
    super(in);
  }

  public int read() throws IOException {
    int c = super.read();
    if (c != -1) {
      position++;
    }
    return c;
  }

  public void unread(int c) throws IOException {
    super.unread(c);
    position--;
  }

  /**
   * @return the number of characters read so far
   */
  public long getPosition() {
    return position;
  }
}
