/*
 * Resizes one graph object while a handle is dragged, keeps the attached edges touching it, and
 * repaints the old and new bounds.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.Edge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.MouseHandler;
import com.raltetro.quasar.visualtoolkit.ObjectEditor;
import com.raltetro.quasar.visualtoolkit.ResizeHandler;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

public class GraphResizeHandler extends ResizeHandler {

	public GraphResizeHandler(ObjectEditor editor, GraphicalObject o, int area) {
		super(editor, o, area);
	}

	public void handleDrag(Point p) {
		mMoved = true;

		MouseHandler.pin(p, mMouseLimits);

		// A copy, so the later resize cannot change the saved old bounds.
		Rectangle dirty = new Rectangle(mObject.getBounds());

		mEditor.resizeObjectHandle(mObject, mArea, p);

		// A resized vertex re-snaps every incident edge, and each edge visual must be a
		// SimpleEdge; any other object is taken to be a SimpleEdge whose handle moved.
		if (mObject.getModel() instanceof Vertex) {
			Enumeration e = ((Vertex) mObject.getModel()).edges();

			while (e.hasMoreElements()) {
				SimpleEdge se = (SimpleEdge) GraphicalObject.visual(((Edge) e
						.nextElement()).normal());

				se.adjustConnectors();
				dirty.add(se.getBounds());
			}
		} else {
			((SimpleEdge) mObject).adjustConnectors();
		}

		dirty.add(mObject.getBounds());
		mEditor.repaint(dirty);
	}
}
