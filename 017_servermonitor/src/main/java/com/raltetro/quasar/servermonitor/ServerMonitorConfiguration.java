package com.raltetro.quasar.servermonitor;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

/**
 *	Represents configuration of server monitor.
 */
public class ServerMonitorConfiguration extends XMLParser {
	/**	Program (process) data class.	*/
	public static class Program extends SimpleNode	{
		/**	The name of the program.	*/
		public String		mName;
		/**	The name of the executable.	*/
		public String		mExecutable;
		/**	Arguments to pass to executable.	*/
		public String		mArguments = "";
		/**	Directory to run program in.	*/
		public String		mDirectory = null;

		/**	Get the name of the program.
		 *	@return	the name of the program.
		 */
		public String getName()	{
			return mName;
			}

		/**	Get the name of the executable.
		 *	@return	the name of the executable.
		 */
		public String getExecutable()	{
			return mExecutable;
			}

		/**	Get the arguments.
		 *	@return	the arguments.
		 */
		public String getArguments()	{
			return mArguments;
			}

		/**	Get the directory to run in.
		 *	@return	the directory to run in.
		 */
		public String getDirectory()	{
			return mDirectory;
			}
		}
	
	/**	A set of programs.	*/
	public static class Programs extends SimpleNode	{
		}
		
	/**	Root configuration node implementation.	*/
	public static class Configuration extends SimpleNode	{
		public void add(Node child) throws Exception	{
			super.add(child);
			}
		}
		
	/**
	 * These are filled on first use by the constructor, and each later registerClass or
	 * registerField call reuses the cached class.
	 */
	static Class configurationClass;
	static Class programsClass;
	static Class programClass;
	static Class loadClass(String inName)	{
		try {
			return Class.forName(inName);
			}
		catch (ClassNotFoundException inException)	{
			// Rethrown as an Error so callers need not handle a checked exception for a nested
			// class that ships with this one.
			throw new NoClassDefFoundError(inException.getMessage());
			}
		}
	/**	Constructor.
	 */
	public ServerMonitorConfiguration() throws XMLException, NoSuchMethodException	{
		super(false);
		// Maps each XML element name to the node class built for it; nested classes need the $
		// binary name for Class.forName.
		registerClass("server-monitor",configurationClass == null ? (configurationClass = loadClass("com.raltetro.quasar.servermonitor.ServerMonitorConfiguration$Configuration")) : configurationClass);
		registerClass("programs",programsClass == null ? (programsClass = loadClass("com.raltetro.quasar.servermonitor.ServerMonitorConfiguration$Programs")) : programsClass);
		registerClass("program",programClass == null ? (programClass = loadClass("com.raltetro.quasar.servermonitor.ServerMonitorConfiguration$Program")) : programClass);
		// Binds the XML name "name" to the Program field mName; the other three bindings pass the
		// same remaining arguments.
		registerField(
			(programClass == null ? (programClass = loadClass("com.raltetro.quasar.servermonitor.ServerMonitorConfiguration$Program")) : programClass),
			"name",
			"mName",
			null,
			"",
			true
			);
		registerField(
			(programClass == null ? (programClass = loadClass("com.raltetro.quasar.servermonitor.ServerMonitorConfiguration$Program")) : programClass),
			"executable",
			"mExecutable",
			null,
			"",
			true
			);
		registerField(
			(programClass == null ? (programClass = loadClass("com.raltetro.quasar.servermonitor.ServerMonitorConfiguration$Program")) : programClass),
			"arguments",
			"mArguments",
			null,
			"",
			true
			);
		// If no directory is given, mDirectory keeps its null default, while mArguments defaults
		// to an empty string.
		registerField(
			(programClass == null ? (programClass = loadClass("com.raltetro.quasar.servermonitor.ServerMonitorConfiguration$Program")) : programClass),
			"directory",
			"mDirectory",
			null,
			"",
			true
			);
		}
	}
