package com.raltetro.quasar.view;

import com.raltetro.quasar.lang.Keywords;

import java.util.EventObject;

/**
 * Event object used by <B>ViewContainer</B>, when a <B>View</B>
 *  is opened, closed, activated and de-activated in a container.
 * <P>
 *
 * @see ViewContainer
 */
public class ViewContainerEvent
	extends EventObject
{
	/**
	 * This may be null when the event does not concern one particular view.
	 */
	private final View view;
    /**
     * Arguments of the operation being done when the event was
     *  generated
     */
	private final Keywords arguments;

	/**
	 * The container is the event source; EventObject throws IllegalArgumentException if it is
	 * null.
	 */
	public ViewContainerEvent(ViewContainer source, View aview, Keywords args) {
		super(source);
		this.view = aview;
        this.arguments = args;
	}

	/**
	 * Return the concerned view instance, or <i>null</i>
	 *  if not matching to a particular view.
	 */
	public View getView() {
		return view;
	}

    /**
     * Return the event arguments.
     */
    public Keywords getArguments() {
        return arguments;
    }
	

}
