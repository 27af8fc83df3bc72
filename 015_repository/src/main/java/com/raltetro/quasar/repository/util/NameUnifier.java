package com.raltetro.quasar.repository.util;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

//
// renames a set of strings in order to insure uniqueness given a maximum of N
// characters per string.
// the algorithm works as follows: if two or more strings have the same prefix
// append sequence numbers.  sequence numbers are appended even to names (the
// prefixes)
//
public class NameUnifier {

   //
   // returns the number of characters required to print a number in decimal
   //
   static int digits(int n) {
      // Zero and negative numbers give 0; 120 gives 3.
      int digits = 0;
      while (n > 0) {
	 digits++;
	 n = n / 10;
      }
      return digits;
   }
 
   //
   // records in collisions, for every prefix of at most maxLen characters
   // shared by several names, how many names share it
   //
   static void computeCollisions(String[] names, int maxLen, Hashtable collisions)
   {
      // Holds each prefix seen once, so a count starts at 2 on the second sighting and then grows
      // by one. Entries already in collisions are kept and added to.
      HashSet nameSet = new HashSet();
 
      for(int i = 0; i < names.length; i++) {
         String name = names[i].substring(0,Math.min(maxLen, names[i].length()));
	 if (nameSet.contains(name)) {
	    if (collisions.containsKey(name)) {
	       int c = ((Integer) collisions.get(name)).intValue();
	       collisions.put(name, new Integer(c+1));
	     }
	    else
		collisions.put(name, new Integer(2));
	   }
	 else
	     nameSet.add(name);
      }
   }

   //
   // given an array of strings, makes sure their max size is maxLen.
   // longer strings are truncated to maxLen characters.
   // if they are not unique, rename them adding a number.
   //
   public static boolean unifyNames(String[] names, int maxLen)
   throws Exception {
      boolean dirty = false;
      // truncate all entries to maxLen characters
      for(int i = 0; i < names.length; i++)
	  if (names[i].length() > maxLen) {
             names[i] = names[i].substring(0,Math.min(maxLen,names[i].length()));
             dirty = true;
	   }

      Hashtable collisions = new Hashtable();
      computeCollisions(names,maxLen, collisions);

      // now check how many digits will be needed to print the collisions
      boolean more = true;
      while(more) {
         more = false;
         Enumeration keys = collisions.keys();
         while((keys.hasMoreElements())) {
	    String key = (String) keys.nextElement();
	    int c = ((Integer) collisions.get(key)).intValue();
	    // A prefix plus its counter must fit in maxLen. With maxLen 8, an 8-character prefix
	    // shared by 3 names is recounted at 7 characters and dropped.
	    if ((key.length() + digits(c)) > maxLen) {
	       more = true;
	       int newLen = maxLen - digits(c);
	       if (newLen <= 0)
                   throw new ModelException("unable to unify names with given "+
					     "max-length "+
					     String.valueOf(maxLen));
	       computeCollisions(names,newLen,collisions);
	       collisions.remove(key);
	     }
          }
       }

      // Counters restart at 0; the counts above were only used to size the suffix.
      Enumeration keyIter = collisions.keys();
      while(keyIter.hasMoreElements()) {
	 String key = (String) keyIter.nextElement();
	 collisions.put(key, new Integer(0));
       }

      keyIter = collisions.keys();

      while(keyIter.hasMoreElements()) {
	 String key =(String)keyIter.nextElement();
	 dirty = true;
	 for(int i = 0; i < names.length; i++) {
	    String name = names[i];
	    // Every name starting with key becomes key plus the next counter, in array order, e.g.
	    // "abc0", "abc1".
	    if (name.startsWith(key)) {
	       int cols = ((Integer) collisions.get(key)).intValue();
	       names[i] = key+String.valueOf(cols);
	       collisions.put(key, new Integer(cols+1));
	     }
	  }
       }
      return dirty;
    }
}
