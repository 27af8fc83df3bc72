package com.raltetro.quasar.visualtoolkit;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

/*
 * PickObject is a node of a binary spatial search tree which allows objects
 * to be picked from an organized collection of graphical objects.  Each level
 * of the tree splits its children by one of the four bounding edges in turn.
 * The entry point into the tree is held by the layer.
 *
 * Every node keeps the union of the bounds of its subtree, so drawing,
 * selection and hit testing can skip whole subtrees.
 */
public abstract class PickObject implements Comparable {
    
    /**
     * The layer this object is on.
     */
    protected Layer             mLayer;

    /**
     * The parent from which this node spawned.
     */
    protected PickObject        mParent;
    
    /**
     * The two child subtrees of this node.
     */
    protected PickObject[]      mNext = { null, null };
    
    /**
     * The depth-ordering of this object relative to its peers.
     */
    protected int               mZOrder = 0;

    /**
     * The area of this object inside its bounding rectangle.
     * Valid points to hit this object must lie inside this area.
     */
    protected Rectangle         mBounds;
    
    /**
     * The treeBounds is the union of the bounds of all objects in this subtree.
     */
    protected Rectangle         mTreeBounds;

    /**
     * The pick object is constructed on a given layer, and builds upon
     * a bounding rectangle.
     */
    public PickObject(Layer layer, Rectangle bounds) {
        mLayer = layer;
        mBounds = bounds;
        // A new node has no children, so its tree bounds start equal to its own bounds. The bounds
        // must not be null.
        computeTreeBounds();
    }
    
    /**
     * Returns the layer this pick object is on.
     */
    public Layer getLayer() {
        return mLayer;
    }

    /**
     * Returns the object viewer on which this object resides.
     */
    public ObjectViewer getViewer() {
        return mLayer.getViewer();
    }

    /**
     * PickObjects are compared according to zOrder.  This allows us
     * to maintain proper occlusion and selection under common events
     * on ordered depth collections. 
     *
     * This allows for a fast sort using Collections class.
     */
    public int compareTo(Object o) {
        // Only z-order is compared. Equal z gives 0, so the stable sort keeps those objects in
        // collection order.
        if( mZOrder < ((PickObject)o).mZOrder )
            return -1;
        else if( mZOrder > ((PickObject)o).mZOrder )
            return 1;
        else
            return 0;
    }
    
    /**
     * Unlink this node from its parent and children
     */
    void unlink() {
        mParent = null;
        mNext[0] = null;
        mNext[1] = null;
    }
    
    /**
     * Depth in entire tree
     */
    int depth() {
        int level = 0;
        PickObject r;
        // This counts the edges up to the root, so the node under the layer has depth 0.
        for( r = this; r.mParent != null; r = r.mParent, ++level )
            { /* nothing */ }
            
        return level;
    }
    
    /**
     * Move objects inside bounds by delta
     */
    public void moveBy(Point delta) {
        moveBy(delta.x, delta.y);
    }
    
    /**
     * Move this object so its upper left corner lies at point.
     */
    public final void moveTo(Point point) {
        moveTo(point.x, point.y);
    }

   /**
    * Move this object so its upper left corner (0,0) lies at (x,y).
    */ 
   public final void moveTo(int x, int y) {
      // This is routed through moveBy(int,int) so that overrides of moveBy see every move.
      moveBy(x - mBounds.x, y - mBounds.y);
   }

   /** 
     * Move this object so its upper left corner (0,0) shifted by (deltaX, deltaY)
     */
   public void moveBy(int deltaX, int deltaY) {
         Layer layer = mLayer;
         if( layer != null ) {
             // The tree is ordered by edge positions and keeps subtree unions. Bounds therefore
             // change only while the node is out of the tree, and it is reinserted afterwards.
             layer.remove(this);
             mBounds.setLocation(mBounds.x + deltaX, mBounds.y + deltaY);
             layer.reinsert(this);
         } else {
             mBounds.setLocation(mBounds.x + deltaX, mBounds.y + deltaY);
         }
    }
    
    /**
     * Delete this entry
     */
    public void delete() {
        delete(mLayer);
    }
    
    /**
     * Delete myself from this tree.  This is complicated because of the need to
     * recompute bounding rectangles in an affected cluster.
     */
    void delete(Layer aLayer) {
        // remove link from parent
        if( mParent != null )
            mParent.mNext[mParent.branch(this, (depth() - 1) % 4)] = null;
        else
            aLayer.mNext = null;
            
        // now stroll back up the tree and recompute affected
        // bounding rects
        PickObject p = mParent;
        if( p != null ) {
            Rectangle treeBounds = p.mTreeBounds;
            while( p != null && !p.computeTreeBounds().equals(treeBounds) ) {
                treeBounds = p.mTreeBounds;
                p = p.mParent;
            }
        }
        
        // now march back and reinsert entire children set
        PickObject o = this;
        // Every descendant loses its place and is reinserted one by one through the layer.
        // Children are pushed before unlink, because unlink clears mNext.
        Stack queue = new Stack();
        if( o.mNext[0] != null )
            queue.push(o.mNext[0]);
        if( o.mNext[1] != null )
            queue.push(o.mNext[1]);
        unlink();
        while( !queue.isEmpty() ) {
            p = (PickObject)queue.pop();
            if( p.mNext[0] != null )
                queue.push(p.mNext[0]);
            if( p.mNext[1] != null )
                queue.push(p.mNext[1]);
            p.unlink();
            aLayer.reinsert(p);
        }
        // With no layer, later moves and setBounds calls only change mBounds and leave every tree
        // alone.
        mLayer = null;
    }

    /**
     * Return vector of visible objects from this node's entire tree.
     *
     * Uses an explicit stack rather than recursion.
     */
    void visibleObjects(Vector objects, Rectangle area) {

        // scan the tree, popping out interesting objects
        Stack queue = new Stack();
        queue.push(this);
        while( !queue.empty() ) {
            PickObject o1 = (PickObject)queue.pop();
            // If the subtree's union misses the area, no node below can intersect it, so the whole
            // branch is skipped.
            if( o1.mTreeBounds.intersects(area) ) {
                if( o1.mNext[0] != null )
                    queue.push(o1.mNext[0]);
                if( o1.mNext[1] != null )
                    queue.push(o1.mNext[1]);
                if( o1.visible(area) )
                    objects.add(o1);
            }
        }
        // The sort covers the whole shared vector, including entries added by earlier layers, so
        // the result is z-ordered across layers.
        Collections.sort(objects);
    }

    /**
     * Return the bounds of this pick object.
     */

    public Rectangle getBounds() {
        return mBounds;
    }
    
    /**
     * Return the treebounds of this subtree.
     */
    public Rectangle getTreeBounds() {
        return mTreeBounds;
    }

    public int x() {
        return mBounds.x;
    }
    public int y() {
        return mBounds.y;
    }
    
    public Point center() {
        return new Point(centerX(), centerY());
    }
    
    public int centerX() {
        // Integer division truncates. For example, x 10 with width 5 gives 12.
        return mBounds.x + mBounds.width / 2;
    }
    
    public int centerY() {
        return mBounds.y + mBounds.height / 2;
    }
    
    /**
     * Return the width of this pickobject.
     */
    public int width() {
        return mBounds.width;
    }

    /**
     * Return the height of this pick object
     */
    public int height() {
        return mBounds.height;
    }

    /**
     * Recompute the bounding region for this pick object.
     */
    public void updateBounds() {
        setBounds(computeBounds());
    }

    /**
     * Compute the bounding region for this pick object.
     */
    public abstract Rectangle computeBounds();

    /**
     * Return true if this object should be drawn.  Default simply
     * tests for intersection with drawing rect.
     */
    public boolean visible(Rectangle area) {
        return (mBounds.intersects(area));
    }

    /**
     * Test if a hit on point p lies on the bounds.
     */
    public boolean selectedBy(Point p) {
        return mBounds.contains(p);
    }

    /**
     * Test if this object lies inside or intersects the rectangle r.
     */
    public boolean selectedBy(Rectangle r) {
        if( r.contains(mBounds) )
            return true;
        else
            return mBounds.intersects(r);
    }

    /**
     * Sets the bounds of this object, reinserting it into its layer's tree.
     */
    protected void setBounds(Rectangle r) {
        Layer layer = mLayer;
        if( layer != null ) {
            layer.remove(this);
            // The rectangle is copied so the caller's instance is never shared with the tree.
            mBounds = new Rectangle(r);
            layer.reinsert(this);
        } else {
            mBounds = new Rectangle(r);
        }
    }

    Rectangle computeTreeBounds() {
        mTreeBounds = new Rectangle(mBounds);
        for( int i = 0; i < 2; i++ )
            if( mNext[i] != null )
                mTreeBounds.add(mNext[i].mTreeBounds);

        return mTreeBounds;
    }

    /**
     * Insert a new picking object in this tree, and place
     * it in the appropriate branch of succeeding nodes.
     */
    void insert(PickObject o, int axis) {
        PickObject run = this;
        // The axis cycles 0..3 (left, top, right, bottom edge) one level per step down, starting
        // from the caller's axis.
        int branch = run.branch(o, axis);

        while( run.mNext[branch] != null ) {
            run = run.mNext[branch];
            branch = run.branch(o, axis=(axis+1)%4);
        }

        // build new subnode
        run.mNext[branch] = o;
        o.mParent = run;

        // recompute treeBounds, affecting upwards paths
        Rectangle newBounds = new Rectangle(o.mTreeBounds);
        while( run != null ) {
            // Tree bounds nest, so once an ancestor already contains the new bounds, every node
            // above it does too.
            if( run.mTreeBounds.contains(newBounds) )
                break;
            run.mTreeBounds.add(newBounds);
            run = run.mParent;
        }
    }


    /**
     * Return vector of selected objects from this node's entire tree.  We use
     * a stack rather than a recursive solution.
     */
    void selectedObjects(Vector objects, Point p) {
        Stack queue = new Stack();
        queue.push(this);
        while( !queue.empty() ) {

            // pop head
            PickObject o1 = (PickObject)queue.pop();

            // add children and selected objects to queue
            if( o1.mTreeBounds.contains(p) ) {
                if( o1.mNext[0] != null )
                    queue.push(o1.mNext[0]);
                if( o1.mNext[1] != null )
                    queue.push(o1.mNext[1]);
                if( o1.selectedBy(p) )
                    objects.add(o1);
            }
        }
        Collections.sort(objects);
    }

    void selectedObjects(Vector objects, Rectangle r) {

        Stack queue = new Stack();
        queue.push(this);
        while( !queue.empty() ) {

            // pop head
            PickObject o1 = (PickObject)queue.pop();

            // add children and selected objects to queue if head
            // intersect(s) r
            if( o1.mTreeBounds.intersects(r) ) {
                if( o1.mNext[0] != null )
                    queue.push(o1.mNext[0]);
                if( o1.mNext[1] != null )
                    queue.push(o1.mNext[1]);
                if( o1.selectedBy(r) )
                    objects.add(o1);
            }
        }
        Collections.sort(objects);
    }

    /**
     * Return the child branch (0 or 1) in which o belongs, comparing along
     * the given edge.  Used as a helper when inserting children
     */
    private int branch(PickObject o, int quadrant) {
        int branch = 0;
        switch( quadrant ) {
            case 0: // left edge
                // Only a strictly greater edge goes to branch 1. Equal edges go to branch 0.
                branch = o.mBounds.x > mBounds.x ? 1 : 0;
            break;

            case 1: // top edge
                branch = o.mBounds.y > mBounds.y ? 1 : 0;
            break;

            case 2: // right edge
                branch = o.mBounds.x+o.mBounds.width > mBounds.x+mBounds.width ? 1 : 0;
            break;

            case 3: // bottom edge
                branch = o.mBounds.y+o.mBounds.height > mBounds.y+mBounds.height ? 1 : 0;
            break;

            // Any axis outside 0..3 falls into branch 0. Callers keep the axis modulo 4.
            default:
            break;
        }
        return branch;
    }
}
