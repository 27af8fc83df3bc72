/*
 * Shows one session of a monitored server as a form holding the session's user, and offers a kill
 * action from a menu item and a toolbar button. bindViewObject takes the session, the explorer and
 * the server address from its arguments and fills the panel. The kill command built in
 * buildCommands uses those three fields, so it works only after a binding.
 */
package com.raltetro.quasar.servermonitor.explorer;

import com.raltetro.quasar.communication.CommunicationException;
import java.net.InetSocketAddress;
import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.servermonitor.ServerStatus;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingView;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * The view of a session.
 */
public class SessionView extends SwingView
{
  /**
   * Set only by bindViewObject, from the bound object and the context keys "explorer" and
   * "server"; they are null until then.
   */
  ServerExplorer mExplorer;
  InetSocketAddress mServer;
  ServerStatus.Session mSession;

  public SessionView() throws ComponentException
  {
  }

  public Object makeVisualRepresentation()
  {
    return new SessionViewPanel();
  }

  public void bindViewObject(Object theViewObject, Keywords context)
  {
    mSession = (ServerStatus.Session)theViewObject;
    SessionViewPanel panel = (SessionViewPanel)getVisualRepresentation();

    mExplorer = (ServerExplorer)context.getValue("explorer");
    mServer = (InetSocketAddress)context.getValue("server");

    // Label and value pairs in the order setInfo reads them, which gives one row labelled User.
    Object data[] = {"User", mSession.getUser()};

    panel.setInfo(data);
    // the fields are new: set the panel again, so that focus in them sets up the commands
    setVisualRepresentation(panel);
  }

  protected List buildMenus()
  {
    List menus = super.buildMenus();

    JMenu menu = new JMenu("Session");

    menu.setName("session");

    JMenuItem menuItem;

    menu.add(menuItem = new JMenuItem("Kill"));
    new CommandTrigger("kill", true, true).associateElement(menuItem);

    menus.add(menu);

    return menus;
  }

  protected List buildTools()
  {
    List tools = super.buildTools();
    JToolBar actionTool = new JToolBar();

    actionTool.setName("actions");

    JButton button;

    actionTool.add(button = new JButton(new ImageIcon(ServerExplorer.class.getResource("kill.png"))));
    new CommandTrigger("kill", true, true).associateElement(button);

    tools.add(actionTool);

    return tools;
  }

  protected void buildCommands()
  {
    super.buildCommands();

    // The name matches the one given to the triggers in buildMenus and buildTools.
    addCommand(new Command("kill", true) {
      public Object perform(Keywords context) throws ComponentException
      {
        try
        {
          mExplorer.killSession(mServer, mSession);
        }
        catch(CommunicationException e)
        {          
          // the server cannot be reached, so report it as killed
          mExplorer.killedServer(new ServerStatus.Server("", mServer, true));        
        }
        return null;
      }
    });
  }

  protected void updateCommandSetup()
  {
    super.updateCommandSetup();

    try
    {
      // Kill is enabled on every setup update, whatever state the session is in; if no command of
      // that name is registered, the exception is ignored.
      setCommandEnabled("kill", true);
    }
    catch(NoSuchCommandException e) { }    
  }
}
