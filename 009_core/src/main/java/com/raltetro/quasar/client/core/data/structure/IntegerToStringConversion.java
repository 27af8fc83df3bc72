package com.raltetro.quasar.client.core.data.structure;

import com.raltetro.quasar.client.core.data.Context;

import java.util.Set;

/**
 * Converts the Integer value of source 0 to a String. The reverse computation parses the String;
 * a String that is no integer number gives the default value.
 */
public class IntegerToStringConversion implements Computation {

  private final Integer defaultValue;

  /**
   * @param defaultValue the value stored when a String cannot be parsed
   */
  public IntegerToStringConversion(Integer defaultValue) {
    this.defaultValue = defaultValue;
  }

  public Class getType() {
    return String.class;
  }

  public Object computeValue(ComputationValueAccess access, Context context) {
    Object value = access.getSourceValue(0, context);
    return value == null ? null : value.toString();
  }

  public Set computeIndexSet(ComputationValueAccess access, Context context) {
    return null;
  }

  public boolean supportsReverse() {
    return true;
  }

  public void reverseValueComputation(Object value, ComputationValueAccess access, Context context) {
    Integer result;
    try {
      result = Integer.valueOf(((String) value).trim());
    } catch (RuntimeException e) {
      // null or no integer number
      result = defaultValue;
    }
    access.setSourceValue(0, context, result);
  }
}
