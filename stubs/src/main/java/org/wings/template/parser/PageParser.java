/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.template.parser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a page and hands each tag that has a handler class (by name, in any case) to a new
 * handler of that class; all other text goes unchanged to the context's output stream.
 */
public class PageParser {
  private final Map handlerClasses = new HashMap();

  public void addTagHandler(String tagName, Class handlerClass) {
    handlerClasses.put(tagName.toUpperCase(), handlerClass);
  }

  public void process(DataSource source, ParseContext context) throws IOException {
    String page = read(source);
    PositionReader reader = new PositionReader(new StringReader(page));
    OutputStream out = context.getOutputStream();
    int tagNumber = 0;
    for (int c = reader.read(); c != -1; c = reader.read()) {
      if (c != '<') {
        out.write(c);
        continue;
      }
      long start = reader.getPosition() - 1;
      StringBuffer name = new StringBuffer();
      for (c = reader.read(); c != -1 && (Character.isLetterOrDigit((char) c) || c == '/'); c = reader.read()) {
        name.append((char) c);
      }
      if (c != -1) {
        reader.unread(c);
      }
      Class handlerClass = (Class) handlerClasses.get(name.toString().toUpperCase());
      SGMLTag tag = null;
      SpecialTagHandler handler = null;
      if (handlerClass != null) {
        try {
          handler = (SpecialTagHandler) handlerClass.newInstance();
        } catch (Exception e) {
          throw new IOException("cannot make a handler for " + name + ": " + e);
        }
        tag = handler.parseTag(context, reader, start, new SGMLTag(name.toString()));
      }
      String text = page.substring((int) start, (int) reader.getPosition());
      if (tag == null) {
        out.write(text.getBytes("ISO-8859-1"));
        continue;
      }
      context.startTag(tagNumber);
      try {
        handler.executeTag(context, new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
      } catch (IOException e) {
        throw e;
      } catch (Exception e) {
        throw new IOException("tag " + name + " failed: " + e);
      }
      context.doneTag(tagNumber++);
    }
  }

  private static String read(DataSource source) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    InputStream in = source.getInputStream();
    try {
      byte[] block = new byte[4096];
      for (int n; (n = in.read(block)) != -1;) {
        buffer.write(block, 0, n);
      }
    } finally {
      in.close();
    }
    return buffer.toString("ISO-8859-1");
  }
}
