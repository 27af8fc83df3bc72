package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.util.Assertion;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Collections;
import java.util.Observable;
import java.util.Vector;

/**
 * ObjectViewer
 *
 * The ObjectViewer provides basic functionality for painting a collection
 * of arbitrary graphical objects.  The ObjectViewer is the root of the model
 * component of the object documents.
 *
 * <p>The ObjectViewer serves as the superclass of the ObjectEditor, which
 * provides additional functionality, such as object creation, selection, 
 * and manipulation.
 */

public class ObjectViewer extends Observable implements Printable {
    
    /**
     * The canvas controlled by this view
     */
    protected ObjectCanvas         mCanvas;

    /**
     * The ordered list of painting layers in this view.
     */
    protected Vector               mLayers;

    /**
     * The active layer in this view.
     */
    protected Layer                mCurrentLayer;
    
    /**
     * The transformation which converts from logical to device coordinates.
     */
    protected AffineTransform mLogicalTransformation = new AffineTransform();
    
    /**                                                                                                        
     * Creates a viewer on the given canvas with a single initial layer.
     */
    public ObjectViewer(ObjectCanvas canvas) {
        mCanvas = canvas;
        // The list must exist before the layer below is built. That layer is kept only if its
        // constructor registers itself with this viewer.
        mLayers = new Vector();
        new Layer(this);
        
}
    
    public void setCanvas(ObjectCanvas canvas) {
        mCanvas = canvas;
    }
    
    protected Graphics getGraphics() {
        return mCanvas.getGraphics();
    }
    
    /**
     * Makes a layer visible.
     */
    public void showLayer(Layer layer) {
        layer.setVisible(true);
        repaint();
    }
    
    /**
     * Hides a layer
     */
    public void hideLayer(Layer layer) {
        layer.setVisible(false);
        repaint();
    }
    
    /**
     * Activates a layer
     */
    public void activateLayer(Layer layer) {
        layer.setActive(true);
    }
    
    /**
     * Deactivates a layer
     */
    public void deactivateLayer(Layer layer) {
        layer.setActive(false);
    }
    
    /**
     * Adds a layer to this view, and makes it current
     */
    void addLayer(Layer l)           { mLayers.add(l);  
                                       // The most recently added layer always becomes the current
                                       // one.
                                       setCurrentLayer(l);
                                     }

    /**
     * Sets the current layer
     */
    public void setCurrentLayer(Layer layer)
                                     { mCurrentLayer = layer; }
    
    /**
     * Gets the current layer
     */
    public Layer getCurrentLayer()   { return mCurrentLayer; }

    /**
     * Returns the ideal size of this canvas, based on the
     * bounds of its contents.
     */    
    public Dimension getPreferredSize() {
        // The size includes the offset from the origin, so scrolling reaches the far edge. For
        // example, bounds at (10,20) of size 100x50 give 110x70.
        Rectangle bounds = getBounds();
        if (bounds == null)
            return new Dimension(0, 0);
        return new Dimension(bounds.x + bounds.width,
                             bounds.y + bounds.height);
    }
    
    /**
     * Returns the union of the bounds of all visible layers in the viewer
     */
    public Rectangle getBounds() {
        // This stays null, and is returned as null, when no layer is visible.
        Rectangle bounds = null;
        
        for(int i = 0; i < mLayers.size(); i++) {
            Layer l = (Layer)mLayers.elementAt(i);
            if (l.isVisible()) {
                // The first visible layer's bounds are cloned so that later add calls grow a
                // private copy, not the layer's own rectangle.
                if (bounds == null)
                    bounds = (Rectangle)l.getBounds().clone();
                else
                    bounds.add(l.getBounds());
            }
        }
        return bounds;
    }
    /**
     * adjust scrolling area
     */
    public void adjustScrollArea() {
        mCanvas.updatePreferredSize();
    }
    
    /**
     * Repaint abstraction.  The default painting function simply
     * repaints itself.
     */
    public void repaint(Rectangle r) {
        mCanvas.repaint(r);
    }
    /**
     * Repaint my canvas
     */
    public void repaint() {
        mCanvas.repaint();
    }
	
    /**
     * Draw all visible objects and decorations in this view.
     */
    void draw(Graphics2D g, Rectangle area) {
    	// anti-aliasing is switched off
    	boolean antiAlias = false;
    	if (antiAlias) {
    		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    	}
        // The vector is sorted by z-order, so higher objects paint over lower ones. Each selection
        // is drawn right after its object.
        Vector objects = visibleObjects(area);
        for(int i = 0; i < objects.size(); i++) {
            GraphicalObject o = (GraphicalObject)objects.elementAt(i);
            o.draw(g);
            if( o.isSelected() )
                o.drawSelection(g);
        }
    }
    
    /**
     * Update our metric tables to reflect changes in the transform from
     * logical to device coordinates.
     */
    public void updateMetrics() {
	// Layers receive the device-to-logical inverse of the current screen transform.
	Graphics g = getGraphics();
	updateMetrics(dev2Log(g));
	g.dispose();
    }
    
    /**
     * Print the view on a single page, then restore the screen device
     * transformation.
     */
    public int print(Graphics graphics, PageFormat format, int page) {
        // Everything is printed on one page, so only page index 0 exists.
        if (page > 0) {
            return Printable.NO_SUCH_PAGE;
        }
        /* User (0,0) is typically outside the imageable area, so we must
         * translate by the X, Y of the page format
         */
        Graphics2D g = (Graphics2D)graphics;
        g.translate(format.getImageableX(), format.getImageableY());
        // Metrics come from the screen transform, while device data is switched to the printer's
        // graphics for drawing.
        Graphics screen = getGraphics();
        updateMetrics(dev2Log(screen));
        updateDevice(g, log2Dev(g));
        draw(g, new Rectangle(0, 
                              0,
                              (int)format.getImageableWidth(), 
                              (int)format.getImageableHeight()));
        // The screen device transform is restored afterwards; otherwise the layers would keep the
        // printer's settings.
        updateDevice(screen, log2Dev(screen));
        screen.dispose();
        return Printable.PAGE_EXISTS;
    }

    /**
     * Reset scale transformation and update all metrics
     */
    public void setScale(double d) {
        // An unchanged scale returns early, so no repaint or scroll update happens.
        if( d != getScale() ) {
	    Graphics g = getGraphics();
            // Metrics are updated with the inverse of the transform from before the scale change,
            // and the device with the new one. Keep this order.
            updateMetrics(dev2Log(g));
	    mLogicalTransformation.setToScale(d, d);
            updateDevice(g, log2Dev(g));
            g.dispose();
            adjustScrollArea();
            repaint();
        }
    }
    
    double getScaleX() { 
        return mLogicalTransformation.getScaleX();
    }
    
    double getScaleY() { 
        return mLogicalTransformation.getScaleY();
    }
    
    public double getScale() {
    	// setScale always sets equal x and y factors, so the X factor stands for both.
    	return getScaleX();
    }
    
    protected AffineTransform dev2Log(Graphics g)  { 
        try {
            return log2Dev(g).createInverse(); 
        } catch (NoninvertibleTransformException e) {
            // If Assertion.fail returns, callers receive null.
            Assertion.fail("panic");
            return null;
        }

    }
    
    protected AffineTransform log2Dev(Graphics g)  { 
        AffineTransform m = 
            ((Graphics2D)g).getDeviceConfiguration().getNormalizingTransform();
        m.concatenate(mLogicalTransformation);
        return m;
    }
  
    /**
     * update the device transformation of all layers
     */
    protected void updateDevice(Graphics g, AffineTransform m) {
        for(int i = 0; i < mLayers.size(); i++) {
            Layer l = (Layer)mLayers.elementAt(i);
            l.updateDevice(g, m);
        }
    }
    
    /**
     * update the metrics of all layers
     */

    void updateMetrics(AffineTransform m) {
        for(int i = 0; i < mLayers.size(); i++) {
            Layer l = (Layer)mLayers.elementAt(i);
            l.updateMetrics(m);
        }
    }
    
    /**
     * Gets all currently visible objects in the viewer.
     */
    Vector visibleObjects(Rectangle area) {
        Vector objects = new Vector();
        
        for( int i = 0; i < mLayers.size(); i++ ) {
            Layer l = (Layer)mLayers.elementAt(i);
            if( l.isVisible() ) {
                l.visibleObjects(objects, area);
            }
        }
        return objects;
    }
    
    /**
     * Gets objects on active layers selected by rectangle
     */
    public Vector selectedObjects(Rectangle lasso) {
        Vector objects = new Vector();

        for( int i = 0; i < mLayers.size(); i++ ) {
            Layer l = (Layer)mLayers.elementAt(i);
            if( l.isActive() ) {
                l.selectedObjects(objects, lasso);
            }
        }
        return objects;
    }
    
    /**
     * Gets the topmost object on active layers selected by point
     */
    public GraphicalObject selectedObject(Point p) {
        Vector objects = new Vector();

        for( int i = 0; i < mLayers.size(); i++ ) {
            Layer l = (Layer)mLayers.elementAt(i);
            if( l.isActive() ) {
                l.selectedObjects(objects, p);
            }
        }

        // Collections.max picks the hit with the highest z-order, which is the topmost one.
        return objects.isEmpty() ? (GraphicalObject)null
                               : (GraphicalObject)Collections.max(objects);
    }    
}
