/*
 * Moves selected graph objects during a mouse drag and keeps their edges attached. At construction
 * it sorts the edges touched by the selection into two sets: edges shifted rigidly with the
 * vertices, and edges whose end points are re-snapped to the vertex borders. Each drag step shifts
 * the selected vertices, then the rigid edges, then re-snaps the others, and repaints the union of
 * their old and new areas.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.Edge;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.DragHandler;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.MouseHandler;
import com.raltetro.quasar.visualtoolkit.ObjectEditor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

public class GraphDragHandler extends DragHandler {

	/**
	 * Edge visuals shifted by the full drag delta on each step, bend handles included.
	 */
	HashSet mMoveEdges = new HashSet();

	/**
	 * Edge visuals whose end points are recomputed after each step; each element is cast to
	 * SimpleEdge.
	 */
	HashSet mAdjustEdges = new HashSet();

	public GraphDragHandler(ObjectEditor editor, Point p) {
		super(editor, p);

		// Computed once, so both sets reflect the selection as it was when the drag began.
		computeAffectedEdges();
	}

	public void handleDrag(Point p) {
		mMoved = true;

		MouseHandler.pin(p, mMouseLimits);

		Rectangle dirty = mEditor.getSelectionBounds();

		// The delta is measured from the previous drag position, because mAnchor is reset at the
		// end; anchor (10,10) and p (15,12) give (5,2).
		Point delta = new Point(p.x - mAnchor.x, p.y - mAnchor.y);

		Iterator objectIterator = mObjects.iterator();

		while (objectIterator.hasNext()) {
			GraphicalObject go = (GraphicalObject) objectIterator.next();

			if (go.getModel() instanceof Vertex) {
				mEditor.moveObjectBy(go, delta.x, delta.y);
			}
		}

		Iterator moveIterator = mMoveEdges.iterator();

		while (moveIterator.hasNext()) {
			GraphicalObject go = (GraphicalObject) moveIterator.next();

			dirty.add(go.getBounds());
			mEditor.moveObjectBy(go, delta.x, delta.y);
			dirty.add(go.getBounds());
		}

		// Runs after the vertex moves because adjustConnectors reads the vertices' new borders.
		Iterator adjustIterator = mAdjustEdges.iterator();

		while (adjustIterator.hasNext()) {
			SimpleEdge e = (SimpleEdge) adjustIterator.next();

			dirty.add(e.getBounds());
			e.adjustConnectors();
			dirty.add(e.getBounds());
		}

		dirty.add(mEditor.getSelectionBounds());
		mEditor.repaint(dirty);
		mAnchor = p;
	}

	private void computeAffectedEdges() {
		Iterator objectIterator = mObjects.iterator();

		while (objectIterator.hasNext()) {
			GraphicalObject go = (GraphicalObject) objectIterator.next();

			if (go.getModel() instanceof SignedEdge) {
				SignedEdge edge = ((SignedEdge) go.getModel());

				if (GraphicalObject.visual(edge.alpha()).isSelected()
						|| GraphicalObject.visual(edge.omega()).isSelected()) {
					mMoveEdges.add(go);
				}
			}
		}

		objectIterator = mObjects.iterator();

		while (objectIterator.hasNext()) {
			GraphicalObject go = (GraphicalObject) objectIterator.next();

			if (go.getModel() instanceof Vertex) {
				Enumeration edgeEnum = ((Vertex) go.getModel()).edges();

				while (edgeEnum.hasMoreElements()) {
					SignedEdge e = ((Edge) edgeEnum.nextElement()).normal();

					GraphicalObject ge = GraphicalObject
							.visual(e);

					// Edges with both end vertices selected only move; every other edge touching a
					// moved vertex is re-snapped, even one already in mMoveEdges because it was
					// itself selected.
					if (!mMoveEdges.contains(ge)) {
						if (GraphicalObject.visual(e.alpha()).isSelected()
								&& GraphicalObject.visual(e.omega())
										.isSelected()) {
							mMoveEdges.add(ge);
						}

						if (!mMoveEdges.contains(ge)) {
							mAdjustEdges.add(ge);
						}
					} else {
						if (GraphicalObject.visual(e.alpha()).isSelected()
								&& GraphicalObject.visual(e.omega())
										.isSelected()) {
							continue;
						}

						mAdjustEdges.add(ge);
					}
				}
			}
		}
	}
}
