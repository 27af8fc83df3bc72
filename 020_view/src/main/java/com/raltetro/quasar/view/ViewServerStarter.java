package com.raltetro.quasar.view;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

import java.io.Serializable;

/**
 * <B>ViewServerStarter</B> interface : 
 * An instance of an implementation of this interface can be registered
 *  in the view manager to support the <I>view servers</I>.
 * <P>
 * A <B>ViewServerStarter</B> is asked by the
 *  active <B>ViewManager</B> instance to start, stop and
 *  look up view servers.
 */
public interface ViewServerStarter
{
    /**
     * This call can be done by the <B>ViewManager</B> instance when
     *  a <B>View</B> needs to be hosted as a server-side component.
     * 
     * @param view The view instance which wants to be opened as a 
     *  server-side component.
     * @param args The arguments describing the context
     *  in which the starter must start a view server for
     *  this view.
     * 
     * @return The keywords describing the started view server.
     */
    public Keywords startViewServer(View view, Keywords args)
        throws ComponentException;
    
    /**
     * This call can be done by the <B>ViewManager</B> instance when
     *  a <B>View</B> no more needs to be hosted as a server-side component.
     * 
     * @param view The view instance which wants to be stopped.
     * @param args The arguments describing the context
     *  in which the starter must stop the view server for
     *  this view.
     */
    public void stopViewServer(View view, Keywords args)
        throws ComponentException;


    /**
     * This operation returns the view server associated to the
     *  argument view.
     * <P>
     * This must not be confused with the <B>View.getViewServer</B>
     *  method.
     * 
     * @param view The view for which the server must be returned.
     * @param id The ID of the view server.
     */
    public CommandController getViewServer(View view, Serializable id)
        throws ComponentException;
    
}
