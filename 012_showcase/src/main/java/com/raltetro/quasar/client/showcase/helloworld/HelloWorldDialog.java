package com.raltetro.quasar.client.showcase.helloworld;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.services.SessionCloseService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog to show a simple "Hello World" GUI.
 */
public class HelloWorldDialog extends AbstractFeature
{

    /**
     * Created in prepare and set back to null in release; dispose relies on that null.
     */
    private HelloWorldFrame helloWorldFrame;

    /**
     * Dialog hook method for initialising the dialog.
     */
    @Override
    protected void init()
    {
        // do nothing
    }

    /**
     * Dialog hook method for preparing the dialog.
     */
    @Override
    protected void prepare()
    {
        // create the GUI
        helloWorldFrame = new HelloWorldFrame();

        // add some feature: a button that, when pressed, closes the session
        helloWorldFrame.getCloseButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Looked up on each click rather than cached, so the service is searched when the
                // button is pressed.
                SessionCloseService sessionCloseService = (SessionCloseService) HelloWorldDialog.this.getDialogControl().findServiceInHierarchy(SessionCloseService.class);
                sessionCloseService.closeSession();
            }
        });

        // Called after the label, button and listener are in place so the frame is sized to its
        // content.
        helloWorldFrame.pack();
    }

    @Override
    protected void activate()
    {
        helloWorldFrame.show();
    }

    @Override
    protected void deactivate()
    {
        helloWorldFrame.hide();
    }

    @Override
    protected void release()
    {
        helloWorldFrame.dispose();
        // Cleared so a later dispose call does not dispose the frame a second time.
        helloWorldFrame = null;
    }

    @Override
    protected void dispose() throws DisposeException
    {
        // Null when prepare never ran or release has already freed the frame.
        if (helloWorldFrame != null)
        {
            helloWorldFrame.hide();
            helloWorldFrame.dispose();
        }
    }
}
