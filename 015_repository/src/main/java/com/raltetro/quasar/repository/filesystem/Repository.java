/*
 * Stores repository nodes as files under a root directory and stages changes inside nested
 * begin/commit/rollback brackets. Only the outermost begin resets the created, deleted and
 * modified collections. RepositoryNode setters and delete report through addCreated, addModified
 * and addDeleted, which refuse to work while the lock count is zero. When the outermost commit
 * brings the count back to zero, staged nodes are written or removed on disk; if an inner rollback
 * happened, modified nodes instead get their saved fields back. File paths derive from the type
 * and name of the top-level ancestor.
 */
package com.raltetro.quasar.repository.filesystem;

import com.raltetro.quasar.repository.model.ObjectNotFoundException;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.Version;
import com.raltetro.quasar.util.Assertion;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class Repository extends com.raltetro.quasar.repository.model.Repository {

  static final char SeparatorChar = java.io.File.separatorChar;
  static final String Separator = java.io.File.separator;
  /**
   * Root directory; after construction it always ends with the platform separator.
   */
  String mRootPath;
  /**
   * Nodes made in the current outermost transaction; null until the first begin.
   */
  LinkedList mCreated;
  LinkedList mDeleted;
  /**
   * Maps each modified node to the [type, name, value] snapshot taken on its first change, so a
   * rollback restores the state from before the transaction.
   */
  HashMap mModified = new HashMap();

  /**
   * Depth of nested begin calls; the repository counts as locked while this is positive.
   */
  int mLockCount = 0;
  /**
   * Set by an inner rollback so that the outermost commit rolls back instead of writing.
   */
  boolean mRollback = false;

  public Repository(String aRootPath) {
    super();
    mRootPath = aRootPath;
    // The trailing separator lets getFile append relative paths directly, and lets
    // checkDirectories strip exactly one character.
    if (!mRootPath.endsWith(Separator))
      mRootPath = mRootPath + Separator;
  }

  protected boolean isLocked() {
    return mLockCount > 0;
  }

  void addCreated(RepositoryNode aNode) throws RepositoryException {
    if (!isLocked())
      throw new RepositoryException("repository is not locked");
    mCreated.add(aNode);
  }

  void addModified(RepositoryNode aNode) throws RepositoryException {
    if (!isLocked())
      throw new RepositoryException("repository is not locked");
    // Only the first snapshot is kept, so later changes in the same transaction cannot overwrite
    // the original state.
    if (!mModified.containsKey(aNode))
      mModified.put(aNode, aNode.getState());
  }

  void addDeleted(RepositoryNode aNode) throws RepositoryException {
    if (!isLocked())
      throw new RepositoryException("repository is not locked");
    // a deleted node must not be written again on commit
    mModified.remove(aNode);
    // A node created and deleted in the same transaction is just dropped from the created list, so
    // nothing is written or removed for it.
    if (!mCreated.remove(aNode))
      mDeleted.add(aNode);
  }

  /**
   * Writes created nodes after making their directories, then rewrites modified nodes, then
   * removes deleted files. An IOException stops the pass part way through and leaves the earlier
   * writes on disk. Values are encoded with the platform default charset.
   */
  private void reallyCommit() throws IOException {

    Iterator nodes = mCreated.iterator();
    while (nodes.hasNext()) {
      RepositoryNode n = (RepositoryNode)nodes.next();
      checkDirectories(getPath(n));
      FileOutputStream os = new FileOutputStream(n.getFile());
      try {
        os.write(n.mValue.getBytes());
      }
      finally {
        os.close();
      }
    }

    nodes = mModified.keySet().iterator();
    while (nodes.hasNext()) {
      RepositoryNode n = (RepositoryNode)nodes.next();
      FileOutputStream os = new FileOutputStream(n.getFile());
      try {
        os.write(n.mValue.getBytes());
      }
      finally {
        os.close();
      }
    }

    nodes = mDeleted.iterator();
    while (nodes.hasNext()) {
      RepositoryNode n = (RepositoryNode)nodes.next();
      removeFile(n.getFile());
    }

  }

  /**
   * Deletes depth-first because a directory can only be deleted once it is empty.
   */
  private void removeFile(java.io.File aFile) {
    if (aFile.isDirectory()) {
      File[] children = aFile.listFiles();
      for (int i = 0; i < children.length; ++i)
        removeFile(children[i]);
    }
    boolean rc = aFile.delete();
    Assertion.check(rc, "failed to remove file");
  }

  /**
   * Restores only the in-memory fields of modified nodes. No file needs undoing, because nothing
   * reaches disk before a commit.
   */
  private void reallyRollback() {
    Iterator nodes = mModified.keySet().iterator();
    while (nodes.hasNext()) {
      RepositoryNode node = (RepositoryNode)nodes.next();
      String[] state = (String[])mModified.get(node);
      node.mType = state[0];
      node.mName = state[1];
      node.mValue = state[2];
    }
  }

  public void zap() throws RepositoryException {
    throw new RepositoryException("zap not yet implemented");
  }

  public void begin() throws RepositoryException {
    // Nested begins only deepen the count. Each begin must be matched by exactly one commit or
    // rollback.
    if (mLockCount++ == 0) {
      try {
        mRollback = false;
        mCreated = new LinkedList();
        mDeleted = new LinkedList();
        mModified.clear();
      }
      catch (Exception e) {
        throw new RepositoryException(e);
      }
    }
  }

  public void rollback() throws RepositoryException {
    // The outermost rollback restores state at once. An inner rollback only sets the flag, so the
    // sequence begin, begin, rollback, commit ends with the count at 0 and a rollback.
    if (--mLockCount == 0) {
      try {
        reallyRollback();
      }
      catch (Exception e) {
        throw new RepositoryException(e);
      }
    }
    else {
      mRollback = true;
    }
  }

  public void commit() throws RepositoryException {
    // An inner commit only lowers the count, and the outermost one decides between writing and
    // restoring.
    if (--mLockCount == 0) {
      try {
        if (mRollback)
          reallyRollback();
        else
          reallyCommit();
      }
      catch (Exception e) {
        throw new RepositoryException(e);
      }
    }
  }

  public void delete(com.raltetro.quasar.repository.model.RepositoryNode aNode)
          throws RepositoryException {
    addDeleted((RepositoryNode)aNode);
  }

  private String getPath(RepositoryNode aNode) {
    return getPath(aNode.mType, aNode.mName, aNode.mParent);
  }

  /**
   * Only a top-level node sets the directory, and a child reuses its parent's path. Package
   * "a.b.c" gives "a/b/c" and pool "a.b.P" gives "a/b". A pool name without a dot gives "", and
   * any other top-level type gives null.
   */
  private String getPath(String aType, String aName, RepositoryNode aParent) {
    if (aParent == null) {
      if (aType.equalsIgnoreCase("package"))
        return aName.replace('.', '/');
      else if (aType.equals("pool")) {
        int pos = Math.max(aName.lastIndexOf('.'), 0);
        return aName.substring(0, pos).replace('.', '/');
      }
      return null;
    }
    return getPath(aParent);
  }

  void createDirectory(String aPath) {
    File file = new File(aPath);
    file.mkdir();
  }

  /**
   * Creates each level of a '/'-separated relative path below the root, parent before child. With
   * root "/r/" and "a/b" it makes "/r/a" and then "/r/a/b". The mkdir result is ignored, so
   * existing directories are fine, and an empty path creates nothing.
   */
  protected void checkDirectories(String aPath) {
    int pos = 0;
    int nxpos = aPath.indexOf('/', pos);
    int len = aPath.length();

    String path = mRootPath.substring(0, mRootPath.length() - 1);

    while ((pos < len) && (nxpos >= 0)) {
      String n = aPath.substring(pos, nxpos);
      path = path + Separator + n;
      createDirectory(path);
      pos = nxpos + 1;
      nxpos = aPath.indexOf('/', pos);
    }
    if (pos < len) {
      String n = aPath.substring(pos);
      path = path + Separator + n;
      createDirectory(path);
    }
  }

  /**
   * For pools only the last dot segment becomes the file name: under root "/r/", pool "a.b.P" maps
   * to "/r/a/b/P.pool". A package keeps its full dotted name, so "a.b" maps to
   * "/r/a/b/a.b.package".
   */
  protected File getFile(String aType, String aName, RepositoryNode aParent) {
    String path = getPath(aType, aName, aParent);
    String name = aName;
    if (aType.equalsIgnoreCase("pool")) {
      int pos = name.lastIndexOf('.') + 1;
      pos = Math.max(0, pos);
      name = name.substring(pos);
    }
    return new File(mRootPath + path + Separator + name + "." + aType);
  }

  public com.raltetro.quasar.repository.model.RepositoryNode make(String aType,
          com.raltetro.quasar.repository.model.RepositoryNode aParent, String aName, String aValue)
          throws RepositoryException {

    // Only ObjectNotFoundException means the name is free. Any other RepositoryException from get
    // propagates, and the new node is merely staged, so addCreated requires an open transaction.
    try {
      get(aName, aParent, aType, Version.LATEST);
    }
    catch (ObjectNotFoundException e) {
      RepositoryNode node = new RepositoryNode(this, aParent, aType, aName, aValue);
      addCreated(node);
      return node;
    }
    throw new RepositoryException("object exists!");
  }

  public com.raltetro.quasar.repository.model.RepositoryNode get(String aName,
          com.raltetro.quasar.repository.model.RepositoryNode aParent, String aType, Version aVersion)
          throws RepositoryException {
    // The returned node keeps the file and reads its value lazily on the first getValue.
    File file = getFile(aType, aName, (RepositoryNode)aParent);
    if (!file.exists())
      throw new ObjectNotFoundException(
              aType,
              (aParent != null) ? ((RepositoryNode)aParent).getQualifiedName() + "." +
                      aName : aName);
    return new RepositoryNode(this, aParent, aType, aName, file);
  }

  /**
   * Turns each .pool file's path relative to the root into a dotted name and drops the
   * five-character ".pool" suffix. "/r/a/b/P.pool" becomes "a.b.P", which getFile maps back to the
   * same file.
   */
  void getPools(File aFile, ArrayList aResult) {
    File[] files = aFile.listFiles();
    for (int i = 0; i < files.length; ++i) {
      File file = files[i];
      if (file.isDirectory())
        getPools(file, aResult);
      else if (file.getAbsolutePath().endsWith(".pool")) {
        String name = file.getAbsolutePath().substring(mRootPath.length());
        name = name.replace(SeparatorChar, '.');
        name = name.substring(0, name.length() - 5);
        aResult.add(new RepositoryNode(this, null, "pool", name, file));
      }
    }
  }

  ArrayList getPools(File aFile) {
    ArrayList result = new ArrayList();
    getPools(aFile, result);
    return result;
  }

  /**
   * The file name already carries the full dotted package name, so only the ".package" suffix is
   * stripped and the directory path is ignored.
   */
  void getPackages(File aFile, ArrayList aResult) {
    File[] files = aFile.listFiles();
    for (int i = 0; i < files.length; ++i) {
      File file = files[i];
      if (file.isDirectory())
        getPackages(file, aResult);
      else if (file.getAbsolutePath().endsWith(".package")) {
        aResult.add(new RepositoryNode(this, null, "package", file.getName().substring(0,
                file.getName().length() - ".package".length()), file));
      }
    }
  }

  ArrayList getPackages(File aFile) {
    ArrayList result = new ArrayList();
    getPackages(aFile, result);
    return result;
  }

  public Collection getAll(com.raltetro.quasar.repository.model.RepositoryNode aParent,
          String aType, Version aVersion) throws RepositoryException {

    if (aParent == null) {
      if (aType.equals("package"))
        return getPackages(new File(mRootPath));
      else if (aType.equals("pool"))
        return getPools(new File(mRootPath));
      else
        throw new RepositoryException("only pools and packages are top-level");
    }

    Assertion.check((aType.equals("entity-type") || aType.equals("type")),
            "only types and entity-types have a parent");

    // Children live in their parent's directory and are matched by the lower-cased type suffix;
    // the isFile check skips subdirectories whose names happen to match.
    File parent = ((RepositoryNode)aParent).getFile().getParentFile();
    final String suffix = "." + aType.toLowerCase();
    File[] files = parent.listFiles(new FileFilter() {

      public boolean accept(File aFile) {
        return aFile.getName().endsWith(suffix);
      }
    });

    ArrayList result = new ArrayList();
    for (int i = 0; i < files.length; ++i) {
      if (files[i].isFile())
        result.add(new RepositoryNode(this, aParent, aType, files[i].getName().substring(0,
                files[i].getName().length() - aType.length() - 1), files[i]));
    }
    return result;
  }
}
