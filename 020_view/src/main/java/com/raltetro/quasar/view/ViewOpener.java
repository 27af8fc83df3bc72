package com.raltetro.quasar.view;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

/**
 * <B>ViewOpener.java</B> :
 * This interface provides the requirement for a <I>view-opener</I>.
 * <P>
 * A view opener implementation "knows" how to open a <B>View</B>
 *  in the container given by the arguments. The <B>ViewManager</B>
 *  is given an instance of <B>ViewOpener</B> to accomplish this.
 *
 */
public interface ViewOpener
{
    /**
     * When called from ViewManager, "container" in openArgs already holds a ViewContainer object,
     * not an ID.
     */
    public void openView(View view, Keywords openArgs)
        throws ComponentException;
    
    
    /**
     * ViewManager.openViewAndWait passes this return value straight back to its caller.
     */
    public Object openViewAndWait(View view, Keywords openArgs)
        throws ComponentException;

    
}
