/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

/**
 * A container rendered as an HTML form; the widgets inside submit through it.
 */
public class SForm extends SContainer {
  private String encodingType;

  /**
   * @param type the form's encoding, e.g. "multipart/form-data" for file uploads
   */
  public void setEncodingType(String type) {
    encodingType = type;
  }
}
