/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.wings.ReloadManager;
import org.wings.SFrame;
import org.wings.event.SRequestEvent;
import org.wings.event.SRequestListener;

/**
 * The wingS side of one HTTP session: its properties, its request listeners, its shown frames
 * and the reload manager. The servlet sets the request being served and fires the request's
 * stages.
 */
public class Session {
  private final Map properties = new HashMap();
  private final List requestListeners = new ArrayList();
  private final List frames = new ArrayList();
  private final ReloadManager reloadManager = new ReloadManager();
  private HttpServletRequest servletRequest;
  private String exitAddress;

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }

  public void addRequestListener(SRequestListener listener) {
    requestListeners.add(listener);
  }

  /**
   * Tells every request listener of a stage of the current request.
   *
   * @param type e.g. SRequestEvent.DISPATCH_START
   */
  public void fireRequestEvent(int type) {
    SRequestEvent event = new SRequestEvent(this, type);
    Object[] current = requestListeners.toArray();
    for (int i = 0; i < current.length; i++) {
      ((SRequestListener) current[i]).processRequest(event);
    }
  }

  public ReloadManager getReloadManager() {
    return reloadManager;
  }

  public HttpServletRequest getServletRequest() {
    return servletRequest;
  }

  public void setServletRequest(HttpServletRequest request) {
    servletRequest = request;
  }

  public void addFrame(SFrame frame) {
    if (!frames.contains(frame)) {
      frames.add(frame);
    }
  }

  public void removeFrame(SFrame frame) {
    frames.remove(frame);
  }

  /**
   * @return the first of the shown frames, or null
   */
  public SFrame getRootFrame() {
    return frames.isEmpty() ? null : (SFrame) frames.get(0);
  }

  /**
   * Ends the session; the servlet sends the browser to the address after this request.
   */
  public void exit(String redirectAddress) {
    exitAddress = redirectAddress;
  }
}
