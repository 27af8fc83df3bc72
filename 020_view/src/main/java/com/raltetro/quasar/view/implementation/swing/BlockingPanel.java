package com.raltetro.quasar.view.implementation.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Swing Panel that can be blocked by an internal glass panel.
 * <p>
 * To block the view use the controls
 * {@link #blockViewEvents} and {@link #unblockViewEvents}
 * on the panel or on Swing components contained within this panel.
 * </p>
 */
public final class BlockingPanel extends JPanel
{
    /**
     * Root layout for the components of the <code>BlockingPanel</code>.
     */
    protected class RootLayout implements LayoutManager2
    {
        /**
         * The glass and content panels are sized directly in layoutContainer, so add and remove
         * need no bookkeeping.
         */
        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        /**
         * Content size plus insets. Without a content panel the parent's current size is used.
         */
        public Dimension preferredLayoutSize(Container parent)
        {   Insets insets = getInsets();
            Dimension dim =
                (mContentPanel != null)?
                    mContentPanel.getPreferredSize() : parent.getSize();

            return
                new Dimension(
                    (dim.width + insets.left + insets.right),
                    (dim.height + insets.top + insets.bottom));
        }

        public Dimension minimumLayoutSize(Container parent)
        {   Insets insets = getInsets();
            Dimension dim =
                (mContentPanel != null)?
                    mContentPanel.getMinimumSize() : parent.getSize();

            return
                new Dimension(
                    (dim.width + insets.left + insets.right),
                    (dim.height + insets.top + insets.bottom));
        }

        /*----------------------------------------------*
         * LayoutManager2
         *----------------------------------------------*/

        public void addLayoutComponent(Component comp, Object constraints)
        {
        }

        /**
         * Without a content panel the height leaves room for the vertical insets plus one. With
         * top 2 and bottom 3 it is MAX_VALUE - 6, and adding 5 back gives MAX_VALUE - 1 with no
         * overflow.
         */
        public Dimension maximumLayoutSize(Container target)
        {   Insets insets = getInsets();
            Dimension dim =
                (mContentPanel != null)?
                    mContentPanel.getMaximumSize() :
                    new Dimension(
                        Integer.MAX_VALUE,
                        (Integer.MAX_VALUE - insets.top - insets.bottom - 1));

            return
                new Dimension(
                    (int) Math.min((long) dim.width + insets.left + insets.right, Integer.MAX_VALUE),
                    (int) Math.min((long) dim.height + insets.top + insets.bottom, Integer.MAX_VALUE));
        }

        public float getLayoutAlignmentX(Container target)
        {
            return 0.0f;
        }

        public float getLayoutAlignmentY(Container target)
        {
            return 0.0f;
        }

        public void invalidateLayout(Container target)
        {
        }


        /**
         * The glass and content panels get the same inner size. For bounds 200x100 with insets of
         * 5 on every side, width is 190 and height is 90.
         */
        public void layoutContainer(Container parent)
        {   Rectangle bounds = parent.getBounds();
            Insets insets = getInsets();
            int top = insets.top;
            int height = bounds.height - insets.bottom - top;
            int left = insets.left;
            int width = bounds.width - insets.right - left;

            if (mGlassPanel != null)
               mGlassPanel.setBounds(left, top, width, height);

            if (mContentPanel != null)
                mContentPanel.setBounds(left, top, width, height);
        }
    }


    /**
     * Container holding the contents of this panel.
     */
     private Container mContentPanel;

    /**
     * Panel above this panel that is used to suppress any acces to this panel
     * and its children.
     */
     private Component mGlassPanel;

    /**
     * Create a new panel with an internal content panel and double buffering enabled
     */
    public BlockingPanel()
    {   super();
        // The root layout is set before the content panel is added, so that panel is laid out by
        // RootLayout.
        setLayout(makeRootLayout());
        setContentPanel(makeContentPanel());
    }

    /**
     * Create a new panel with the given content panel and double buffering enabled.
     */
    public BlockingPanel(JPanel thePanel)
    {   super();
        setLayout(makeRootLayout());
        setContentPanel(thePanel);
    }

    /**
     * Create a new panel with an internal content panel and double buffering enabled.
     */
    public BlockingPanel(LayoutManager theLayout)
    {   super();
        setLayout(makeRootLayout());
        setContentPanel(makeContentPanel(theLayout));
    }

    /**
     * Create a new panel with an internal content panel with explicit double buffering.
     */
    public BlockingPanel(LayoutManager theLayout, boolean dblBuffered)
    {   super(dblBuffered);
        setLayout(makeRootLayout());
        setContentPanel(makeContentPanel(theLayout));
    }

    /**
     * Create a new panel with an internal content panel and explicit double buffering.
     */
    public BlockingPanel(boolean dblBuffered)
    {   super(dblBuffered);
        setLayout(makeRootLayout());
        setContentPanel(makeContentPanel());
    }

    /**
     * Disable access to all components of this panel.
     * This is done by activating the internal glass panel.
     */
    public void blockViewEvents()
    {   // activate the glasspanel - events are consumed now ...
        // Creates the glass panel on first use. Focus moves to it so key presses reach its
        // consuming key listener.
        Component glassPanel = getGlassPanel();
        glassPanel.setVisible(true);
        glassPanel.requestFocus();
    }

    /**
     * Enable access to all components of this panel.
     * This is done by hiding the internal glass panel.
     */
    public void unblockViewEvents()
    {   // deactivate the glasspanel - events are passed to the panel now ...
        // Calling this before any block still creates the glass panel, which is then hidden.
        getGlassPanel().setVisible(false);
    }

    /**
     * Return the content panel.
     *
     * @return The content panel
     */
    public Container getContentPanel()
    {   return mContentPanel;
    }

    /**
     * Set the content panel, replacing a previous one.
     *
     * @param thePanel The content panel
     */
    public void setContentPanel(Container thePanel)
    {   if (mContentPanel != null)
            remove(mContentPanel);

        mContentPanel = thePanel;
        // Uses privateAdd because the public add methods always throw.
        privateAdd(mContentPanel);
    }

    /**
     * Return the internal glass panel.
     *
     * @return The component used as glass panel
     */
    protected final Component getGlassPanel()
    {   if (mGlassPanel == null)
            {   mGlassPanel = makeGlassPanel();
            // Revalidates so the new glass panel gets bounds from RootLayout.
            validate();
            }

        return mGlassPanel;
    }

    /**
     * Create the contents panel for this panel with a given layout manager.
     *
     * @param theLayout The layout for the panel
     * @return The container used as content panel
     */
    protected final Container makeContentPanel(LayoutManager theLayout)
    {   JPanel res = new JPanel();

        res.setName(getName() + ".contentPanel");
        res.setLayout(theLayout);
        return res;
    }

    /**
     * Create the contents panel for this panel with a border layout
     * that places components without constraints in the center.
     *
     * @return The container used as content panel
     */
    protected final Container makeContentPanel()
    {   return
            makeContentPanel(
                new BorderLayout()
                    {   public void addLayoutComponent(Component comp, Object constraints)
                        {   if (constraints == null)
                                constraints = BorderLayout.CENTER;
                            // Components added without constraints go to the centre instead of
                            // being rejected.
                            super.addLayoutComponent(comp, constraints);
                        }
                    });
    }

    /**
     * Create the internal glass panel.
     *
     * @return The component used as glass panel
     */
    protected final Component makeGlassPanel()
    {   JComponent res = new JPanel()
           {
               {   setName(BlockingPanel.this.getName() + ".glassPanel");
                    // Starts hidden, so a new panel is unblocked.
                    setVisible(false);
                // Not opaque, so the content stays visible beneath while blocked.
                setOpaque(false);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                addMouseListener(
                    new MouseAdapter()
                    {   // consume all event by default
                        // Registering any mouse listener makes the glass panel the target of mouse
                        // events, so they do not reach the components beneath.
                        public void mousePressed(MouseEvent e) {}
                    });

                addKeyListener(
                    new KeyAdapter()
                    {   public void keyPressed(KeyEvent event)
                        {   event.consume();
                        }
                    });
               }

                public void setVisible(boolean value)
                {   super.setVisible(value);
                }

                // Returning true keeps Tab and Shift-Tab at the glass panel instead of letting
                // focus move out to blocked components.
                public boolean isManagingFocus()
                {
                    return true;
                }
            };

        // Index 0 puts the glass panel at the front of the z-order, above the content panel.
        privateAdd(res, 0);
        return res;
    }

    /**
     * Create the root layout for this panel.
     *
     * @return The root layout manager
     */
    protected LayoutManager makeRootLayout()
    {   return new RootLayout();
    }

    /**
     * Children must go to the content panel. All other add overloads route here and throw too.
     */
    public Component add(Component comp)
    {   throw new RuntimeException("add ist not supported - add to content panel");
    }

    public Component add(String name, Component comp)
    {   return add(comp);
    }

    public Component add(Component comp, int index)
    {   return add(comp);
    }

    public void add(Component comp, Object constraints)
    {   add(comp);
    }

    public void add(Component comp, Object constraints, int index)
    {   add(comp);
    }

    /**
     * The only way to add directly to this panel, bypassing the throwing overrides.
     */
    private Component privateAdd(Component component)
    {   return super.add(component);
    }

    private Component privateAdd(Component component, int i)
    {   return super.add(component, i);
    }
}
