package com.raltetro.quasar.view.quickstart.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.quickstart.PortalView;

/**
 * This view class is the client side of the server portal.  The server
 * specified is 
 * <code>com.raltetro.quasar.view.quickstart.server.PortalViewServer</code>.
 *
 */
public class ServerPortalView extends PortalView {

    /** 
     * This is the <code>openView</code> command name. It is handled by
     * the {@link com.raltetro.quasar.view.quickstart.server.PortalViewServer}.
     *
     */
    public static final Symbol OPEN_VIEW = Symbol.forName(
							  "openView"); 

    //
    // ==============================================================
    // Constructors
    // ==============================================================
    //
    /**
     * Create an instance of <code>ServerPortalView</code>.
     *
     * @throws ComponentException if there is a problem creating the object
     *
     */
    public ServerPortalView() throws ComponentException { 
	// These start empty, and initialize adds "serverClass" to them.
	this(new Keywords()); 
    }

    /**
     * Create an instance of <code>ServerPortalView</code> with the specified
     * <code>arguments</code>.
     *
     * @throws ComponentException if there is a problem creating the object
     * 
     */
    public ServerPortalView(Keywords arguments) throws ComponentException { 
	super(arguments); 
    }

    //
    // ==============================================================
    // Initialization Methods
    // ==============================================================
    //
    /**
     * Initialize this instance by adding the view server class to the
     * <code>arguments</code> before calling the base class.
     * 
     * The server class for this class is
     * com.raltetro.quasar.view.quickstart.server.PortalViewServer.
     *
     * @param arguments the initialization arguments
     *
     */
    protected void initialize(Keywords arguments) {
	// This must be added before super.initialize, which receives these arguments. The class name
	// must match PortalViewServer and the server class in ServerPortal.PORTAL_VIEW, or this view
	// gets a different server.
	arguments.addValue("serverClass", 
			    "com.raltetro.quasar.view.quickstart.server.PortalViewServer");
	super.initialize(arguments);
    }

    /**
     * Build the view specific commands.  The only command the class uses
     * is <code>OPEN_VIEW</code> which it gets from the the server.
     *
     */
    protected void buildCommands() {
        super.buildCommands();

	// The command is bound by name, so OPEN_VIEW here must keep the same "openView" name as
	// PortalViewServer.OPEN_VIEW.
	useViewServerCommand(OPEN_VIEW);
    }

    //
    // ==============================================================
    // PortalNode Access Public Methods
    // ==============================================================
    //
    /**
     * Open a view for the specified <code>portalNode</code> using
     * the <code>arguments</code>.  This class over-rides this method so
     * that the actual work is performed on the server side by the
     * <code>OPEN_VIEW</code> command, which is given the
     * <code>arguments</code>.
     *
     * @param portalNode the node to open the view
     * @param arguments  arguments for opening the view
     *
     */
    protected void openSubview(PortalNode portalNode, Keywords arguments) throws ComponentException {
	// portalNode itself is not sent. The server finds the node only from the Integer id under
	// "portalNode", so arguments must already hold that entry.
	performCommand(OPEN_VIEW, arguments);
    }

}
