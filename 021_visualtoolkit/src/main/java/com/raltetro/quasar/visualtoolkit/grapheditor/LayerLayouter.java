/*
 * Arranges the vertices of a graph in layers and then computes bend points for its edges, swapping
 * x and y when the layout is not top-down. layout() runs five steps: removeCycles unlinks edges
 * that point backwards in a greedy vertex order, and createLayers assigns layers counted up from
 * the sinks, inserts dummy vertices on long edges and relinks the unlinked edges. sortLayers then
 * reorders each layer against the layer above it, positionLayers fixes coordinates, and
 * initializeEdges routes every edge that is not a loop. The steps share mVertexData, mLayers,
 * mMultiEdges, mReversedEdges and the y table mLayerY, which edge routing reads. All geometry
 * passes through the getX/getY/newPoint helpers, which work in layout coordinates: x runs along a
 * layer and y across layers.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.InverseEdge;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.UnknownAttributeKeyException;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
A LayerLayouter layouts a given graph in layers.
*/
public class LayerLayouter extends GraphLayouter {

    /**
     * Orthogonal edge tracks run (OFFSET_OFFSET + OFFSET_MULTIPLIER * slot of the upper node) *
     * scale above their target; at scale 1, slot 2 gives 15 + 12 = 27. positionLayers sizes each
     * layer gap with the same formula using the layer size, so the tracks fit.
     */
    final double OFFSET_MULTIPLIER = 6.0;
    final int OFFSET_OFFSET = 15;

    /**
     * Defaults that the instance fields copy when a layouter is created, so later changes to
     * sSettings only reach layouters created afterwards.
     */
    public static class Settings implements Cloneable {
        public boolean mTopDown = true;
        public boolean mOrthogonalEdges = false;
        public int mXSpace = 15;
        public int mYSpace = 36;
        public int mEdgeSpace = 12;
    }

    public static Settings sSettings = new Settings();


    /**
     * A node in a layer, either a real vertex or a dummy on a long edge. mChildren holds the nodes
     * that an edge from this node leads to, and mParents holds the reverse links.
     */
    abstract class Data implements Comparable {

        /**
         * Layer index; layer 0 is filled first, with the sinks, and higher indices are drawn
         * nearer the top.
         */
        int mLayer;
        /**
         * Slot in the layer; creation and Layer.resort keep it equal to the element's list index,
         * which positionChildLayer relies on when it indexes layerX by it.
         */
        int mLayerPosition;

        ArrayList mChildren = new ArrayList();
        ArrayList mParents = new ArrayList();

        Data(int layer, int position) {
            mLayer = layer;
            mLayerPosition = position;
        }

        Data getChild(int i) {
            return (Data) mChildren.get(i);
        }

        /**
         * Children's extents along the layer added up without spacing; positionChildLayer adds the
         * gaps.
         */
        int getChildrenWidth() {
            int sumWidth = 0;
            for (int i = 0; i < mChildren.size(); i += 1)
                sumWidth += getWidth(getChild(i));
            return sumWidth;
        }

        /**
         * Never returns 0, so it assumes distinct slots; positionChildLayer uses it to put a
         * parent's children in layer order.
         */
        public int compareTo(Object other) {
            if (mLayerPosition < ((Data) other).mLayerPosition)
                return -1;
            return 1;
        }

        /**
         * Sets both directions at once, so mChildren and mParents mirror each other.
         */
        void addChild(Data child) {
            mChildren.add(child);
            child.mParents.add(this);
        }

        /**
         * These report screen coordinates; the layouter's helpers swap them for left-to-right
         * layouts.
         */
        abstract int width();
        abstract int height();
        abstract int x();
        abstract int y();
        abstract int centerX();
        abstract int centerY();
        abstract void moveTo(int x, int y);
    }


    /** wrapper class for a graph vertex in a layer to
        facilitate the movement of Vertices */

    class LayerVertex extends Data {

        Vertex mVertex;

        LayerVertex(Vertex v, int layer, int position) {
            super(layer, position);
            mVertex = v;
        }

        /**
         * Reads the drawn object from the vertex's attributes on every call; a vertex without one
         * fails the assertion.
         */
        GraphicalObject visual() {
            try {
                return (GraphicalObject)mVertex.getAttribute(
                    GraphicalObject.class);
            } catch (UnknownAttributeKeyException exc) {
                Assertion.fail("panic");
                return null;
            }
        }
        int x() {return visual().x(); }
        int y() {return visual().y(); }
        int centerX() {return visual().centerX(); }
        int centerY() {return visual().centerY(); }
        int width() {return visual().width(); }
        int height() {return visual().height(); }
        /**
         * Takes an absolute top-left corner and turns it into a relative move from the object's
         * current bounds.
         */
        void moveTo(int x, int y) {
            GraphicalObject o = visual();
            Rectangle area = o.getBounds();
            o.moveBy(x - area.x, y - area.y);
        }
    } // class LayerVertex


    /**
     * Bend point of an edge that crosses a layer it does not end in; it has no drawn object, only
     * a 3 by 3 extent and a position in _x/_y.
     */
    class DummyVertex extends Data {

        SignedEdge mEdge;
        int _x, _y;
        DummyVertex(SignedEdge edge, int layer, int position) {
            super(layer, position);
            mEdge = edge;
        }

        SignedEdge getEdge() {
            return mEdge;
        }

        int x() {return _x; }
        int y() {return _y; }
        int centerX() {return _x; }
        int centerY() {return _y; }
        int width() {return 3; }
        int height() {return 3; }
        void moveTo(int x, int y) {_x = x; _y = y; }
    }


    /**
     * Static, so it keeps its layouter explicitly in order to create inner LayerVertex objects.
     */
    static class Layer extends ArrayList {

        int mIndex;
        /**
         * Set by add, so getHeight recomputes the tallest member lazily.
         */
        boolean mDirty;
        int mHeight;

        private final LayerLayouter layouter;

        Layer(LayerLayouter layouter, int index) {
            this.layouter = layouter;
            mDirty = false;
            mIndex = index;
        }

        /**
         * The new wrapper's slot is the current size, the index it is appended at; the call
         * resolves to add(Data), which marks the layer dirty.
         */
        LayerVertex addVertex(Vertex v) {
            LayerVertex lv;
            add(lv = layouter.new LayerVertex(v, mIndex, size()));
            return lv;
        }

        int getHeight() {
            if (mDirty) {
                computeHeight();
                mDirty = false;
            }
            return mHeight;
        }

        int[] getWidths() {
            int[] widths = new int[size()];
            for (int i = 0; i < size(); i++)
                widths[i] = layouter.getWidth(getVertex(i));
            return widths;
        }


        void computeHeight() {
            mHeight = 0;

            for (Iterator iter = this.iterator(); iter.hasNext();) {
                Data vis = (Data)iter.next();
                mHeight = Math.max(mHeight, layouter.getHeight(vis));
            }
        }

        /**
         * positions[k] is the old index of the element that ends at slot k; for example {2, 0, 1}
         * moves the old third element to slot 0. The copy comes first because set overwrites slots
         * still to be read, and mLayerPosition is updated so the layer below sees the new order.
         */
        void resort(int[] positions) {
            Data[] elements = new Data[size()];
            int i;
            for (i = 0; i < elements.length; i += 1)
                elements[i] = getVertex(i);
            int pos = 0;
            for (i = 0; i < elements.length; i += 1) {
                elements[positions[pos]].mLayerPosition = pos;
                set(pos, elements[positions[pos++]]);
            }
        }

        public Data getVertex(int number) {
            return (Data) get(number);
        }

        void add(Data vertex) {
            super.add(vertex);
            mDirty = true;
        }
    } // class Layer


    boolean mBlocked = false;
    ArrayList mLayers = new ArrayList();
    /**
     * Taken from sSettings; the constructor then overrides direction and edge style.
     */
    boolean mTopDown = sSettings.mTopDown;
    double mScaleFactor = 1.0;
    boolean mOrthogonalEdges = sSettings.mOrthogonalEdges;


    /** every layer has a vertical position (y) and a list of
     * horizontal positions (x). So we can iterate all vertices of
     * an given layer and compute the position of dependent layers
     */

    int mLayersX[][];
    /**
     * Top y of each layer in layout coordinates. positionLayers fills it, and positioning and
     * polygonEdgePoints read it, so edge routing must follow positioning.
     */
    int mLayerY[];
    /**
     * Real vertices that moveVertexTo has placed; dummies are not recorded.
     */
    HashSet mMovedVertices = new HashSet();
    /**
     * Vertex to its layer wrapper, filled by createLayers.
     */
    Hashtable mVertexData = new Hashtable();
    /**
     * Long edge to its first dummy, which lies in the layer just below the edge's upper end; after
     * createLayers the key is the graph's own edge, for reversed edges too.
     */
    Hashtable mMultiEdges = new Hashtable();
    /**
     * Edge added in the opposite direction, or a self-loop mapped to itself, to the original edge
     * that removeCycles unlinked; createLayers undoes this.
     */
    Hashtable mReversedEdges = new Hashtable();

    int mXSpace = sSettings.mXSpace;
    int mYSpace = sSettings.mYSpace;
    int mEdgeSpace = sSettings.mEdgeSpace;
    /**
     * Anchor layer of the previous positionLayers call; a change forces full repositioning.
     */
    int mLastMaxLayer = -1;


    /**
     * scale multiplies spacings, track offsets and bridge sizes.
     */
    public LayerLayouter(Graph graph, boolean topDown,
                         boolean orthogonal, double scale) {
        super(graph);
        mScaleFactor = scale;
        mTopDown = topDown;
        mOrthogonalEdges = orthogonal;
    }


    public void setOrthogonal(boolean isOrthogonal) {
        mOrthogonalEdges = isOrthogonal;
    }


    public void setTopDown(boolean topDown) {
        mTopDown = topDown;
    }


    public void layout() {

        Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "Layout...");

        long start = System.currentTimeMillis();              // debug
        long s = start;                                       // debug
        // Must come first: layering peels off vertices by outdegree, so vertices on a cycle would
        // never reach 0 and would get no layer.
        removeCycles();
        long end;                                             // debug
	long t1 = (end = System.currentTimeMillis()) - s;     // debug
        s = end;                                              // debug
        // Also relinks the edges unlinked above, so the graph's edges are complete again from here
        // on.
        createLayers();
	long t2 = (end = System.currentTimeMillis()) - s;     // debug
        s = end;                                              // debug
        // Needs the parent and child links built while layering.
        sortLayers();
	long t3 = (end = System.currentTimeMillis()) - s;     // debug
        s = end;                                              // debug
        positionLayers(true);
	long t4 = (end = System.currentTimeMillis()) - s;     // debug
        s = end;                                              // debug
        // Reads the final positions and mLayerY.
        initializeEdges();
	long t5 = (end = System.currentTimeMillis()) - s;     // debug
        s = end;                                              // debug

	if (Debug.isTraced("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH)) {
	Debug.getPrintStream().println("removeCycles: "+t1+"ms");      // debug
	Debug.getPrintStream().println("createLayers: "+t2+"ms");      // debug
	Debug.getPrintStream().println("sortLayers: "+t3+"ms");        // debug
	Debug.getPrintStream().println("positionLayers: "+t4+"ms");   // debug
	Debug.getPrintStream().println("initializeEdges: "+t5+"ms");  // debug
	Debug.getPrintStream().println("total: "+(end-start)+"ms");     // debug
	}
    }


    /**
     * Appends empty layers up to idx, so any non-negative index is valid; asking for 5 on a list
     * of 3 adds layers 3, 4 and 5.
     */
    Layer getLayer(int idx) {
        for (int i = mLayers.size(); i <= idx; i += 1)
            mLayers.add(new Layer(this, i));
        return (Layer) mLayers.get(idx);
    }


    Data getData(Vertex v) {
        return (Data) mVertexData.get(v);
    }


    int getLayer(Vertex v) {
        return getData(v).mLayer;
    }


    /**
     * Maps layout coordinates to a screen point, swapping them for left-to-right layouts; the
     * getX/getY family below reads them back the same way.
     */
    Point newPoint(int realX, int realY) {
        return mTopDown ? new Point(realX, realY) : new Point(realY, realX);
    }


    int getX(Point point) {
        return mTopDown ? point.x : point.y;
    }


    int getY(Point point) {
        return mTopDown ? point.y : point.x;
    }


    int getX(Rectangle box) {
        return mTopDown ? box.x : box.y;
    }


    int getY(Rectangle box) {
        return mTopDown ? box.y : box.x;
    }


    int getX(Data vertex) {
        return mTopDown ? vertex.x() : vertex.y();
    }


    int getY(Data vertex) {
        return mTopDown ? vertex.y() : vertex.x();
    }


    int getX(GraphicalObject vertex) {
        return mTopDown ? vertex.x() : vertex.y();
    }


    int getY(GraphicalObject vertex) {
        return mTopDown ? vertex.y() : vertex.x();
    }


    int getWidth(GraphicalObject vertex) {
        return mTopDown ? vertex.width() : vertex.height();
    }


    int getHeight(GraphicalObject vertex) {
        return mTopDown ? vertex.height() : vertex.width();
    }


    int getCenterX(GraphicalObject vertex) {
        return getCenterX(vertex.getBounds());
    }


    int getCenterY(GraphicalObject vertex) {
        return getCenterY(vertex.getBounds());
    }


    int getHeight(Data vertex) {
        return mTopDown ? vertex.height() : vertex.width();
    }


    int getWidth(Data vertex) {
        return mTopDown ? vertex.width() : vertex.height();
    }


    int getWidth(Rectangle box) {
        return mTopDown ? box.width : box.height;
    }


    int getHeight(Rectangle box) {
        return mTopDown ? box.height : box.width;
    }


    int getCenterX(Rectangle box) {
        return mTopDown ? box.x + box.width / 2 : box.y + box.height / 2;
    }


    int getCenterY(Rectangle box) {
        return mTopDown ? box.y + box.height / 2 : box.x + box.width / 2;
    }


    int getCenterX(Data vertex) {
        return mTopDown ? vertex.x() + vertex.width() / 2 : vertex.y() + vertex.height() / 2;
    }


    int getRight(Rectangle box) {
        return mTopDown ? box.x + box.width : box.y + box.height;
    }


    int getRight(Data vertex) {
        return mTopDown ? vertex.x() + vertex.width() : vertex.y() + vertex.height();
    }


    /** This method is used to remove all cycles from the graph,
        i.e. it turns a digraph into a DAG trying to reverse
        only a minimum of all edges. This is done using a heuristic
        algorithm.
     */

    void removeCycles() {
        // Indices follow the order of mGraph.vertices(), which the max-difference step relies on
        // when it fetches a vertex by index.
        int size = mGraph.vertices().size();
        Hashtable indizes = new Hashtable();
        Stack sinks = new Stack();
        Stack sources = new Stack();
        int[] indegree = new int[size];
        int[] outdegree = new int[size];
        int[] diffdegree = new int[size];
        int index = 0;
        Vertex v;
        Vertex pick;
        InverseEdge ie;
        SignedEdge e;

        // diffdegree is out minus in; a vertex without edges goes only on the sink stack, because
        // of the else.
        for (Iterator i = mGraph.vertices().iterator(); i.hasNext();) {
            v = (Vertex) i.next();
            indizes.put(v, new Integer(index));
            int out = (outdegree[index] = v.outDegree());
            int in = (indegree[index] = v.inDegree());
            diffdegree[index] = out - in;
            if (out == 0) sinks.push(v);
            else if (in == 0) sources.push(v);
            index += 1;
        }

        ArrayList SL = new ArrayList();
        ArrayList SR = new ArrayList();

        // Builds an order SL followed by SR: sinks are prepended to SR, while sources and forced
        // picks are appended to SL. For a→b→c→a there is no sink or source, so a, the first with
        // the highest difference, goes to SL. That makes b a source and c a sink. c goes to SR,
        // which turns b into a sink too, and b is prepended to SR. The order is a, b, c, and only
        // c→a points backwards.
        while (size > 0) {
            pick = null;
            while (!sinks.empty()) {
                size -= 1;
                SR.add(0, pick = (Vertex)sinks.pop());
                // A vertex can be on both stacks after its last edges go; removing it from the
                // other stack keeps it from being placed twice.
                sources.remove(pick);
                index = ((Integer)indizes.get(pick)).intValue();
                indegree[index] = outdegree[index] = 0;
                // Integer.MIN_VALUE marks a removed vertex; the in-edge loops skip it, and
                // getMaxDiff never picks it again.
                diffdegree[index] = Integer.MIN_VALUE;
                for (Enumeration edges = pick.inEdges();
                     edges.hasMoreElements();)
                {
                    ie = (InverseEdge) edges.nextElement();
                    Vertex there = ie.there();
                    index = ((Integer)indizes.get(there)).intValue();
                    if (diffdegree[index] == Integer.MIN_VALUE)
                        continue;
                    if (--outdegree[index] == 0)
                        sinks.push(there);
                    diffdegree[index] -= 1;
                }
            }
            while (!sources.empty()) {
                size -= 1;
                SL.add(pick = (Vertex)sources.pop());
                sinks.remove(pick);
                index = ((Integer)indizes.get(pick)).intValue();
                indegree[index] = outdegree[index] = 0;
                diffdegree[index] = Integer.MIN_VALUE;
                for (Enumeration edges = pick.outEdges();
                     edges.hasMoreElements();)
                {
                    Vertex there = ((SignedEdge) edges.nextElement()).there();
                    index = ((Integer)indizes.get(there)).intValue();
                    if (--indegree[index] == 0)
                        sources.push(there);
                    diffdegree[index] += 1;
                }
            }
            // With no sink or source left, the vertex with the largest out-degree minus in-degree
            // goes to SL, and its edges are removed as for both a source and a sink.
            if (size > 0) {
                index = getMaxDiff(diffdegree);
                if (index >= 0) {
                    size -= 1;
                    SL.add(pick = (Vertex)mGraph.vertices().get(index));
                    outdegree[index] = indegree[index] = 0;
                    diffdegree[index] = Integer.MIN_VALUE;
                    for (Enumeration edges = pick.outEdges();
                         edges.hasMoreElements();)
                    {
                        Vertex there = ((SignedEdge)edges.nextElement()).there();
                        index = ((Integer)indizes.get(there)).intValue();
                        if (--indegree[index] == 0)
                            sources.push(there);
                        diffdegree[index] += 1;
                    }
                    for (Enumeration edges = pick.inEdges();
                         edges.hasMoreElements();)
                    {
                        ie = (InverseEdge) edges.nextElement();
                        Vertex there = ie.there();
                        index = ((Integer)indizes.get(there)).intValue();
                        if (diffdegree[index] == Integer.MIN_VALUE)
                            continue;
                        if (--outdegree[index] == 0)
                            sinks.push(there);
                        diffdegree[index] -= 1;
                    }
                }
            }
        }

        // Re-index by the final order, with SR behind SL.
        for (index = 0; index < SL.size(); index++)
            indizes.put(SL.get(index), new Integer(index));
        for (index = 0; index < SR.size(); index++)
            indizes.put(SR.get(index),
                        new Integer(index + SL.size()));

        // The loop treats unlink as taking the edge out of mGraph.edges(): it keeps the index and
        // lowers the bound instead of advancing.
        int sz = mGraph.edges().size();
        for (index = 0; index < sz; ) {
            e = (SignedEdge) mGraph.edges().get(index);
            if (((Integer)indizes.get(e.alpha())).intValue() >
                ((Integer)indizes.get(e.omega())).intValue())
            {
                // A backward edge is replaced by one in the opposite direction and is remembered
                // with the original; a self-loop is only unlinked and maps to itself.
                if (e.alpha() != e.omega())
                    mReversedEdges.put(new SignedEdge(e.omega(), e.alpha()), e);
                else
                    mReversedEdges.put(e, e);
                e.unlink();
                sz -= 1;
            } else {
                index += 1;
            }
        }
    }


    /** Create layers from the acyclic graph. Determine the
     *  layer number of each vertex.
     */

    void createLayers() {
        Stack sinks = new Stack();
        Stack newSinks = new Stack();
        int[] outdegree = new int[mGraph.vertices().size()];
        Hashtable indizes = new Hashtable();
        int index = 0;
        HashMap offsets = new HashMap();
        Vertex v, pick, there;
        InverseEdge ie;
        SignedEdge e;

        for (Iterator i = mGraph.vertices().iterator(); i.hasNext();) {
            v = (Vertex) i.next();
            indizes.put(v, new Integer(index));
            offsets.put(v, new Integer(0));
            // Vertices without out-edges start in layer 0.
            if ((outdegree[index] = v.outDegree()) == 0)
                sinks.push(v);
            index += 1;
        }

        int layer = 0;

        HashSet set = new HashSet();

        // Main task: Determine the Layer of every vertex.

        while (!sinks.isEmpty()) {
            // Each round moves the current sinks into this layer, plus any offset, while
            // collecting the vertices whose last out-edge was just used. Without offsets, a vertex
            // thus lands at its longest path length to a sink. The call creates the layer even if
            // every vertex of the round lands higher.
            getLayer(layer);
            while (!sinks.empty()) {
                pick = (Vertex)sinks.pop();
                // An offset lifts a vertex above its round's layer; the vertex inherits it from
                // the child that last listed it as an in-neighbour.
                int offset = ((Integer)offsets.get(pick)).intValue();
                mVertexData.put(pick, getLayer(layer + offset).addVertex(pick));
                set.clear();
                for (Enumeration edges = pick.inEdges();
                     edges.hasMoreElements();)
                {
                    ie = (InverseEdge) edges.nextElement();
                    there = ie.there();
                    // A second edge from the same in-neighbour raises offset by one, and the
                    // raised value carries over to this pick's remaining in-edges. Two parallel
                    // edges q→p give q an offset one greater than p's.
                    if (set.contains(there))
                        offset += 1;
                    offsets.put(there, new Integer(offset));
                    set.add(there);
                    index = ((Integer)indizes.get(there)).intValue();
                    if (--outdegree[index] == 0)
                        newSinks.push(there);
                }
            }
            // Newly found sinks become the next round's work, and the emptied stack is reused.
            Stack tmp = sinks;
            sinks = newSinks;
            newSinks = tmp;
            layer += 1;
        }

        // Add dummy vertices so that all edges lie
        // between adjacent layers only

        for (Iterator i = mGraph.edges().iterator(); i.hasNext();) {
            e = (SignedEdge) i.next();
            if (e.alpha() != e.omega()) {
                Data a = (Data) mVertexData.get(e.alpha());
                Data o = (Data) mVertexData.get(e.omega());
                int l1 = a.mLayer;
                int l2 = o.mLayer;

                // Edges spanning more than one layer get one dummy in each layer in between,
                // chained from alpha to omega. An edge from layer 4 to layer 1 gets dummies in
                // layers 3 and 2, and the dummy in layer 3 goes into mMultiEdges. Other edges link
                // alpha to omega directly.
                if (Math.abs(l1 - l2) > 1) {
                    Data last = a;
                    DummyVertex dv = null;
                    int min = Math.min(l1, l2);
                    int max = Math.max(l1, l2);
                    for (int l = max - 1; l > min; l -= 1) {
                        getLayer(l)
                            .add(dv = new DummyVertex(e, l, getLayer(l).size()));
                        if (l == max - 1)
                            mMultiEdges.put(e, dv);
                        last.addChild(dv);
                        last = dv;
                    }
                    last.addChild(o);
                } else {
                    a.addChild(o);
                }
            }
        }

        // Undo the reversals: the mMultiEdges entry moves to the original edge, the reversed edge
        // is deleted, and the original is linked again. The routers then recognize such edges
        // because alpha's layer is below omega's.
        for (Enumeration edges = mReversedEdges.keys();
             edges.hasMoreElements();)
        {
            SignedEdge en = (SignedEdge) edges.nextElement();
            SignedEdge eo = (SignedEdge) mReversedEdges.get(en);

            if (eo != en) {
                if (mMultiEdges.containsKey(en)) {
                    mMultiEdges.put(eo, mMultiEdges.get(en));
                    mMultiEdges.remove(en);
                }
                en.delete();
            }

            eo.link();
        }

    }


    /** Do MCM for every layer to reduce
        the number of edge crossings.

        Repeat this method until the # of edge crossings does not decrease any more
        or it increases with respect to the last step. */


    void sortLayers() {
        // Goes from the second-highest layer down, so each layer is sorted against a parent layer
        // whose order is already final; the top layer keeps its creation order.
        for (int i = mLayers.size() - 2; i >= 0; i--)
            sortLayer(i);
    }


    /**
     * Reorders a layer in rounds against the layer above: count the crossings for each vertex,
     * move crossing vertices toward the farthest vertex they cross, and stop at the first round
     * that does not lower the total, keeping the previous order.
     */
    void sortLayer(final int index) {

        Layer layer = getLayer(index);
        Layer parentLayer = getLayer(index + 1);
        int size = layer.size();
        int next_w = parentLayer.size();

        Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "Sorting Layer #" + index + ", size " + size +
                   ", parent size " + next_w);

        if (size > 1 && next_w > 1) {

            int lastNumberOfCrossings = -1;
            int[] lastPositions = new int[size];
            int[] positions = new int[size];
            int i;

            for (i = 0; i < size; i++)
                positions[i] = i;

            // parents[v] holds the parent-layer slots of the vertex originally at slot v; it does
            // not change during the rounds.
            int[][] parents = new int[size][];

            // compute the vectors P_l = (P_l_1, ..., P_l_nu_l)
            for (i = 0; i < size; i++) {
                Data d = layer.getVertex(i);
                parents[i] = new int[d.mParents.size()];
                Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "P_" + i + ": ");
                int pos = 0;
                for (Iterator it = d.mParents.iterator(); it.hasNext();) {
                    Data d1 = (Data)it.next();
                    parents[i][pos++] = d1.mLayerPosition;
                    Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "" + parents[i][pos-1] + " ");
                }
            }

            // Do MCM
            int[] leftCrossings  = new int[size];
            int[] leftMaximal    = new int[size];
            int[] rightCrossings = new int[size];
            int[] rightMaximal   = new int[size];
            int[] newPositions   = new int[size];

            for (;;) {
                int j;
                Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "Starting next round, last # of crossings: " +
                           lastNumberOfCrossings);
                int numberOfCrossings = 0;
                // positions[s] is the vertex now at slot s. leftCrossings sums crossings with the
                // vertices to the right, and leftMaximal keeps the farthest such slot.
                // numberOfLesser counts the parent pairs where this vertex's parent lies right of
                // the other one's.
                for (i = 0; i < size; i++) {
                    leftCrossings[i] = 0;
                    leftMaximal[i] = -1;
                    for (j = i + 1; j < size; j++) {
                        int crossing;
                        crossing = numberOfLesser(parents[positions[j]], parents[positions[i]]);
                        if (0 < crossing) {
                            leftCrossings[i] += crossing;
                            leftMaximal[i] = j;
                        }
                    }
                }
                // Mirror pass against the vertices to the left; since j counts down, rightMaximal
                // ends at the leftmost crossing slot. Only this pass adds to the total, so each
                // crossing pair counts once; slot 0 keeps 0.
                for (i = size - 1; i > 0; i--) {
                    rightCrossings[i] = 0;
                    rightMaximal[i] = -1;
                    for (j = i-1; j >= 0; j--) {
                        int crossing;
                        crossing = numberOfGreater(parents[positions[j]], parents[positions[i]]);
                        if (0 < crossing) {
                            rightCrossings[i] += crossing;
                            numberOfCrossings += crossing;
                            rightMaximal[i] = j;
                        }
                    }
                }

                Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "# of crossings: " + numberOfCrossings);

                // Once a round does not reduce crossings, the previous round's order is restored
                // and written into the layer.
                if (lastNumberOfCrossings >= 0 &&
                    lastNumberOfCrossings <= numberOfCrossings)
                {
                    positions = lastPositions;
                    if (Debug.isTraced("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH)) {
                        Debug.getPrintStream().print("Positions: ");
                        for (i = 0; i < size; i += 1)
                            Debug.getPrintStream().print(i + " -> " +
                                positions[i] + " ");
                        Debug.getPrintStream().println();
                    }
                    layer.resort(positions);
                    break;
                }

                for (i = 0; i < size; i++)
                    lastPositions[i] = positions[i];
                lastNumberOfCrossings = numberOfCrossings;
                final Point[] sortPositions = new Point[size];

                Arrays.fill(newPositions, -1);
                // The target is the farthest crossing vertex on one side; when both sides cross,
                // the side with more crossings wins, and ties go right. Vertices without crossings
                // get -1 and stay where they are.
                for (i = 0; i < size; i++) {
                    if (0 < leftCrossings[i]) {
                        if (0 < rightCrossings[i]) {
                            if (leftMaximal[i] < rightMaximal[i])
                                newPositions[i] = (leftMaximal[i] + rightMaximal[i]) / 2;
                            else if (leftCrossings[i] < rightCrossings[i])
                                newPositions[i] = rightMaximal[i];
                            else
                                newPositions[i] = leftMaximal[i];
                        } else
                            newPositions[i] = leftMaximal[i];
                    } else if (0 < rightCrossings[i])
                        newPositions[i] = rightMaximal[i];
                    // The key target*size + slot puts a moved vertex just after the one already at
                    // its target; unmoved vertices use slot*size. With size 4, slot 1 aiming at
                    // slot 3 gets 13, right after 12.
                    if (newPositions[i] >= 0)
                        sortPositions[i] = new Point(newPositions[i] * size + i, i);
                    else
                        sortPositions[i] = new Point(i * size, i);
                }
                Arrays.sort(sortPositions, new Comparator() {

                    public int compare(Object first, Object second) {
                        Point o1 = (Point) first;
                        Point o2 = (Point) second;

                        if (o1.x < o2.x)
                            return -1;
                        else if (o2.x < o1.x)
                            return 1;
                        else
                            return 0;
                    }


                    public boolean equals(Object obj) {
                        return true;
                    }
                });
                // positions now holds, for each new slot, the slot the vertex occupied in this
                // round.
                for (i = 0; i < size; i++)
                    positions[i] = sortPositions[i].y;
            }
        }
    }


    /**
     * Routes an edge with horizontal and vertical segments from its upper end down through its
     * dummies, with one horizontal track per layer gap. The track's height depends on the upper
     * node's slot, so different sources in a layer use different heights. Corners are cut by three
     * scaled units, and bumps mark where the track crosses drops from lower slots.
     */
    ArrayList orthogonalEdgePoints(SignedEdge edge) {

        Data a = getData(edge.alpha());
        Data o = getData(edge.omega());
        int startLayer = a.mLayer, endLayer = o.mLayer;
        boolean reverse = false;

        if (startLayer == endLayer)
            return polygonEdgePoints(edge);

        // An upward edge, as reversed edges are after createLayers: route it from the upper end
        // and reverse the points at the end.
        if (startLayer < endLayer) {
            Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "Detected reversed edge...");
            int tmp = startLayer; startLayer = endLayer; endLayer = tmp;
            Data tm = a; a = o; o = tm;
            reverse = true;
        }

        ArrayList points = new ArrayList();
        int three = (int)(3*mScaleFactor);
        Data ao;
        // ao is the next node downward: the lower end itself for adjacent layers, otherwise the
        // first recorded dummy.
        ao = Math.abs(startLayer - endLayer) == 1 ? o : (Data) mMultiEdges.get(edge);

        int orthogonalOffset = a.mLayerPosition;
        int yOffset = (int)((OFFSET_OFFSET + OFFSET_MULTIPLIER*orthogonalOffset) * mScaleFactor);

        int x1 = getCenterX(a), x2 = getCenterX(ao);
        int y = getY(ao) - yOffset;                         // point above child
        Point point1 = newPoint(x1, y), point2 = newPoint(x2, y);
        // At this point a comes from mVertexData, which holds only LayerVertex objects, so the
        // cast holds.
        points.add(GraphicalObject.visual(((LayerVertex) a).mVertex).borderPoint(point1));
        while (ao != null) {
            Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "nextVertex = "+ao);
            // Ends within three units drop straight to the track. Otherwise a cut corner starts
            // three units before the track, and x1 moves three units toward x2.
            if (Math.abs(x1 - x2) < three)
                points.add(point1);
            else {
                points.add(newPoint(x1, y - three));
                if (x1 < x2)
                    x1 += three;
                else
                    x1 -= three;
                points.add(newPoint(x1, y));
            }

            if (x1 != x2) {                                      // Connection between points is not straight

                // bridge over the edges of the vertices of the start layer
                // which lie between point1 and point2

                Layer psb = getLayer(a.mLayer);     
                // Sorting a shallow copy leaves the real layer and its slots untouched; sorting in
                // the direction of travel adds the bridges in path order.
                psb = (Layer) psb.clone();

                class lessX implements Comparator {

                    public int compare(Object o1, Object o2) {
                        final int _x1 = getCenterX((Data) o1), _x2 = getCenterX((Data) o2);
                        if (_x1 < _x2) return -1;
                        else if (_x1 > _x2) return 1; else return 0;
                    }
                }

                class greaterX implements Comparator {

                    public int compare(Object o1, Object o2) {
                        final int _x1 = getCenterX((Data) o1), _x2 = getCenterX((Data) o2);
                        if (_x1 < _x2) return 1;
                        else if (_x1 > _x2) return -1; else return 0;
                    }
                }
               
                Collections.sort(psb, x1 < x2 ? (Comparator) new lessX() : new greaterX());

                for (Iterator iter = psb.iterator(); iter.hasNext();) {
                    Data v = (Data) iter.next();

                    final int x = getCenterX(v);
                    // Only nodes with children in a lower slot get a bump: their tracks lie lower,
                    // so their vertical drops cross this track. addBridge returns the x beyond the
                    // bump.
                    if (!v.mChildren.isEmpty() && v.mLayerPosition < orthogonalOffset) { // bridge :)
                        if (x1 < x && x < x2)
                            x1 = addBridge1(points, x, y);
                        else if (x2 < x && x < x1)
                            x1 = addBridge2(points, x, y);
                    }
                }
            }

            // The end corner mirrors the start corner.
            if (Math.abs(x1 - x2) < three)
                points.add(point2);
            else {
                if (x1 < x2)
                    points.add(newPoint(x2 - three, y));
                else
                    points.add(newPoint(x2 + three, y));
                points.add(newPoint(x2, y + three));
            }


            // At the lower end the path finishes on its border. Otherwise the dummy becomes the
            // upper node and its only child becomes the target, and a point at the dummy's top
            // joins the two gaps.
            if (ao == o) {
                points.add(GraphicalObject.visual(((LayerVertex) ao).mVertex).borderPoint(point2));
                break;
            } else {
                a = ao;
                ao = ao.getChild(0);

                orthogonalOffset = a.mLayerPosition;
                yOffset = (int)((OFFSET_OFFSET + OFFSET_MULTIPLIER*orthogonalOffset) * mScaleFactor);
                x1 = getCenterX(a);
                x2 = getCenterX(ao);
                y = getY(ao) - yOffset;
                point1 = newPoint(x1, y);
                point2 = newPoint(x2, y);
                points.add(newPoint(x1, getY(a)));
            }
        }

        // Restores alpha-to-omega order for upward edges.
        if (reverse)
            Collections.reverse(points);
        return points;
    }


    /**
     * Routes an edge as a polyline: a stub out of the upper end, a vertical run through each layer
     * it passes, and a stub into the lower end, each end pinned by borderPoint. Gap sizes never
     * drop below 2.
     */
    ArrayList polygonEdgePoints(SignedEdge edge) {
        GraphicalObject alpha = GraphicalObject.visual(edge.alpha());
        GraphicalObject omega = GraphicalObject.visual(edge.omega());
        ArrayList points = new ArrayList();
        int ySpace = Math.max(2, (int)(mYSpace*mScaleFactor));
        int edgeSpace = Math.max(2, (int)(mEdgeSpace*mScaleFactor));
        int edgeSpaceHalf = edgeSpace / 2;
        int two = (int)(2*mScaleFactor);
        int five = (int)(5*mScaleFactor);
        int ten = (int)(10*mScaleFactor);

        int lastX = 0, lastY = 0;
        int x, y;
        int startLayer = getLayer(edge.alpha());
        int endLayer = getLayer(edge.omega());
        boolean rev = false;
        Point point;
        // left is true when alpha is not right of omega, so a same-layer edge loops round alpha's
        // right side.
        boolean left = false;

        if (startLayer == endLayer) {                             // same layer, i.e.
            if (getX(alpha) <= getX(omega))                       // source and target
                left = true;                                      // are on the same layer
        } else if (startLayer < endLayer) {                       // reverse direction
            Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "found reversed edge!!!");
            rev = true;
            int tmp = startLayer; startLayer = endLayer; endLayer = tmp;
            GraphicalObject gos = alpha; alpha = omega; omega = gos;
        }

        if (Math.abs(startLayer - endLayer) == 1) {               // immediate neighbors
            // Leaves half an edge space below the upper vertex and aims at edgeSpace above the
            // lower one.
            point = newPoint(getCenterX(alpha),
                             getY(alpha) + getHeight(alpha) + edgeSpaceHalf);
            points.add(alpha.borderPoint(point));
            points.add(point);
            lastX = getX(point);
            lastY = getY(omega) - edgeSpace;
        } else if (startLayer == endLayer) {                      // same layer
            // Same layer: go ten below alpha, five beyond its right or left side, up to ten above
            // it, then across to ten above omega and down into it.
            y = getY(alpha) + getHeight(alpha) + ten;
            x = left ? getX(alpha) + getWidth(alpha) + five : getX(alpha) - five;
            point = newPoint(getCenterX(alpha), y);
            points.add(alpha.borderPoint(point));
            points.add(point);
            points.add(newPoint(x, y));
            points.add(newPoint(x, getY(alpha) - ten));
            lastX = getCenterX(omega);
            lastY = getY(omega) - ten;
        } else {                                                  // far away
            // Long edge: the first bend lies in the gap above the next layer down, edgeSpaceHalf
            // lower than ySpace above that layer's top.
            point = newPoint(getCenterX(alpha),
                             mLayerY[startLayer - 1] - ySpace + edgeSpaceHalf);
            points.add(alpha.borderPoint(point));
            points.add(point);
            lastX = getX(point);
            // Walks the dummy chain down until a real vertex is reached. Each dummy adds a
            // vertical run from its layer's top to ySpace above the next layer, and x sticks to
            // the previous x when it is within five units.
            for (Data ao = (Data) mMultiEdges.get(edge);
                 ao instanceof DummyVertex; ao = ao.getChild(0))
            {
                x = getCenterX(ao);
                if (Math.abs(lastX - x) < five)
                    x = lastX;
                else
                    lastX = x;
                final int layer = ao.mLayer;

                Debug.trace("com.raltetro.quasar.visualtoolkit.grapheditor", TraceLevel.HIGH, "multiedge layer "+layer);

                points.add(newPoint(x, mLayerY[layer]));
                points.add(newPoint(x, mLayerY[layer - 1] - ySpace));
            }
            lastY = getY(omega) - edgeSpace;
        }

                                        // Keep the last x position if the
                                        // target center is closer than two

        x = getCenterX(omega);
        if (Math.abs(lastX - x) < two) x = lastX;
        point = newPoint(x, lastY);

        points.add(point);
        points.add(omega.borderPoint(point));

        if (rev) Collections.reverse(points);
        return points;
    }


    /**
     * Index of the first largest value, or -1 when the array is empty or holds only
     * Integer.MIN_VALUE; for example {MIN, 2, 2} gives 1.
     */
    int getMaxDiff(int[] diff) {
        int d = Integer.MIN_VALUE, maxIndex = 0;
        for (int i = 0; i < diff.length; i += 1)
            if (diff[i] > d) {
                d = diff[i];
                maxIndex = i;
            }
        return d > Integer.MIN_VALUE ? maxIndex : -1;
    }



    /**
     * Takes layout coordinates and swaps them for left-to-right layouts.
     */
    void moveVertexTo(Data vertex, int x, int y) {
        if (vertex instanceof LayerVertex)
            mMovedVertices.add(((LayerVertex) vertex).mVertex);
        if (mTopDown)
            vertex.moveTo(x, y);
        else
            vertex.moveTo(y, x);
    }


    /**
     * Counts pairs where an element of numbers is below an element of sequence; sequence {2} with
     * numbers {0, 3} gives 1.
     */
    int numberOfGreater(int[] sequence, int[] numbers) {
        int crossing = 0;
        for (int i = 0; i < sequence.length; i++)
            for (int j = 0; j < numbers.length; j++)
                if (numbers[j] < sequence[i])
                    crossing += 1;
        return crossing;
    }


    /**
     * Counts pairs where an element of numbers is above an element of sequence; sequence {1} with
     * numbers {0, 3} gives 1.
     */
    int numberOfLesser(int[] sequence, int[] numbers) {
        int crossing = 0;
        for (int i = 0; i < sequence.length; i++)
            for (int j = 0; j < numbers.length; j++)
                if (numbers[j] > sequence[i])
                    crossing += 1;
        return crossing;
    }


    /**
     * Both routers read positions, so positionLayers must have run.
     */
    void initializeEdges() {
        if (mOrthogonalEdges)
            initializeOrthogonalEdges();
        else
            initializeSimpleEdges();
    }


    void initializeOrthogonalEdges() {

        for (Iterator edges = mGraph.edges().iterator(); edges.hasNext();) {
            SignedEdge edge = (SignedEdge) edges.next();
            if (edge.alpha() == edge.omega())
                continue;               // Do not initialize the loops
            // The cast needs each non-loop edge's visual to be a SimpleEdge.
            SimpleEdge e = (SimpleEdge) GraphicalObject.visual(edge);
            e.setPoints(orthogonalEdgePoints(edge));
        }
    }


    /**
     * Bump for left-to-right travel: seven points rising two scaled units over x, from x - three
     * to x + three. Scaled values truncate, so at scale 0.5 the offsets are 0, 1 and 1.
     */
    int addBridge1(ArrayList points, int x, int y) {
        int one = (int)(1*mScaleFactor);
        int two = (int)(2*mScaleFactor);
        int three = (int)(3*mScaleFactor);
        points.add(newPoint(x - three, y));
        points.add(newPoint(x - two, y - one));
        points.add(newPoint(x - one, y - two));
        points.add(newPoint(x, y - two));
        points.add(newPoint(x + one, y - two));
        points.add(newPoint(x + two, y - one));
        points.add(newPoint(x + three, y));
        return x + three;
    }


    /**
     * Mirror of addBridge1 for right-to-left travel.
     */
    int addBridge2(ArrayList points, int x, int y) {
        int one = (int)(1*mScaleFactor);
        int two = (int)(2*mScaleFactor);
        int three = (int)(3*mScaleFactor);
        points.add(newPoint(x + three, y));
        points.add(newPoint(x + two, y - one));
        points.add(newPoint(x + one, y - two));
        points.add(newPoint(x, y - two));
        points.add(newPoint(x - one, y - two));
        points.add(newPoint(x - two, y - one));
        points.add(newPoint(x - three, y));
        return x - three;
    }


    void initializeSimpleEdges() {
        for (Iterator edges = mGraph.edges().iterator(); edges.hasNext();) {
            SignedEdge edge = (SignedEdge) edges.next();
            if (edge.alpha() == edge.omega())
                continue;
            // The same SimpleEdge cast as in initializeOrthogonalEdges.
            SimpleEdge e = (SimpleEdge) GraphicalObject.visual(edge);
            e.setPoints(polygonEdgePoints(edge));
        }
    }


    /**
     * Negative layerX entries mean no proposal and go right after their left neighbour. Overlaps
     * are then removed by pushing away from the entry farthest from the mean, which stays put, and
     * the layer shifts right if it starts before xSpace. widths must follow the layer order.
     */
    void positionRelativeLayer(int depth, int[] layerX, int[] widths) {
        int i;
        if (layerX.length > 0) {
            Layer layer = getLayer(depth);
            int size = layer.size();
            int xSpace = Math.max(1, (int)(mXSpace*mScaleFactor));
            int x = xSpace; int w = 0;
            for (i = 0; i < size; i += 1) {
                if (layerX[i] < 0)
                    layerX[i] = x;
                x = layerX[i] + widths[i] + xSpace;
                w += layerX[i];
            }

            // size is positive here because layerX has one entry per vertex; drag is the first
            // slot with the largest distance from the mean.
            int medium = w/size, dragEdge = -1, drag = -1;
            for (i = 0; i < size; i += 1) {
                x = layerX[i];
                if (dragEdge < 0 || dragEdge < Math.abs(x - medium)) {
                    dragEdge = Math.abs(x - medium);
                    drag = i;
                }
            }

            // Going right from drag, each element moves right until it sits xSpace past its
            // neighbour.
            for (i = drag+1; i < size; i += 1) {
                x = layerX[i-1] + widths[i-1] + xSpace;
                if (layerX[i] < x)
                    layerX[i] = x;
            }

            // Going left from drag, elements move left. For xs {50, 55}, widths 10 and xSpace 15:
            // the mean is 52, drag is slot 1, and slot 0 moves to 55 - 10 - 15 = 30.
            for (i = drag-1; i >= 0; i -= 1)
                if (layerX[i] + widths[i] + xSpace > layerX[i+1])
                    layerX[i] = layerX[i+1] - widths[i] - xSpace;

            // The shift carries on only while it still causes overlaps.
            if (layerX[0] < xSpace) {
                int diff = xSpace - layerX[0];
                for (i = 0; i < size && diff > 0; i += 1) {
                    layerX[i] += diff;
                    if (i+1 < size)
                        diff = layerX[i] + widths[i] - layerX[i+1] + xSpace;
                }
            }


            int y = mLayerY[depth];
            for (i = 0; i < layer.size(); i += 1)
                moveVertexTo(layer.getVertex(i), layerX[i], y);
        }
        // Stored even for an empty layer.
        mLayersX[depth] = layerX;
    }


    int[] layerWidths(ArrayList layer) {
        int[] width = new int[layer.size()];
        for (int i = 0; i < layer.size(); i += 1)
            width[i] = getWidth((Data) layer.get(i));
        return width;
    }


    /**
     * Each parent in the layer above proposes a centered row of its children, and a child with
     * several parents gets the mean of the proposals.
     */
    void positionChildLayer(int depth) {
        Layer layer = getLayer(depth);
        int xSpace = Math.max(1, (int)(mXSpace*mScaleFactor));
        int size = layer.size();
        int[] widths = layer.getWidths();
        int[] layerX = new int[size];
        Iterator nodes;

        nodes = getLayer(depth + 1).iterator();
        while (nodes.hasNext()) {
            Data parent = (Data) nodes.next();
            ArrayList children = parent.mChildren;
            int sumWidth = parent.getChildrenWidth();
            if (!children.isEmpty()) {
                // A parent centered at 100 with two children of width 20 and xSpace 15: the row is
                // 55 wide, starts at 100 - 27 = 73, and places the children at 73 and 108.
                int x =
                    getCenterX(parent) - (sumWidth
                     + (children.size() - 1)*xSpace) / 2;
                // Children go in slot order so the row keeps the layer order.
                Collections.sort(parent.mChildren);
                for (Iterator childiter = parent.mChildren.iterator();
                     childiter.hasNext();)
                {
                    Data visual = (Data) childiter.next();
                    layerX[visual.mLayerPosition] += x;
                    x += getWidth(visual) + xSpace;
                }
            }
        }

        int i = 0;
        nodes = layer.iterator();
        while (nodes.hasNext()) {
            Data visual = (Data) nodes.next();
            int s = visual.mParents.size();
            // A vertex without parents keeps 0, not -1, so positionRelativeLayer takes 0 as its
            // proposal.
            if (0 < s)
                layerX[i] /= s;
            i += 1;
        }

        positionRelativeLayer(depth, layerX, widths);
    }


    /**
     * Centers each vertex over the mean center of its children, then resolves overlaps.
     */
    void positionParentLayer(int depth) {
        Layer layer = getLayer(depth);
        int size = layer.size();
        int[] widths = new int[size];
        int[] layerX = new int[size];
        Arrays.fill(layerX, -1);
        for (int i = 0; i < layer.size(); i += 1) {
            Data visual = layer.getVertex(i);
            ArrayList children = visual.mChildren;

            int w = getWidth(visual), x = 0, r = Integer.MIN_VALUE;
            for (int j = 0; j < children.size(); j += 1) {
                Data child = (Data) children.get(j);
                x += getCenterX(child);
                r = Math.max(r, getRight(child));
            }
            if (!children.isEmpty()) {
                layerX[i] = x / children.size() - w / 2;
                // The next slot gets the rightmost child edge as a provisional x. It is
                // overwritten if that vertex has children, and otherwise keeps a childless vertex
                // right of this subtree; slots still at -1 are placed by positionRelativeLayer.
                if (i + 1 < size)
                    layerX[i + 1] = r;
            }
            widths[i] = w;
        }

        positionRelativeLayer(depth, layerX, widths);
    }


    /**
     * Anchor layer: placed left to right from xSpace with xSpace gaps, ignoring other layers.
     */
    void positionLayer(int depth) {
        Layer layer = getLayer(depth);
        int size = layer.size();
        int y = mLayerY[depth];
        int[] layerX = new int[size];
        int x = 0;
        int xSpace = Math.max(1, (int)(mXSpace*mScaleFactor));

        x = xSpace;
        for (int i = 0; i < size; i += 1) {
            layerX[i] = x;
            moveVertexTo(layer.getVertex(i), x, y);
            x += getWidth(layer.getVertex(i)) + xSpace;
        }

        mLayersX[depth] = layerX;
    }


    /**
     * The anchor is the first layer with the most real vertices, dummies not counted. Layers below
     * it are placed from their parents going down, and layers above from their children going up,
     * so each step reads positions fixed just before.
     */
    void positionLayers(boolean cleared) {
        final int size = mLayers.size();
        int depth, i;
        int w = -1, max_w = 0;

        mLayersX = new int[size][];
        mLayerY = new int[size];

        for (i = 0; i < mLayers.size(); i++) {
            Layer layer = getLayer(i);
            int j, k;
            for (j = 0, k = 0; j < layer.size(); j++)
                if (layer.get(j) instanceof LayerVertex)
                    k += 1;
            if (w < k) {
                w = k;
                max_w = i;
            }
        }

        // The highest layer is at the top: y starts at mYSpace and grows downward. The gap below
        // each layer is max(mYSpace, 15 + 6*size) * scale, so a layer of 5 at scale 1 with the
        // default mYSpace gets max(36, 45) = 45.
        int  y = mYSpace;

        for (depth = size - 1; depth >= 0; depth -= 1) {
            mLayerY[depth] = y;
            Layer l = getLayer(depth);
            y += l.getHeight() + (int)(Math.max(mYSpace, OFFSET_OFFSET + OFFSET_MULTIPLIER*l.size()) * mScaleFactor);
        }

        // A new anchor forces full placement; otherwise, with cleared false, only mLayerY is
        // refreshed.
        if (max_w != mLastMaxLayer) {
            cleared = true;
            mLastMaxLayer = max_w;
        }

        // w stays -1 only when there are no layers.
        if (w >= 0) {
            if (cleared)
                positionLayer(max_w);
            for (depth = max_w - 1; depth >= 0; depth -= 1)
                if (cleared)
                    positionChildLayer(depth);
            for (depth = max_w + 1; depth < size; depth += 1)
                if (cleared)
                    positionParentLayer(depth);
        }
    }


}
