/*
 * Swing window titled "Hello" whose BorderLayout content pane shows a "Hello World!" label at the
 * top and a "Close" button at the bottom; the frame attaches no listener, so getCloseButton lets
 * callers such as HelloWorldDialog add one.
 */
package com.raltetro.quasar.client.showcase.helloworld;

import java.awt.BorderLayout;
import java.awt.HeadlessException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HelloWorldFrame extends JFrame
{

    private JPanel content = new JPanel(new BorderLayout());

    private JButton closeButton;

    public HelloWorldFrame() throws HeadlessException
    {
        super("Hello");
        this.setContentPane(content);

        JLabel helloLabel = new JLabel("Hello World!");
        content.add(helloLabel, BorderLayout.NORTH);

        closeButton = new JButton("Close");
        content.add(closeButton, BorderLayout.SOUTH);
    }

    public JButton getCloseButton()
    {
        return closeButton;
    }
}
