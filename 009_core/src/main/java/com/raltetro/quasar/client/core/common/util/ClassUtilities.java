package com.raltetro.quasar.client.core.common.util;

import java.io.InputStream;

/**
 * The ClassUtilities class is a facility to allow interchangeable implementations to be used to perform common access to java classes in the system depending on the context in which the source code resides (e.g. applet vs. application).
 */
public class ClassUtilities {
	/**
	 * Class and resource lookup goes through this interface, so the lookup can be swapped for the
	 * context the code runs in.
	 */
	public interface ClassUtilitiesImplementation {
		boolean fileExistsInClassPath(String filename);
		public Class getClassForName(String classname);
		public Object newInstance(Class c);
		public boolean isClassAssignableFrom(Class superClassCandidate, Class subClassCandidate);
		public InputStream getResourceAsStream(String resourcename);
	}
	
	private ClassUtilities() {
		//
	}
	
	/**
	 * Shared by all callers. Replacing it changes every later lookup.
	 */
	private static ClassUtilitiesImplementation classUtilitiesImplementation=null;
	
	public static synchronized void setClassUtilitiesImplementation(ClassUtilitiesImplementation classUtilitiesImplementation) {
		// The argument is checked with ArgumentChecker before it is stored.
		ArgumentChecker.checkNotNull(classUtilitiesImplementation, "ClassUtilitiesImplementation");
		ClassUtilities.classUtilitiesImplementation = classUtilitiesImplementation;
	}
	
	private static ClassUtilitiesImplementation getClassUtilitiesImplementation() {
		// lazily fall back to the default implementation if none has been set
		if (classUtilitiesImplementation == null) {
			// The setter is static synchronized and locks this same monitor again, which Java
			// allows because the lock is reentrant.
			synchronized (ClassUtilities.class) {
				if (classUtilitiesImplementation == null) {
					setClassUtilitiesImplementation(new DefaultClassUtilitiesImplementation());
				}
			}
		}
		return classUtilitiesImplementation;
	}

	public static boolean fileExistsInClassPath(String filename) {
		return getClassUtilitiesImplementation().fileExistsInClassPath(filename);
	}

	
	public static Class getClassForName(String classname) {
	  return getClassUtilitiesImplementation().getClassForName(classname);
	}
	
	public static Object newInstance(Class cls) {
		return getClassUtilitiesImplementation().newInstance(cls);
	}
	
	public static boolean isClassAssignableFrom(Class superClassCandidate, Class subClassCandidate) {
		return getClassUtilitiesImplementation().isClassAssignableFrom(superClassCandidate,subClassCandidate);
	}

	public static InputStream getResourceAsStream(String resourcename) {
		return getClassUtilitiesImplementation().getResourceAsStream(resourcename);
	}

}
