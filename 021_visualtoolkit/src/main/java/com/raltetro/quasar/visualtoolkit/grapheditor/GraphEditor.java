/*
 * Object editor bound to a graph. Each vertex and edge model carries its visual object under the
 * GraphicalObject.class attribute, and those visuals are placed in the current layer. showGraph
 * inserts every vertex visual, then every edge visual, then refreshes device data, which re-snaps
 * each SimpleEdge to its vertex borders. Only vertex objects can be moved; drags and resizes go to
 * the graph-specific handlers, and Ctrl-clicks on an edge add or remove bend points.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.UnknownAttributeKeyException;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.Layer;
import com.raltetro.quasar.visualtoolkit.MouseHandler;
import com.raltetro.quasar.visualtoolkit.ObjectCanvas;
import com.raltetro.quasar.visualtoolkit.ObjectEditor;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.AffineTransform;
import java.util.Vector;

public class GraphEditor extends ObjectEditor {

	protected Graph mGraph;

	protected GraphLayouter mLayouter;

	public GraphEditor(ObjectCanvas canvas, Graph g) {
		super(canvas);

		setGraph(g);
	}

	public void setLayouter(GraphLayouter layouter) {
		mLayouter = layouter;
	}

	/**
	 * Registers GraphicalObject.class as an attribute key on the graph; any exception from that
	 * call is swallowed, so setGraph does not fail on it.
	 */
	public void setGraph(Graph g) {
		mGraph = g;
		try {
			mGraph
					.registerAttribute(GraphicalObject.class);
		} catch (Exception e) {
		}
	}

	public Graph getGraph() {
		return mGraph;
	}

	public GraphLayouter getLayouter() {
		return mLayouter;
	}

	public void layout() {
		// Without a layouter nothing happens, not even a repaint.
		if (mLayouter != null) {
			mLayouter.layout();
			adjustScrollArea();
			repaint();
		}
	}

	public void addEdge(SignedEdge e, GraphicalObject go) {
		try {
			e
					.setAttribute(GraphicalObject.class, go);
		} catch (UnknownAttributeKeyException ex) {
			Assertion.fail("panic");
		}

		go.setModel(e);
		getCurrentLayer().insert(go);
	}

	public void addVertex(Vertex v, GraphicalObject go) {
		try {
			v
					.setAttribute(GraphicalObject.class, go);
		} catch (UnknownAttributeKeyException e) {
			Assertion.fail("panic");
		}

		go.setModel(v);
		// Unlike addEdge, the vertex visual receives device data before it is inserted.
		go.updateDevice(getGraphics(), log2Dev(getGraphics()));
		getCurrentLayer().insert(go);
	}

	public void showGraph(Graph g) {
		setGraph(g);

		Graphics graphics = getGraphics();
		AffineTransform deviceTransform = log2Dev(graphics);

		// showGraph creates no visuals itself; it inserts whatever GraphicalObject.visual returns
		// for each model.
		for (int vertexIndex = 0; vertexIndex < mGraph.vertices().size(); vertexIndex++) {
			Vertex vertex = (Vertex) mGraph.vertices().get(vertexIndex);

			getCurrentLayer().insert(GraphicalObject.visual(vertex));
		}

		SignedEdge edge;

		for (int edgeIndex = 0; edgeIndex < mGraph.edges().size(); edgeIndex++) {
			edge = (SignedEdge) mGraph.edges().get(edgeIndex);
			getCurrentLayer().insert(GraphicalObject.visual(edge));
		}

		updateDevice(graphics, deviceTransform);
		adjustScrollArea();
		repaint();
	}

	protected void updateDevice(Graphics g, AffineTransform m) {
		super.updateDevice(g, m);

		Vector objects = new Vector();

		// After the base update, every SimpleEdge in every layer is re-snapped to its vertex
		// borders.
		for (int layerIndex = 0; layerIndex < mLayers.size(); layerIndex++) {
			Layer layer = (Layer) mLayers.elementAt(layerIndex);

			layer.getObjects(objects);

			for (int objectIndex = 0; objectIndex < objects.size(); objectIndex++) {
				GraphicalObject go = (GraphicalObject) objects
						.elementAt(objectIndex);

				if (go instanceof SimpleEdge) {
					((SimpleEdge) go).adjustConnectors();
				}
			}

			// The shared vector is emptied so that the next layer's pass starts from nothing.
			objects.clear();
		}
	}

	public boolean canMove(GraphicalObject o) {
		// Edges cannot be dragged on their own; GraphDragHandler moves them along with their
		// vertices.
		return o.getModel() instanceof Vertex;
	}

	protected MouseHandler buildMoveTool(Point p) {
		return new GraphDragHandler(this, p);
	}

	protected MouseHandler buildResizeTool(GraphicalObject o, int area) {
		return new GraphResizeHandler(this, o, area);
	}

	protected void handleSelect(GraphicalObject o, Point p, int modifiers) {
		if (o instanceof SimpleEdge && (modifiers & InputEvent.CTRL_MASK) != 0) {
			SimpleEdge edge = (SimpleEdge) o;
			int area = o.selectedArea(p);
			// The bounds before the change are kept so that the repaint also clears where the edge
			// used to be.
			Rectangle dirty = edge.getBounds();

			// With Ctrl, OBJECT_AREA inserts a handle at p. Any other area is taken as a negated point
			// index, so area -2 deletes point 2.
			if (area == GraphicalObject.OBJECT_AREA) {
				edge.addHandle(p);
			} else {
				edge.deleteHandle(-area);
			}

			dirty.add(edge.getBounds());
			edge.updateBounds();
			repaint(dirty);
		} else {
			super.handleSelect(o, p, modifiers);
		}
	}

}
