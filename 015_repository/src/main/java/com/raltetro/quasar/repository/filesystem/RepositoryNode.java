/*
 * A repository entry backed by one file, holding type, name, parent and a text value. A node
 * either starts from an existing file and reads its value on the first getValue, or starts from a
 * given value and has its file path worked out later by the owning Repository. A setter that
 * really changes a field first reports the node to the Repository, so the old state is snapshotted
 * for rollback. Nothing reaches disk until the Repository commits.
 */
package com.raltetro.quasar.repository.filesystem;

import com.raltetro.quasar.repository.model.ConversionException;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class RepositoryNode implements com.raltetro.quasar.repository.model.RepositoryNode {

  protected Repository mRepository;
  protected RepositoryNode mParent;
  protected File mFile;
  protected String mName;
  protected String mType;
  protected String mValue;

  /**
   * Reads up to the length reported when the read starts and stops early at end of stream, so only
   * the bytes actually read are decoded, using the platform default charset.
   */
  static String fileContents(File aFile) throws IOException {
    int len = (int)aFile.length();
    byte[] bytes = new byte[len];
    FileInputStream is = new java.io.FileInputStream(aFile);
    int off = 0;
    try {
      while (off < len) {
        int n = is.read(bytes, off, len - off);
        if (n < 0)
          break;
        off += n;
      }
    }
    finally {
      is.close();
    }
    return new String(bytes, 0, off);
  }

  RepositoryNode(Repository aRepository, com.raltetro.quasar.repository.model.RepositoryNode aParent, String aType,
          String aName, File aFile) {
    mRepository = aRepository;
    mParent = (RepositoryNode)aParent;
    mFile = aFile;
    mName = aName;
    mType = aType;
  }

  RepositoryNode(Repository aRepository, com.raltetro.quasar.repository.model.RepositoryNode aParent, String aType,
          String aName, String aValue) {
    mRepository = aRepository;
    mParent = (RepositoryNode)aParent;
    mName = aName;
    mType = aType;
    mValue = aValue;
    mFile = null;
  }

  /**
   * Goes through getValue so that the snapshot holds the real file contents, even if the value was
   * not loaded yet.
   */
  protected String[] getState() throws RepositoryException {
    return new String[] { mType, mName, getValue() };
  }

  /**
   * The path is computed once and then cached, so later name or type changes do not recompute it.
   */
  protected File getFile() {
    if (mFile == null)
      mFile = mRepository.getFile(mType, mName, mParent);
    return mFile;
  }

  public void delete() throws RepositoryException {
    mRepository.delete(this);
  }

  public String getName() throws RepositoryException {
    return mName;
  }

  /**
   * Dotted chain of names from the top-level ancestor, so child "T" of package "a.b" gives
   * "a.b.T".
   */
  public String getQualifiedName() {
    return mParent != null
            ? mParent.getQualifiedName() + "." + mName
            : mName;
  }

  public void setName(String aName) throws RepositoryException {
    // The node is registered before the field changes, so the snapshot keeps the old name. Equal
    // values, including null to null, do nothing and need no open transaction.
    if (((mName != null) && (!mName.equals(aName))) || ((mName == null) && (aName != null))) {
      mRepository.addModified(this);
      mName = aName;
    }
  }

  public String getType() throws RepositoryException {
    return mType;
  }

  public void setType(String aType) throws RepositoryException {
    if (((mType != null) && (!mType.equals(aType))) || ((mType == null) && (aType != null))) {
      mRepository.addModified(this);
      mType = aType;
    }
  }

  public String getValue() throws RepositoryException {
    try {
      if (mValue == null)
        mValue = fileContents(getFile());
    }
    catch (IOException e) {
      throw new RepositoryException(e);
    }
    return mValue;
  }

  public com.raltetro.quasar.repository.model.RepositoryNode getParent() throws RepositoryException {
    return mParent;
  }

  public com.raltetro.quasar.repository.model.Repository getRepository() {
    return mRepository;
  }

  public Version getVersion() throws RepositoryException {
    return Version.LATEST;
  }

  public Date getModificationDate() throws RepositoryException {
    return new Date(getFile().lastModified());
  }

  public void lockModify() throws RepositoryException {
  }

  public Object getData(Class aClass) throws RepositoryException {
    // Only String is supported; any other class
    // throws ConversionException.
    if (aClass == String.class)
      return getValue();
    // throw an exception otherwise.
    throw new ConversionException(aClass);
  }

  public void setData(Object aData) throws RepositoryException {
    // If the value has not been read, mValue is null and any non-null data counts as a change;
    // addModified then loads the old contents through getState before they are replaced. Data that
    // is not a String throws ClassCastException at the cast.
    if (((mValue != null) && (!mValue.equals(aData))) || ((mValue == null) && (aData != null))) {
      mRepository.addModified(this);
      mValue = (String)aData;
    }
  }
}
