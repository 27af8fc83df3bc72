/*
 * Read-only node over one resource stream opened by the class-loader Repository. The node keeps
 * its name, type, parent and path, and reads the stream only when its value is first asked for,
 * caching the text. getData hands that text out for String requests. Version, date and locking
 * give fixed answers, and setData refuses every write.
 */
package com.raltetro.quasar.repository.classloader;

import com.raltetro.quasar.repository.model.ConversionException;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.Version;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class 
RepositoryNode
implements com.raltetro.quasar.repository.model.RepositoryNode
{
    /**
     * Drained by the first getValue call; after that only the cached mValue holds the content.
     */
    private InputStream                mInputStream;
    private Repository                 mRepository;
    /**
     * Package-private so Repository.get can read it when this node is passed as a parent, which
     * makes children resolve under the same directory.
     */
    String                             mPath;
    private com.raltetro.quasar.repository.model.RepositoryNode mParent;
    private String                     mName;
    private String                     mType;
    /**
     * Null until the first getValue; then it holds the decoded text for all later calls.
     */
    private String                     mValue;

    /*******************************************************************/

    RepositoryNode(Repository aRepository,com.raltetro.quasar.repository.model.RepositoryNode aParent,String aPath,String aName,String aType,InputStream aInputStream)
    {
	mRepository=aRepository;
	mParent=aParent;
	mPath=aPath;
	mInputStream=aInputStream;
	mName=aName;
	mType=aType;
    }

    /**
     * Reads in 100-byte chunks until read returns 0 or less, then decodes the whole content with the
     * platform default charset.
     */
    String
	contents()
	throws IOException
    {
        ByteArrayOutputStream bo=new ByteArrayOutputStream();
        int n;
        byte b[]=new byte[100];
        while ((n=mInputStream.read(b))>0)
	    bo.write(b,0,n);
        return new String(bo.toByteArray());
    }//contents

    //=======
    public void delete(){}

    public String                   getName()
    throws RepositoryException
    {
	return mName;
    }

    public void setName(String n)
    {
	// Only the stored name changes; the stream that was already opened stays the same.
	mName = n;
    }

    public String                   getType()
    throws RepositoryException
    {
	return mType;
    }

    public String                   getValue() 
    throws IOException
    {
	if (mValue==null)
	    mValue=contents();
	return mValue;
    }

    public com.raltetro.quasar.repository.model.RepositoryNode        getParent()
    throws RepositoryException
    {
	return mParent;
    }

    public com.raltetro.quasar.repository.model.Repository        getRepository()
    {
	return mRepository;
    }

    public Version                  getVersion()
    throws RepositoryException
    {
	// Every node reports Version.LATEST, whatever resource it wraps.
	return Version.LATEST;
    }

    public Date                     getModificationDate()
    throws RepositoryException
    {
	// A fresh Date is made at each call, so two calls can return different times.
	return new Date();
    }

    public
	void lockModify()
    throws RepositoryException
    {
    }

    public 
	Object getData(Class aClass)
    throws RepositoryException
    {
	try
	{
	    // Only java.lang.String is supported. Any other
	    // class throws ConversionException, and read errors are wrapped in RepositoryException.
	    if (aClass==String.class)
		return getValue();
	    else
		throw new ConversionException(aClass);
	}
	catch (IOException e)
	{
	    throw new RepositoryException(e);
	}
    }

    public void     
	setData(Object aData)
    throws RepositoryException
    {
	throw new RepositoryException("setData not yet implemented");
    }

}
