/*
 * Shows one task of a monitored server and offers a kill action from a menu item and a toolbar
 * button. Binding asks the server, through the explorer, for the task's info by its ID and shows
 * the reply as label and value rows. The kill command then asks the explorer to kill the task and
 * shows an error dialog if the server cannot be reached. Binding sets the explorer and server
 * fields before the server call, and kill relies on them.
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
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * The view of a task.
 */
public class TaskView extends SwingView
{
  ServerStatus.Task mTask;
  ServerExplorer mExplorer;
  InetSocketAddress mServer;

  public TaskView() throws ComponentException
  {
  }

  public Object makeVisualRepresentation()
  {
    return new TaskViewPanel();
  }

  public void bindViewObject(Object aTaskObject, Keywords context)
  {
    mTask = (ServerStatus.Task)aTaskObject;

    TaskViewPanel panel = (TaskViewPanel)getVisualRepresentation();

    mExplorer = (ServerExplorer)context.getValue("explorer");
    mServer = (InetSocketAddress)context.getValue("server");

    Object data[]; 
    
    try
    {
      // The reply is cast to Object[] and passed to setInfo, so the server must return alternating
      // labels and values.
      data = (Object[])mExplorer.callServer(mServer, "getTaskInfo", new Object[] {mTask.getID()});
    }
    catch(CommunicationException e)
    {
      // On a communication failure the panel keeps what it showed before and is not set again.
      return;
    }

    panel.setInfo(data);
    // the fields are new: set the panel again, so that focus in them sets up the commands
    setVisualRepresentation(panel);
  }

  protected List buildMenus()
  {
    List menus = super.buildMenus();

    JMenu menu = new JMenu("Task");

    menu.setName("task");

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

    addCommand(new Command("kill", true) {
      public Object perform(Keywords context) throws ComponentException
      {
        try
        {
          mExplorer.killTask(mServer, mTask);
        }
        catch(CommunicationException e)
        {
          // With a null parent the dialog uses a default frame rather than this view's window.
          JOptionPane.showMessageDialog(null, "Could not kill task: " + e.getMessage(),
                                        "Kill", JOptionPane.ERROR_MESSAGE);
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
      // Enabled on every update; ignored if no kill command is registered.
      setCommandEnabled("kill", true);
    }

    catch(NoSuchCommandException e) { }    
  }
}
