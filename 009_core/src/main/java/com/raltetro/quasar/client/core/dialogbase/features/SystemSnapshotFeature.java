package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.common.sysinfo.services.SystemInfoService;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * This Feature takes system information snapshots of all registered SystemInfoProvider on the system to persist them to file.
 */
public class SystemSnapshotFeature extends AbstractFeature 
{
	/**
	 * The date format to be used as time information in the snapshot
	 */
	private static final String SNAPSHOT_DATE_PATTERN = "yyyy-MM-dd,HH:mm:ss.SSS";
	

	/**
	 * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
	 */
	@Override
	protected void init() 
	{
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialog.Feature#dispose()
	 */
	@Override
	protected void dispose() throws DisposeException {
	}

	
	/**
	 * Takes a snapshot of the dialog hierarchy with the given detail level
	 */
	public SystemInfoNode takeSystemSnapshot(int detailLevel) 
	{
		// Snapshots of the dialog hierarchy use the fixed information class "dialog-hierarchy".
		// The overloads without a level use detail level 1.
		return collectSystemInfo("dialog-hierarchy", createSystemInfoOptions(detailLevel) );
	}

	/**
	 * Takes a snapshot of the dialog hierarchy with detail level 1
	 */
	public SystemInfoNode takeSystemSnapshot() 
	{
		return collectSystemInfo("dialog-hierarchy", getSystemInfoService().createSystemInfoOptions(1) );
	}
	
	
	/**
	 * Prints a snapshot of the dialog hierarchy to the standard output
	 */
	public void printSystemSnapshot()
	{
		System.out.println( collectSystemInfo("dialog-hierarchy", getSystemInfoService().createSystemInfoOptions(1)) );
	}

	
	/**
	 * Saves the current system information to the given file
	 * 
	 * @param file
	 */
	public void saveSystemSnapshotToFile(File file)
	{
		// Always writes the root. The boolean result is dropped, so this method gives callers no
		// sign of whether the file was written.
		saveSystemInfoToFile(file,
		                collectSystemInfo("dialog-hierarchy", getSystemInfoService().createSystemInfoOptions(1)), true);
	}

	/**
	 * Saves the current system information to the given file
	 * 
	 * @param file
	 * @param snapshot
	 */
	public void saveSystemSnapshotToFile(File file,SystemInfoNode snapshot)
	{
		saveSystemInfoToFile(file, snapshot, true);
	}

	/**
	 * Takes a snapshot of the given information class with the given detail level
	 */
	public SystemInfoNode takeSystemSnapshot(String infoClass, int detailLevel) 
	{
		return collectSystemInfo(infoClass, createSystemInfoOptions(detailLevel) );
	}

	/**
	 * Takes a snapshot of the given information class with the given options
	 */
	public SystemInfoNode takeSystemSnapshot(String infoClass, SystemInfoOptions options) 
	{
		return collectSystemInfo(infoClass, options);
	}

	/**
	 * Creates SystemInfoOptions for the given detail level
	 */
	public SystemInfoOptions createSystemInfoOptions(int detailLevel)
	{
		return getSystemInfoService().createSystemInfoOptions(detailLevel);
	}


	/**
	 * Persists the System Info Node in a file located at the given file path
	 * 
	 * @param file
	 * @param root
	 * @param saveRoot
	 * 
	 * @return true if all went well, else false
	 */
	private boolean saveSystemInfoToFile(final File file, SystemInfoNode root, boolean saveRoot) 
	{
		// A null root returns false without opening or creating the file.
		if (root != null) {

			try {

				// Only failures to open the file or to select the encoding are caught. PrintWriter
				// does not throw on later write errors, so true means the data was handed to the
				// writer.
				PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8" ) );
				// println adds a line separator after the embedded "\r\n", so a blank line follows
				// the XML declaration.
				pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
				if (saveRoot == true)
				{
					pw.println(root.toString());
				}
				else
				{
					pw.println(root.toString());
				}
				
				pw.close();
				
				return true;
			}
			catch (FileNotFoundException ex) {
				// File could not be opened
			} catch (UnsupportedEncodingException ex) {
				// Encoding not supported
			}
		}

		return false;
	}

	/**
	 * Collects the System Information for the SystemInfoProvider that are registered for the given information
	 * class
	 * 
	 * @param infoClass
	 * @param options
	 * 
	 * @return SystemInfoNode
	 */
	private SystemInfoNode collectSystemInfo(String infoClass,SystemInfoOptions options) 
	{
		if (infoClass == null)
			throw new IllegalArgumentException("The information class must not be null.");
		
		if (options == null)
			throw new IllegalArgumentException("The SystemInfoOptions must not be null.");
		
		
		SystemInfoNode root = getSystemInfoService().createSystemInfoRootNode("snapshot");
		// A new SimpleDateFormat is built per call because instances are not thread-safe. The time
		// is rendered in the default time zone.
		SimpleDateFormat df = new SimpleDateFormat(SNAPSHOT_DATE_PATTERN);
		Date startDate = new Date();
		root.setAttribute("time", df.format(startDate));

		// Append information class
		root.setAttribute("infoClass", infoClass);

		//
		// Collect all information using all registered SystemInfoProvider 
		//
		SystemInfoProvider[] infos = getSystemInfoService().getAllSystemInfoProviders(infoClass);
		// An empty provider array still yields a root carrying only the time, infoClass and
		// duration attributes.
		for (int i = 0; i < infos.length; i++) 
		{
			try {
				// An Exception from one provider is swallowed so the others still contribute. The
				// snapshot may then be partial, and an Error still propagates.
				infos[i].collectSystemInfo(root, options);
			}
			catch (Exception ex)
			{
				// Don't do anything here, if a SystemInfoProvider fails continue with the others!
			}
		}

		// Covers provider collection and attribute setting. Starting at 1000 ms and ending at 1042
		// ms gives "42ms".
		long snapshotTime = System.currentTimeMillis() - startDate.getTime();
		
		root.setAttribute("snapshot-duration", Long.toString(snapshotTime) + "ms" );
		
		return root;
	}

	
	/**
	 * Short-cut method to access the SystemInfoService 
	 * 
	 * @return SystemInfoService
	 */
	private SystemInfoService getSystemInfoService()
	{
	    DialogControl dialogControl = getDialogControl();
	    // The service is looked up in the hierarchy on every call, so collectSystemInfo resolves
	    // it twice per snapshot.
	    return (SystemInfoService)dialogControl.findServiceInHierarchy(SystemInfoService.class);
	}

}
