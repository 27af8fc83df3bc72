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
		
	/**	Constructor.
	 */
	public ServerMonitorConfiguration() throws XMLException, NoSuchMethodException	{
		super(false);
		// Maps each XML element name to the node class built for it; nested classes need the $
		// binary name for Class.forName.
		registerClass("server-monitor",ServerMonitorConfiguration.Configuration.class);
		registerClass("programs",ServerMonitorConfiguration.Programs.class);
		registerClass("program",ServerMonitorConfiguration.Program.class);
		// Binds the XML name "name" to the Program field mName; the other three bindings pass the
		// same remaining arguments.
		registerField(
			ServerMonitorConfiguration.Program.class,
			"name",
			"mName",
			null,
			"",
			true
			);
		registerField(
			ServerMonitorConfiguration.Program.class,
			"executable",
			"mExecutable",
			null,
			"",
			true
			);
		registerField(
			ServerMonitorConfiguration.Program.class,
			"arguments",
			"mArguments",
			null,
			"",
			true
			);
		// If no directory is given, mDirectory keeps its null default, while mArguments defaults
		// to an empty string.
		registerField(
			ServerMonitorConfiguration.Program.class,
			"directory",
			"mDirectory",
			null,
			"",
			true
			);
		}
	}
