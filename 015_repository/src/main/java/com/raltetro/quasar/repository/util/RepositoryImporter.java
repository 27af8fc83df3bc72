/*
 * Reads a directory tree laid out like the exporter's output back into a repository. It creates
 * nodes that are missing and updates nodes whose stored text differs from the file.
 * importDirectory recurses from the root with an empty prefix. In each folder it imports the pool
 * files first, then at most one package file followed by the entity-type and type files attached
 * to that package, and finally each subfolder, whose name plus a dot is appended to the prefix.
 * Each import looks the node up by name, and a RepositoryException from that lookup leads to make
 * creating the node instead.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Progress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

public class RepositoryImporter {
    /**
     * The filters match on a dot plus the suffix, so "X.entity-type" ends in "-type" rather than
     * ".type" and is never picked up as a type file.
     */
    private static final Filter sPoolFilter = new Filter("pool");
    private static final Filter sPackageFilter = new Filter("package");
    private static final Filter sEntityFilter = new Filter("entity-type");
    private static final Filter sTypeFilter = new Filter("type");
    
    Repository mRepository;
    Progress mProgress;
    
    static String fileContents(File file)
    throws FileNotFoundException, IOException {
	// Reads the whole file and decodes it with the platform default charset.
	return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }
    
    /**
     * Only stores its arguments; nothing is read until importRepository is called.
     */
    public RepositoryImporter(Repository repository, Progress progress)
    throws Exception {
	mRepository = repository;
	mProgress = progress;
    }
    
    public void importRepository(String rootDirectory)
    throws Exception {
	importDirectory(new File(rootDirectory), "");
    }
    
    private void importDirectory(File dir, String prefix)
    throws Exception {
	File[] pools = dir.listFiles(sPoolFilter);
	for(int i = 0; i < pools.length; ++i)
	    importPool(pools[i], prefix);
	
	File[] packages = dir.listFiles(sPackageFilter);
	// Entity-type and type files in a folder are imported only when exactly one package file is
	// present; with none they are skipped.
	Assertion.check(packages.length <= 1, "multiple packages");
	if (packages.length == 1) {
	    File file = packages[0];
	    String packageName = file.getName();
	    // The package name is the file name without its extension, and the prefix is not used.
	    // "a.b.package" gives "a.b", which matches the exporter using the full dotted name as the
	    // file name.
	    packageName = packageName.substring(0, packageName.lastIndexOf('.'));
	    RepositoryNode packageNode = importPackage(packageName, file);
	    File[] entityTypes = dir.listFiles(sEntityFilter);
	    for(int i = 0; i < entityTypes.length; ++i)
		importEntityType(packageNode, entityTypes[i]);
	    File[] types = dir.listFiles(sTypeFilter);
	    for(int i = 0; i < types.length; ++i)
		importType(packageNode, types[i]);
	}
	
	// Subfolders get the current prefix plus their name and a dot. So under prefix "x." the folder
	// "y" yields "x.y.", and a pool file P.pool in it is imported as "x.y.P".
	File[] files = dir.listFiles();
	for(int i = 0; i < files.length; ++i) {
	    File file = files[i];
	    if (file.isDirectory())
		importDirectory(file, prefix + file.getName() + ".");
	}
    }
    
    private void importPool(File file, String prefix)
    throws Exception {
	String name = file.getName();
	// The prefix plus the base name rebuilds the dotted pool name, and a pool file in the root
	// keeps its bare base name.
	name = prefix + name.substring(0, name.lastIndexOf('.'));
	RepositoryNode poolNode;
	String contents = fileContents(file);
	try {
	    poolNode = mRepository.getPool(name);
	    
	    // A node is locked and rewritten only when its text differs exactly from the file, so
	    // files that have not changed leave the repository untouched.
	    if (!poolNode.getData(String.class).equals(contents)) {
		mProgress.message("update pool: " + file.getAbsolutePath());
		poolNode.lockModify();
		poolNode.setData(contents);
	    }
	} catch (RepositoryException ex) {
	    mProgress.message("import pool: " + file.getAbsolutePath());
	    poolNode = mRepository.make("pool", null, name, contents);
	}
    }
    
    private RepositoryNode importPackage(String name, File file)
    throws Exception {
	RepositoryNode packageNode;
	String contents = fileContents(file);
	try {
	    packageNode = mRepository.getPackage(name);
	    if (!packageNode.getData(String.class).equals(contents)) {
		mProgress.message("update package: " + file.getAbsolutePath());
		packageNode.lockModify();
		packageNode.setData(contents);
	    }
	} catch (RepositoryException ex) {
	    mProgress.message("import package: " + file.getAbsolutePath());
	    packageNode = mRepository.make("package", null, name, contents);
	}
	return packageNode;
    }
    
    private void importEntityType(RepositoryNode parent, File file)
    throws Exception {
	RepositoryNode entityNode;
	String name = file.getName();
	name = name.substring(0, name.lastIndexOf('.'));
	try {
	    entityNode = mRepository.getClass(parent, name);
	    // Here the file is read only after the lookup succeeds; if the lookup fails, the catch
	    // block reads the file itself.
	    String fileContents = fileContents(file);
	    String contents = (String)entityNode.getData(String.class);
	    // compareTo returns 0 exactly when the strings are equal, so this is the same test as the
	    // equals checks used in the other imports.
	    if (contents.compareTo(fileContents) != 0) {
		mProgress.message("update entity: " + file.getAbsolutePath());
		entityNode.lockModify();
		entityNode.setData(fileContents);
	    }
	} catch (RepositoryException ex) {
	    mProgress.message("import entity: " + file.getAbsolutePath());
	    entityNode = mRepository.make("entity-type", parent, name, fileContents(file));
	}
    }
    
    private void importType(RepositoryNode parent, File file)
    throws Exception {
	String name = file.getName();
	name = name.substring(0, name.lastIndexOf('.'));
	String contents = fileContents(file);
	try {
	    RepositoryNode typeNode = mRepository.getType(parent, name);
	    if (!typeNode.getData(String.class).equals(contents)) {
		mProgress.message("update type: " + file.getAbsolutePath());
		typeNode.lockModify();
		typeNode.setData(contents);
	    }
	} catch (RepositoryException ex) {
	    mProgress.message("import type: " + file.getAbsolutePath());
	    mRepository.make("type", parent, name, contents);
	}
    }
    
    static class Filter implements FilenameFilter {
	String mSuffix;
	
	Filter(String suffix) {
	    mSuffix = suffix;
	}
	
	/**
	 * Only the file name is tested; the directory argument is ignored.
	 */
	public boolean accept(File file, String name) {
	    return name.endsWith("." + mSuffix);
	}
    }
}
