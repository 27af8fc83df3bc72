package com.raltetro.quasar.view.implementation.swing;

import java.awt.CardLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * This class implements a <tt>JPanel</tt> dedicated to StackingContainers.
 *
 */

public class StackingContainerPanel extends JPanel
{
    // The view container owning this panel.
    private StackingContainer viewContainer = null;

    /**
     * Creates a new StackingContainerPanel, with default
     * layout and double-buffering.
     */

    public StackingContainerPanel ()
    {
        // CardLayout is required, because StackingContainer casts getLayout() to CardLayout to
        // switch views.
        setLayout(new CardLayout());
    }

    public StackingContainerPanel (StackingContainer viewContainer)
    {
        this.viewContainer = viewContainer;
        // The panel registers itself with the container before its layout is set.
        viewContainer.setContainerPanel(this);
        setLayout(new CardLayout());
    }

    /**
     * Creates a new StackingContainerPanel, with specified
     * layout and default double-buffering.
     */

    public StackingContainerPanel (LayoutManager layout)
    {
        // The given layout only reaches the JPanel constructor; it is replaced by a CardLayout on
        // the next line.
        super(layout);
        setLayout(new CardLayout());
    }

    public StackingContainerPanel (LayoutManager layout, StackingContainer viewContainer)
    {
        super(layout);
        this.viewContainer = viewContainer;
        viewContainer.setContainerPanel(this);
        setLayout(new CardLayout());
    }

    /**
     * Creates a new StackingContainerPanel, with specified
     * layout and double-buffering.
     */

    public StackingContainerPanel (LayoutManager layout, boolean isDoubleBuffered)
    {
        // As above, the given layout is replaced by a CardLayout.
        super(layout, isDoubleBuffered);
        setLayout(new CardLayout());
    }

    public StackingContainerPanel (LayoutManager layout, boolean isDoubleBuffered, StackingContainer viewContainer)
    {
        super(layout, isDoubleBuffered);
        this.viewContainer = viewContainer;
        viewContainer.setContainerPanel(this);
        setLayout(new CardLayout());
    }

    /**
     * Creates a new StackingContainerPanel, with default
     * layout and specified double-buffering.
     */

    public StackingContainerPanel (boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
        setLayout(new CardLayout());
    }

    public StackingContainerPanel (boolean isDoubleBuffered, StackingContainer viewContainer)
    {
        super(isDoubleBuffered);
        this.viewContainer = viewContainer;
        viewContainer.setContainerPanel(this);
        setLayout(new CardLayout());
    }

    /**
     * Returns the view container owning this panel.
     */

    public final SwingViewContainer getViewContainer ()
    {
        return this.viewContainer;
    }

    /*
     * Sets the view container owning this panel.
     */

    public void setViewContainer (SwingViewContainer viewContainer)
    {
        // Null is accepted, but any container other than a StackingContainer throws a
        // ClassCastException.
        this.viewContainer = (StackingContainer) viewContainer;
    }
}
