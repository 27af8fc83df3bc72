/*
 * Serves repository nodes read from class-path resources. get builds a resource name from the
 * pattern, type and parent path, opens it through the supplied ClassLoader and wraps the stream in
 * a RepositoryNode. zap, delete, make and getAll throw RepositoryException. begin, commit and
 * rollback do nothing.
 */
package com.raltetro.quasar.repository.classloader;

import com.raltetro.quasar.repository.model.ObjectNotFoundException;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.Version;

import java.io.InputStream;
import java.util.Collection;

/** Read-only repository whose nodes are loaded through
 * ClassLoader.getResourceAsStream(...); only get is supported.
 */

public class Repository
extends com.raltetro.quasar.repository.model.Repository
{
    /**
     * Set once by the constructor; every lookup in get goes through this loader.
     */
    ClassLoader mLoader;
    /****************************************************************************/

    public
    Repository(ClassLoader aLoader)
    {
	mLoader=aLoader;
    }

    public void zap()
    throws RepositoryException
    {
	throw new RepositoryException("zap is not possible for a ClassLoader-Repository");
    }

    /**
     * Transaction calls succeed as no-ops because nothing in this repository is ever changed.
     */
    public void begin()
    throws RepositoryException
    {
    }

    public void rollback()
    throws RepositoryException
    {
    }

    public void commit()
    throws RepositoryException
    {
    }

    public void delete(com.raltetro.quasar.repository.model.RepositoryNode aNode)
    throws RepositoryException
    {
	throw new RepositoryException("delete is not possible for a ClassLoaderRepository");
    }

    public com.raltetro.quasar.repository.model.RepositoryNode make(String  aType,com.raltetro.quasar.repository.model.RepositoryNode aParent,String  aName,String  aValue)	
    throws RepositoryException
    {
	throw new RepositoryException("make is not possible for a ClassLoader-Repository");
    }

    /****************************************************************************/
    public com.raltetro.quasar.repository.model.RepositoryNode get(String          aPattern,
			      com.raltetro.quasar.repository.model.RepositoryNode  aParent,
			      String          aType,
			      Version         aVersion)
    throws RepositoryException
    {
	String path="";
	// The resource name is path+pattern+"."+type. A parent supplies its stored path. Type package
	// turns com.a into the path com/a/, giving com/a/com.a.package. Type pool turns a.b into a/b,
	// giving a/b.pool. Any other type uses the pattern as given. aVersion is never consulted.
	if (aParent!=null)
	    path=((RepositoryNode)aParent).mPath;
	else if (aType.equalsIgnoreCase("package"))
	    path=aPattern.replace('.','/')+"/";
	else if (aType.equalsIgnoreCase("pool"))
	    aPattern=aPattern.replace('.','/');
	InputStream is=mLoader.getResourceAsStream(path+aPattern+"."+aType);
	// A null stream means the loader found nothing; it is reported as ObjectNotFoundException with
	// the type and the path plus pattern.
	if (is!=null)
	    return new RepositoryNode(this,aParent,path,aPattern,aType,is);
	else
	    throw new ObjectNotFoundException(aType,path+aPattern);
    }

    public Collection getAll(com.raltetro.quasar.repository.model.RepositoryNode aParent,
			     String         aType,
			     Version        aVersion)
    throws RepositoryException
    {
	throw new RepositoryException("class loader doesn't support wildcards needed for getAll");
    }

}
