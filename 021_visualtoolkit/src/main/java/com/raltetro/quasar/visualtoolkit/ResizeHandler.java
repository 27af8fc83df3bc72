package com.raltetro.quasar.visualtoolkit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * ResizeHandler
 *
 * Resizes a particular object
 */
    
public class ResizeHandler extends MouseHandler {
    
    protected GraphicalObject mObject;
    protected int mArea;
    
    /**
     * The mouse Limits define a bounding rectangle to pin 
     * the mouse against as it is dragged.
     */
    protected Rectangle mMouseLimits;
    
    
    /**
     * Constructs the mouse handler using the given editor.
     * @param editor     the editor we are editing
     * @param o      the object to resize
     * @param area       the area to resize
     */
    public ResizeHandler(ObjectEditor editor, GraphicalObject o, int area) {
        super(editor);
        mObject = o;
        mArea = area;
        
        // the Limits in which we pin our mouse are defined over the
        // entire editor area + resize objects minimum limits
        computeMouseLimits();
    }
    
    /**
     * Define the Limits in which the mouse is pinned when resizing.
     * The default value of this rectangle is the editor area,
     * restricted so the object keeps its minimum size.
     */
    void computeMouseLimits() {
        // This starts from the whole editor area and then cuts off the side the dragged edge moves
        // toward, so the object keeps its minimum size.
        mMouseLimits = new Rectangle(mEditor.getArea());
        Rectangle area = mObject.getBounds();
        Dimension d = mObject.getMinimumSize();
        int limitX = (int)d.getWidth();
        int limitY = (int)d.getHeight();
        switch( mArea ) {
            case GraphicalObject.TOP_HANDLE: { // top Limits
            // For example, with y 100, height 80 and minimum height 20, y2 is 160, so the mouse
            // cannot drag the top edge below 160.
            int y2 = area.y + area.height - limitY;
            mMouseLimits.height = y2 - mMouseLimits.y;
        }
        break;
            case GraphicalObject.BOTTOM_HANDLE: { // bottom Limits
            // The bottom edge cannot go above the top edge plus the minimum height.
            int y1 = area.y + limitY;
            mMouseLimits.height -= y1 - mMouseLimits.y;
            mMouseLimits.y = y1;
        }
        break;
            case GraphicalObject.LEFT_HANDLE: { // left Limits
            int x2 = area.x + area.width - limitX;
            mMouseLimits.width = x2 - mMouseLimits.x;
        }
        break;
            case GraphicalObject.RIGHT_HANDLE: { // right Limits
            int x1 = area.x + limitX;
            mMouseLimits.width -= x1 - mMouseLimits.x;
            mMouseLimits.x = x1;
        }
        break;
            case GraphicalObject.TOP_LEFT_HANDLE: { // top left corner
            int x2 = area.x + area.width - limitX;
            int y2 = area.y + area.height - limitY;
            mMouseLimits.width = x2 - mMouseLimits.x;
            mMouseLimits.height = y2 - mMouseLimits.y;
        }
        break;
            case GraphicalObject.TOP_RIGHT_HANDLE: { // top right corner
            int x1 = area.x + limitX;
            mMouseLimits.width -= x1 - mMouseLimits.x;
            mMouseLimits.x = x1;
            int y2 = area.y + area.height - limitY;
            mMouseLimits.height = y2 - mMouseLimits.y;
        }
        break;
            case GraphicalObject.BOTTOM_LEFT_HANDLE: { // bottom left corner
            int x2 = area.x + area.width - limitX;
            int y1 = area.y + limitY;
            mMouseLimits.height -= y1 - mMouseLimits.y;
            mMouseLimits.y = y1;
            mMouseLimits.width = x2 - mMouseLimits.x;
        }
        break;
            case GraphicalObject.BOTTOM_RIGHT_HANDLE: { // bottom right corner
            int y1 = area.y + limitY;
            mMouseLimits.height -= y1 - mMouseLimits.y;
            mMouseLimits.y = y1;
            int x1 = area.x + limitX;
            mMouseLimits.width -= x1 - mMouseLimits.x;
            mMouseLimits.x = x1;
        }
        break;
        }
    }
    
    /**
     * Pin the drag point to the mouse limits and resize the object.
     */
    public void handleDrag(Point q) {
        super.handleDrag(q);
        // Pinning happens before the resize, so the handle never crosses the limits.
        pin(q, mMouseLimits);
        // The dirty area joins the old and new bounds, so a shrinking object's former area is
        // erased too.
        Rectangle dirty = new Rectangle(mObject.getBounds());
        mEditor.resizeObjectHandle(mObject, mArea, q);
        dirty.add(mObject.getBounds());
        mEditor.repaint(dirty);
    }
    
    /**
     * Handle mouse release, signaling termination of a resize event.
     * If the object was not moved, send the event back to the default
     * mouse handler.
     */
    public void handleRelease(Point q, int nClicks, int modifiers) {
        // The pop comes first, so getMouseHandler returns the handler underneath. An unmoved press
        // is then treated as a plain click.
        mEditor.popMouseHandler();
        if( !mMoved )
            mEditor.getMouseHandler().handleRelease(q, nClicks, modifiers);
    }
    
}
