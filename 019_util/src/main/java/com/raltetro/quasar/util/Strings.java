package com.raltetro.quasar.util;

/**
 * This class contains several static methods for manipulating strings.
 */
public final class Strings
{
  
  
  
  private Strings()
  {
    
  } // --
  
  //-----------------------------------------------------------------------
  
  /**
   * A function to split a string into an array of strings using a supplied
   * delimiter.
   * @param string The string to split; must not be null.
   * @param splitter The character to split the string on.
   * @return An array of strings.
   */
  public static final String[] split(String string, char splitter)
  {
    int begin;
    int end;
    int sLength;
    int numberOfParts;
    int resultIndex;
    
    Assertion.checkNotNull( string, "string" );
    
    // n delimiters give n+1 parts.
    numberOfParts = count( string, splitter ) + 1;
    
    String[] result = new String[numberOfParts];
    resultIndex     = 0;
    sLength         = string.length();
    begin           = 0;
    
    // Adjacent delimiters give an empty part. Example: "a,,b" gives {"a", "", "b"}.
    for (end = 0; end < sLength; end++)
    {
      if (string.charAt( end ) == splitter)
      {
        if (begin == end)
        {
          result[resultIndex++] = "";
        }
        else
        {
          result[resultIndex++] = string.substring( begin, end );
        }
        
        begin = end + 1;
      }
    }
    // The text after the last delimiter is always added. A trailing delimiter adds "", and ""
    // itself gives {""}.
    result[resultIndex++] = begin == sLength ? ""
        : string.substring( begin );
    
    return result;
    
  }
  
  /**
   * A function to join an array of strings into a single string with a
   * separator between them.
   * @param strings The sub strings; must not be null.
   * @param join The string to put between each element.
   * @return The concatenated string.
   */
  public static final String join(String[] strings, String join)
  {
    int count;
    int index;
    
    count = strings.length;
    if (count == 0)
    {
      return "";
    }
    
    // Only an initial capacity, guessing about two characters per further element. strings[0] must
    // not be null.
    StringBuffer sb = new StringBuffer( strings[0].length()
        + count * ( join.length() + 2 ) );
    sb.append( strings[0] );
    for (index = 1; index < count; index++)
    {
      sb.append( join );
      sb.append( strings[index] );
    }
    
    return sb.toString();
    
  }
  
  /**
   * This method counts the number of times a character occurs within a
   * string.
   * @param string The string in which to count; must not be null.
   * @param character The character to count.
   * @return The number of times <code>character</code> appears in
   *         <code>string</code>.
   */
  public static final int count(String string, char character)
  {
    int index;
    int count;
    int sLength;
    
    // No null check here; a null string throws NullPointerException.
    sLength = string.length();
    count   = 0;
    
    for (index = 0; index < sLength; index++)
    {
      if (string.charAt( index ) == character)
      {
        count++;
      }
    }
    
    return count;
    
  }
  
  /**
   * This method trims unwanted characters from the end of a string.  If
   * any of the trim characters appear in the string, they will be
   * removed from the end of the string.  If none of the trim characters
   * are at the end of the string, then the string is returned
   * unchanged.
   * @param string The string to trim; can not be null.
   * @param trimChars The characters to trim; can not be null.
   * @return The resulting string.
   */
  public static final String trimRight(String string, String trimChars)
  {
    int index;
    int sLength;
    
    Assertion.checkNotNull( string, "string" );
    Assertion.checkNotNull( trimChars, "trimChars" );
    
    sLength = string.length();
    // Scans backwards to the last character not in trimChars. Example: trimRight("ab--", "-")
    // gives "ab".
    for (index = sLength - 1; index > -1; index--)
    {
      if (trimChars.indexOf( string.charAt( index ) ) < 0)
      {
        return string.substring( 0, index + 1 );
      }
    }
    return "";
    
  }
  
  /**
   * This method trims unwanted characters from the beginning of a
   * string.  If any of the trim characters appear in the string, they
   * will be removed from the beginning of the string.  If none of the
   * trim characters are at the beginning of the string, then the string
   * is returned unchanged.
   * @param string The string to trim; can not be null.
   * @param trimChars The characters to trim; can not be null.
   * @return The resulting string.
   */
  public static final String trimLeft(String string, String trimChars)
  {
    int index;
    int sLength;
    
    Assertion.checkNotNull( string, "string" );
    Assertion.checkNotNull( trimChars, "trimChars" );
    
    sLength = string.length();
    // Example: trimLeft("--ab", "-") gives "ab".
    for (index = 0; index < sLength; index++)
    {
      if (trimChars.indexOf( string.charAt( index ) ) < 0)
      {
        return string.substring( index );
      }
    }
    return "";
    
  }
  
  /**
   * This method trims unwanted characters from both ends of a string.
   * @param string The string to trim; can not be null.
   * @param trimChars The characters to trim; can not be null.
   * @return The resulting string.
   */
  public static final String trimBoth(String string, String trimChars)
  {
    int start;
    int end;
    int index;
    
    Assertion.checkNotNull( string, "string" );
    Assertion.checkNotNull( trimChars, "trimChars" );
    
    start = string.length();
    end = string.length();
    
    for (index = 0; index < end; index++)
    {
      if (trimChars.indexOf( string.charAt( index ) ) < 0)
      {
        start = index;
        break;
      }
    }
    
    // An empty string is returned as is, before the backward scan.
    if ( end == 0 )
    {
      return string;
    }
    
    for (index = end - 1; index > -1; index--)
    {
      if (trimChars.indexOf( string.charAt( index ) ) < 0)
      {
        end = index + 1;
        break;
      }
    }
    // Example: trimBoth("--ab-", "-") sets start to 2 and end to 4, giving "ab".
    return string.substring( start, end );
    
  }
  
  /**
   * This method finds the first index of the string to match in an
   * array of strings.  Strings are compared with <code>equals</code>.
   * @param array The array to search; can not be null.
   * @param string The string to match; can not be null.
   * @return The first index in <code>array</code> at which
   *         <code>string</code> matches, or <code>-1</code> if there is
   *         no match.
   */
  public static int indexOf(String[] array, String string)
  {
    int index;
    int aLength;
    
    Assertion.checkNotNull( array, "array" );
    Assertion.checkNotNull( string, "string" );
    
    aLength = array.length;
    
    for (index = 0; index < aLength; index++)
    {
      // Called on the search string, so null array entries never match.
      if (string.equals( array[index] ))
      {
        return index;
      }
    }
    return -1;
    
  }
  
  /**
   * This method finds the first index of the string to match in an
   * array of strings. This method is case insensitive with respect to
   * to the matching between strings.  Strings are compared with
   * <code>equalsIgnoreCase</code>.
   * @param array The array to search; can not be null.
   * @param string The string to match; can not be null.
   * @return The first index in <code>array</code> at which
   *         <code>string</code> matches, or <code>-1</code> if there is
   *         no match.
   */
  public static int indexOfIgnoreCase(String[] array, String string)
  {
    int index;
    int aLength;
    
    Assertion.checkNotNull( array, "array" );
    Assertion.checkNotNull( string, "string" );
    
    aLength = array.length;
    
    for (index = 0; index < aLength; index++)
    {
      if (string.equalsIgnoreCase( array[index] ))
      {
        return index;
      }
    }
    return -1;
    
  }
  
  /**
   * This method searches for a string in an array of strings.  Strings
   * are compared with <code>equals</code>.
   * @param array The array to search; can not be null.
   * @param string The string to match; can not be null.
   * @return <code>true</code> if the string is found in the array,
   *         <code>false</code> otherwise.
   */
  public static final boolean contains(String[] array, String string)
  {
    Assertion.checkNotNull( array, "array" );
    Assertion.checkNotNull( string, "string" );
    
    return indexOf( array, string ) != -1;
    
  }
  
  /**
   * This method searches for a string in an array of strings.  This
   * method is case insensitive with respect to the matching between
   * strings. Strings are compared with <code>equalsIgnoreCase</code>.
   * @param array The array to search; can not be null.
   * @param string The string to match; can not be null.
   * @return <code>true</code> if the string is found in the array,
   *         <code>false</code> otherwise.
   */
  public static final boolean containsIgnoreCase(String[] array,
      String string)
  {
    Assertion.checkNotNull( array, "array" );
    Assertion.checkNotNull( string, "string" );
    
    return indexOfIgnoreCase( array, string ) != -1;
    
  }
  
  /**
   * This method removes any elements from <code>strings</code> that are
   * contained in <code>removes</code>.
   * @param strings The array from which to removes elements; can not be
   *          null.
   * @param removes The values to remove from <code>strings</code>; can
   *          not be null.
   * @return The resulting array that does not contain any elements from
   *         <code>removes</code>.
   */
  public static String[] removeAll(String[] strings, String[] removes)
  {
    int newSize;
    String[] result;
    String value;
    int index;
    int pos;
    int aLength;
    
    Assertion.checkNotNull( strings, "strings" );
    Assertion.checkNotNull( removes, "removes" );
    
    aLength = strings.length;
    newSize = aLength;
    
    // The first pass sizes the result exactly, and the second fills it with the same test, so pos
    // ends at newSize. Example: {"a","b","a"} minus {"a"} gives {"b"}.
    for (index = 0; index < aLength; index++)
    {
      if (contains( removes, strings[index] ))
      {
        newSize--;
      }
    }
    result = new String[newSize];
    pos = 0;
    for (index = 0; index < aLength; index++)
    {
      value = strings[index];
      if (!contains( removes, value ))
      {
        result[pos++] = value;
      }
    }
    
    return result;
    
  }
  
  /**
   * This method removes any case insensitive elements from
   * <code>strings</code> that are contained in <code>removes</code>.
   * @param strings The array from which to removes elements; can not be
   *          null.
   * @param removes The values to remove from <code>strings</code>; can
   *          not be null.
   * @return The resulting array that does not contain any elements from
   *         <code>removes</code>.
   */
  public static String[] removeAllIgnoreCase(String[] strings,
      String[] removes)
  {
    int newSize;
    String[] result;
    String value;
    int index;
    int aLength;
    int pos;
    
    Assertion.checkNotNull( strings, "strings" );
    Assertion.checkNotNull( removes, "removes" );
    
    aLength = strings.length;
    newSize = aLength;
    
    // Same two-pass sizing as removeAll, with case-insensitive matching.
    for (index = 0; index < aLength; index++)
    {
      if (containsIgnoreCase( removes, strings[index] ))
      {
        newSize--;
      }
    }
    result = new String[newSize];
    pos = 0;
    for (index = 0; index < aLength; index++)
    {
      value = strings[index];
      if (!containsIgnoreCase( removes, value ))
      {
        result[pos++] = value;
      }
    }
    return result;
    
  }
  
  /**
   * This method counts the number of times a string occurs within a
   * array of strings.
   * @param array The array in which to count; can not be null.
   * @param string The string to count occurances of; can not be null.
   * @return The number of times <code>string</code> appears in
   *         <code>array</code>.
   */
  public static final int count(String[] array, String string)
  {
    int index;
    String s;
    int count;
    int sLength;
    
    Assertion.checkNotNull( array, "array" );
    Assertion.checkNotNull( string, "string" );
    
    sLength = array.length;
    count = 0;
    
    for (index = 0; index < sLength; index++)
    {
      s = array[index];
      // Null entries are never counted.
      if (string.equals( s ))
      {
        count++;
      }
    }
    
    return count;
    
  }
  
  /**
   * This method counts the number of times (ingnoring case) a string
   * occurs within a array of strings.
   * @param array The array in which to count; can not be null.
   * @param string The string to count occurances of; can not be null.
   * @return The number of times <code>string</code> appears in
   *         <code>array</code>.
   */
  public static final int countIgnoreCase(String[] array, String string)
  {
    int index;
    String s;
    int count;
    int sLength;
    
    Assertion.checkNotNull( array, "array" );
    Assertion.checkNotNull( string, "string" );
    
    sLength = array.length;
    count = 0;
    
    for (index = 0; index < sLength; index++)
    {
      s = array[index];
      // Null entries are never counted.
      if (string.equalsIgnoreCase( s ))
      {
        count++;
      }
    }
    return count;
    
  }
  
  /**
   * This method removes any duplicate elements from <code>strings</code>.
   * @param strings The array from which to removes duplicates; can not
   *          be null.
   * @return A new array which does not contain any duplicates.
   */
  public static String[] removeDuplicates(String[] strings)
  {
    String[] result;
    int index;
    int singles;
    int sLength;
    
    Assertion.checkNotNull( strings, "strings" );
    
    sLength = strings.length;
    singles = 0;
    // The result doubles as the list of strings already seen. Unfilled slots stay null and never
    // match. The first occurrence of each string is kept, in order.
    result = new String[sLength];
    for (index = 0; index < sLength; index++)
    {
      String string = strings[index];
      if (!contains( result, string ))
      {
        result[singles++] = string;
      }
    }
    
    // Only the first singles slots were filled, so only they are returned, typed as String.
    return (String[])Arrays.subArray( String.class, result
        , 0
        , singles );
    
  }
  
  /**
   * This method removes any duplicate elements from
   * <code>strings</code>.  Strings are also case insensitive.
   * @param strings The array from which to removes duplicates; can not
   *          be null.
   * @return A new array which does not contain any duplicates.
   */
  public static String[] removeDuplicatesIgnoreCase(String[] strings)
  {
    String[] result;
    int index;
    int singles;
    int sLength;
    
    Assertion.checkNotNull( strings, "strings" );
    
    sLength = strings.length;
    singles = 0;
    result = new String[sLength];
    for (index = 0; index < sLength; index++)
    {
      String string = strings[index];
      // The first spelling wins. Example: {"A","a","b"} gives {"A","b"}.
      if (!containsIgnoreCase( result, string ))
      {
        result[singles++] = string;
      }
    }
    
    return (String[])Arrays.subArray( String.class, result
        , 0
        , singles );
    
  }
  
  /**
   * This method determines the intersection of two sets of strings.
   * @param stringSet1 The first set; can not be null.
   * @param stringSet2 The second set; can not be null.
   * @return The intersection of the sets.
   */
  public static String[] intersection(String[] stringSet1,
      String[] stringSet2)
  {
    int intersectionSize;
    String[] intersection;
    int index;
    int sLength;
    
    Assertion.checkNotNull( stringSet1, "stringSet1" );
    Assertion.checkNotNull( stringSet2, "stringSet2" );
    
    sLength = stringSet1.length;
    intersectionSize = 0;
    intersection = new String[sLength];
    // Order and repeats follow stringSet1. Example: {"a","a","b"} with {"a"} gives {"a","a"}.
    for (index = 0; index < sLength; index++)
    {
      String string = stringSet1[index];
      if (contains( stringSet2, string ))
      {
        intersection[intersectionSize++] = string;
      }
    }
    return (String[])Arrays.subArray( String.class, intersection
        , 0
        , intersectionSize );
    
  }
  
  /**
   * This method determines the intersection of two sets of strings; this
   * methid is case insensitive.
   * @param stringSet1 The first set; can not be null.
   * @param stringSet2 The second set; can not be null.
   * @return The intersection of the sets.
   */
  public static String[] intersectionIgnoreCase(String[] stringSet1,
      String[] stringSet2)
  {
    int intersectionSize;
    String[] intersection;
    int index;
    int sLength;
    
    Assertion.checkNotNull( stringSet1, "stringSet1" );
    Assertion.checkNotNull( stringSet2, "stringSet2" );
    
    sLength = stringSet1.length;
    intersectionSize = 0;
    intersection = new String[sLength];
    // Order and repeats follow stringSet1, and the spelling comes from stringSet1.
    for (index = 0; index < sLength; index++)
    {
      String string = stringSet1[index];
      if (containsIgnoreCase( stringSet2, string ))
      {
        intersection[intersectionSize++] = string;
      }
    }
    return (String[])Arrays.subArray( String.class, intersection
        , 0
        , intersectionSize );
    
  }
  
  /**
   * This method compares multiple strings to find their common prefix.
   * If there is not common prefix then the string is empty
   * (<code>""</code>).
   * @param strings An array of strings to get the common prefix of; can
   *          not be null.
   * @return The common prefix of <code>strings</code>.
   */
  public static String commonPrefix(String[] strings)
  {
    int index;
    int index2;
    String compareString;
    int shortest;
    String prefix;
    char prefixChar;
    int sLength;
    
    sLength = strings.length;
    
    // special cases
    if (sLength == 0)
    {
      return "";
    }
    else if (sLength == 1)
    {
      // A single string is its own prefix.
      return strings[0];
    }
    prefix = strings[0];
    
    shortest = prefix.length();
    
    for (index = 1; index < sLength; index++)
    {
      if (strings[index].length() < shortest)
      {
        shortest = strings[index].length();
      }
    }
    
    // Bounded by the shortest string, so charAt never runs past any string. Example:
    // {"flower","flow","flight"} gives "fl".
    for (index = 0; index < shortest; index++)
    {
      prefixChar = prefix.charAt( index );
      
      for (index2 = 1; index2 < sLength; index2++)
      {
        compareString = strings[index2];
        
        if (compareString.charAt( index ) != prefixChar)
        {
          if (index == 0)
          {
            return "";
          }
          else
          {
            return prefix.substring( 0, index );
          }
        } // if
        
      } // for (index2)
      
    } // for (index)
    
    return prefix.substring( 0, shortest );
    
  }
  
  //-----------------------------------------------------------------------
  
  /**
   * This method compares multiple strings to find their common prefix.
   * If there is not common prefix then the string is empty
   * (<code>""</code>).  This method is case insensitive.
   * @param strings An array of strings to get the common prefix of; can
   *          not be null.
   * @return The common prefix of <code>strings</code>.
   */
  public static String commonPrefixIgnoreCase(String[] strings)
  {
    int index;
    int index2;
    String compareString;
    int shortest;
    String prefix;
    char compareChar;
    char prefixChar;
    int sLength;
    
    sLength = strings.length;
    
    // special cases
    if (sLength == 0)
    {
      return "";
    }
    else if (sLength == 1)
    {
      return strings[0];
    }
    prefix = strings[0];
    
    shortest = prefix.length();
    
    for (index = 1; index < sLength; index++)
    {
      if (strings[index].length() < shortest)
      {
        shortest = strings[index].length();
      }
    }
    
    for (index = 0; index < shortest; index++)
    {
      // Characters are compared after per-character lower-casing, but the prefix returned keeps
      // the case of strings[0]. Example: {"ABc","abd"} gives "AB".
      prefixChar = Character.toLowerCase( prefix.charAt( index ) );
      
      for (index2 = 1; index2 < sLength; index2++)
      {
        compareString = strings[index2];
        
        compareChar = compareString.charAt( index );
        
        if (compareChar != prefixChar
            && Character.toLowerCase( compareChar ) != prefixChar)
        {
          if (index == 0)
          {
            return "";
          }
          else
          {
            return prefix.substring( 0, index );
          }
        } // if
        
      } // for
      
    } // for
    
    return prefix.substring( 0, shortest );
    
  } // commonPrefixIgnoreCase
  
} // Strings
