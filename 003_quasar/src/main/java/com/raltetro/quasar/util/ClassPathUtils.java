/*
 * Tests whether a resource can be opened through the current thread's context class loader.
 */
package com.raltetro.quasar.util;

import java.io.IOException;
import java.io.InputStream;

public class ClassPathUtils {
	
	public static boolean fileExistsInClassPath(String filename) {
		InputStream testIn = Thread.currentThread().getContextClassLoader().getResourceAsStream(filename);
		if (testIn == null)
			return false;
		else {
			try {
				// The stream is opened only as a probe; a close error does not change the result.
				testIn.close();
			}
			catch (IOException e) {
				// ignore
			}
			return true;
		}
	}
	
}
