/*
 * Writes the pool and package nodes of a repository out as text files under a root directory,
 * turning dotted names into nested folders. The constructor checks the root and then runs export
 * itself, so creating the object performs the whole export. export works out a relative folder for
 * each node name, has checkDirectory create that folder level by level, and opens each file
 * through createWriter. After closing each file it checks the writer's error flag. A package's
 * entity types and types are written into the package's own folder.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;

public class RepositoryExporter {
    Repository mRepository;
    String mRootDirectory;
    Progress mProgress;
    
    public RepositoryExporter(Repository repository,
	String rootDirectory,
	Progress progress) throws Exception {
	mRepository = repository;
	mRootDirectory = rootDirectory;
	mProgress = progress;
	File root = new File(rootDirectory);
	if (!root.isDirectory())
	    throw new Exception(rootDirectory + " is not a valid directory...");
	// Because export runs here, a caller gets either a finished export or an exception; calling
	// export again rewrites every file.
	export();
    }
    
    // create a directory and log the action
    void createDirectory(String aDirectoryName) {
	File directory = new File(aDirectoryName);
	// mkdir returns false when the directory already exists, so only newly created folders are
	// logged.
	if (directory.mkdir())
	    mProgress.message("create directory \"" + aDirectoryName + "\"");
    }
    
    // create every directory specified by this string.  note that some or all of 
    // the directories may already exist depending on externally defined invariants
    void checkDirectory(String aDirectoryName) {
	// Walks the slash-separated path and creates each prefix under the root in order, so a parent
	// exists before its child. For example, "a/b/" creates root/a and then root/a/b. Text after
	// the last slash is never created, and export always passes paths that end in '/'. For "/" the
	// only piece is empty, which just names the existing root.
	int start = 0;
	int slash = aDirectoryName.indexOf('/', start);
	int len = aDirectoryName.length();
	String dir = mRootDirectory;
	if (slash < 0)
	    createDirectory(mRootDirectory + "/" + aDirectoryName);
	else {
	    while(start < len && slash >= 0) {
		String n = aDirectoryName.substring(start, slash);
		dir = dir + "/" + n;
		createDirectory(dir);
		start = slash + 1;
		slash = aDirectoryName.indexOf('/', start);
	    }
	}
    }
    
    private PrintWriter createWriter(String path, String name, String tag) throws Exception {    
	// path ends in '/', so the name joins it directly: path "x/y/", name "P" and tag "pool" give
	// root/x/y/P.pool.
	String fileName = mRootDirectory + "/" + path + name + "." + tag;
	mProgress.message("export " + fileName);
	return new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
    }
    
    public void export() throws RepositoryException, Exception {
	Iterator pools = mRepository.getPools().iterator();
	while(pools.hasNext()) {
	    RepositoryNode aPool = (RepositoryNode)pools.next();
	    String poolName = aPool.getName();
	    String dir = poolName;
	    // For the pool "x.y.P", i points at the last dot, so poolName becomes "P" and dir becomes
	    // "x/y/". A pool name with no dot is written straight into the root.
	    int i = dir.lastIndexOf('.');
	    if (i >= 0) {
		poolName = poolName.substring(i + 1);
		dir = dir.substring(0, i).replace('.','/') + "/";
	    } else
		dir = "/";
	    checkDirectory(dir);
	    PrintWriter writer = createWriter(dir, poolName, "pool");
	    writer.print((String)aPool.getData(String.class));
	    writer.close();
	    // PrintWriter does not throw on I/O failures, so checkError after close is the only place
	    // a failed write or close shows up.
	    if (writer.checkError()) throw new Exception("error writing " + dir + poolName + ".pool");
	}
	
	Iterator packages = mRepository.getPackages().iterator();
	while(packages.hasNext()) {
	    RepositoryNode aPackage = (RepositoryNode)packages.next();
	    String packageName = aPackage.getName();
	    // A package uses its full dotted name both as its folder and as its file name, so "a.b"
	    // becomes a/b/a.b.package.
	    String dir = packageName.replace('.','/')+"/";
	    checkDirectory(dir);
	    PrintWriter writer = createWriter(dir, packageName, "package");
	    writer.print((String)aPackage.getData(String.class));
	    writer.close();
	    if (writer.checkError()) throw new Exception("error writing " + dir + packageName + ".package");
	    // Entity types and types are written next to the package file, each through a new writer
	    // that is checked the same way.
	    Iterator classes = mRepository.getClasses(aPackage).iterator();
	    while(classes.hasNext()) {
		RepositoryNode aClass = (RepositoryNode)classes.next();
		writer = createWriter(dir, aClass.getName(), "entity-type");
		writer.print((String)aClass.getData(String.class));
		writer.close();
		if (writer.checkError()) throw new Exception("error writing " + dir + aClass.getName() + ".entity-type");
	    }
	    Iterator types = mRepository.getTypes(aPackage).iterator();
	    while(types.hasNext()) {
		RepositoryNode aType = (RepositoryNode)types.next();
		writer = createWriter(dir, aType.getName(), "type");
		writer.print((String)aType.getData(String.class));
		writer.close();
		if (writer.checkError()) throw new Exception("error writing " + dir + aType.getName() + ".type");
	    }
	}
    }
}
