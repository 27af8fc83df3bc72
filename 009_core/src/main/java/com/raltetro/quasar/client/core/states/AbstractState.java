/*
 * Base for named states that hold listeners in an array and notify them when a subclass calls
 * fireStateChanged. Adding and removing listeners is synchronized and replaces the whole array
 * instead of changing it in place. This lets fireStateChanged read the volatile field once without
 * locking and loop over a stable snapshot. dispose drops every listener. toString builds a
 * "SimpleName[name=...,value=...]" description, with extra subclass values and, optionally, the
 * listeners.
 */
package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

public abstract class AbstractState implements State
{
    private String              name      = null;
    /**
     * Null means no listeners; a published array holds listeners distinct by identity and is never
     * modified afterwards.
     */
    private volatile StateListener[] listeners = null;

    public AbstractState()
    {
        // Default name is the simple class name plus the identity hash, such as "FooState@12345".
        this.name = getClassName(getClass())
                + '@' + System.identityHashCode(this);
    }

    public AbstractState(String name)
    {
        setName(name);
    }

    public synchronized void dispose() throws DisposeException
    {
        this.listeners = null;
    }

    public String getName()
    {
        return (this.name);
    }

    public void setName(String name)
    {
        ArgumentChecker.checkNotNull(name, "A state cannot have a null name.");
        this.name = name;
    }

    protected void fireStateChanged()
    {
        // Reads the field once so that a concurrent add or remove, which swaps in a new array,
        // cannot disturb this loop; a listener added during firing is not notified this round.
        StateListener[] notifiedListeners = this.listeners;

        if (notifiedListeners == null)
        {
            return;
        }

        for (int i = 0; i < notifiedListeners.length; i++)
        {
            try
            {
                // Any exception from one listener is swallowed so the remaining listeners are
                // still notified.
                notifiedListeners[i].stateChanged(this);
            }
            catch (Exception ex)
            {
            }
        }
    }

    public synchronized void addStateListener(StateListener listener)
    {
        ArgumentChecker.checkNotNull(listener, "StateListener");

        // Lookup is by identity (==), so two equal but distinct listener objects are both
        // registered.
        if (getStateListenerIndex(listener) >= 0)
        {
            // listener is already registered as listener
            return;
        }

        if ((this.listeners == null) || (this.listeners.length < 1))
        {
            this.listeners = new StateListener[] { listener };
        }
        else
        {
            // Grows by one and appends at the end, so notification order follows registration
            // order.
            StateListener[] tmp = new StateListener[this.listeners.length + 1];
            System.arraycopy(this.listeners, 0, tmp, 0, this.listeners.length);
            tmp[tmp.length - 1] = listener;
            this.listeners = tmp;
        }
    }

    public synchronized void removeStateListener(StateListener listener)
    {
        ArgumentChecker.checkNotNull(listener, "StateListener");
        int idx = getStateListenerIndex(listener);

        if (idx < 0)
        {
            // listener is currently not a registered listener
            return;
        }

        // The index was found, so the array exists; a length below 2 means the sole listener is
        // leaving, and the field returns to null rather than an empty array.
        if ((this.listeners == null) || (this.listeners.length < 2))
        {
            this.listeners = null;
            return;
        }

        // Example: with [A,B,C] and B at idx 1, the first copy puts A in tmp[0] and the second
        // moves C from index 2 to tmp[1], giving [A,C].
        StateListener[] tmp = new StateListener[this.listeners.length - 1];

        if (idx > 0)
        {
            // listener is NOT the first element in the current array
            // (so we have to copy the part from the beginning)
            System.arraycopy(this.listeners, 0, tmp, 0, idx);
        }

        if (idx < this.listeners.length - 1)
        {
            // listener is NOT the last element in the current array
            // (so we have to copy the part from the end)
            System.arraycopy(this.listeners, idx + 1, tmp, idx, this.listeners.length
                    - idx - 1);
        }

        this.listeners = tmp;
    }

    /**
     * Only called from synchronized methods; a linear scan returning -1 when absent or when no
     * array exists.
     */
    private int getStateListenerIndex(StateListener listener)
    {
        if (this.listeners == null)
        {
            return -1;
        }

        for (int i = 0; i < this.listeners.length; i++)
        {
            if (this.listeners[i] == listener)
            {
                return i;
            }
        }

        return -1;
    }

    public String toString()
    {
        return toString(false);
    }

    public String stateValueToString()
    {
        Object value = getValue();

        // A null value is rendered as "<null>".
        return (value == null ? "<null>" : value.toString());
    }

    public String toString(boolean display_listeners)
    {
        StringBuffer str = new StringBuffer();
        str.append(getClassName(getClass()));
        str.append("[name=");
        str.append(getName());
        str.append(",value=");
        str.append(stateValueToString());
        appendParametersToString(str);

        if (display_listeners)
        {
            str.append(",listeners={");
            StateListener[] l = this.listeners;

            if (l != null)
            {
                for (int i = 0; i < l.length; i++)
                {
                    str.append(l[i].toString());
                    str.append(",");
                }

                // Replaces the trailing comma with the closing brace, so listeners A and B give
                // "{A,B}" and none give "{}".
                if (l.length > 0)
                {
                    str.setCharAt(str.length() - 1, '}');
                }
                else
                {
                    str.append('}');
                }
            }
            else
            {
                str.append('}');
            }
        }

        str.append("]");

        return (str.toString());
    }

    /**
     * Can be used by sub-classes to display additional values within
     * the <code>toString</code> output.
     * 
     * @param str the string buffer to append parameters to
     */
    protected void appendParametersToString(StringBuffer str)
    {
    }

    private static String getClassName(Class cls)
    {
        // Strips the package, so "a.b.FooState" becomes "FooState"; a name without a dot is
        // returned unchanged.
        String cln = cls.getName();
        int idx = cln.lastIndexOf('.');

        if (idx < 0)
        {
            return (cln);
        }
        else
        {
            return (cln.substring(idx + 1));
        }
    }
}
