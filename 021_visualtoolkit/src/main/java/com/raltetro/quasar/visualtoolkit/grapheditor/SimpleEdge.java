/*
 * Draws a graph edge as a polyline from the border of its alpha vertex visual to the border of its
 * omega one, with optional arrowheads. adjustConnectors derives the first and last points from
 * their neighbouring points, while the points between them are bend handles that the user can add
 * or remove. Bounds cover the line, the arrowheads and a small margin.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.objects.PolygonObject;
import com.raltetro.quasar.visualtoolkit.util.LogPoint;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public class SimpleEdge extends PolygonObject {

	public static final int START_ARROW = 1;

	public static final int END_ARROW = 2;

	public static final int ARROW_WIDTH = 6;

	public static final int ARROW_LENGTH = 8;

	/**
	 * Bit flags built from START_ARROW and END_ARROW; by default only the end arrow is drawn.
	 */
	protected int mFlags = END_ARROW;

	public SimpleEdge(Object model) {
		super(model);

		initializePoints();
	}

	/**
	 * Each end becomes its vertex's border point toward the adjacent inner point, so the ends
	 * follow both vertex moves and handle moves; the bounds are then recomputed.
	 */
	public void adjustConnectors() {
		Point p = GraphicalObject.visual(((SignedEdge) mModel).alpha())
				.borderPoint(mPoints.getPoint(1));

		mPoints.setPoint(0, p.x, p.y);

		p = GraphicalObject.visual(((SignedEdge) mModel).omega()).borderPoint(
				mPoints.getPoint(mPoints.npoints - 2));
		mPoints.setPoint(mPoints.npoints - 1, p.x, p.y);

		updateBounds();
	}

	public void initializePoints() {
		Vertex alpha = ((SignedEdge) mModel).alpha();
		Vertex omega = ((SignedEdge) mModel).omega();

		GraphicalObject alphaObject = GraphicalObject.visual(alpha);
		GraphicalObject omegaObject = GraphicalObject.visual(omega);

		// Centers at (0,0) and (100,40) give a middle handle at (50,20).
		Point m = new Point((alphaObject.centerX() + omegaObject.centerX()) / 2,
				(alphaObject.centerY() + omegaObject.centerY()) / 2);

		// The (0,0) ends are placeholders: adjustConnectors overwrites them and reads only the
		// middle point.
		mPoints.addPoint(0, 0);
		mPoints.addPoint(m.x, m.y);
		mPoints.addPoint(0, 0);

		adjustConnectors();
	}

	/**
	 * Builds a triangle whose tip is at end, pointing away from start. With start (0,0), end
	 * (10,0), scale 1, length 8 and width 6, the direction is (10,0), the base center (2,0) and
	 * the offset (0,-6), giving the points (10,0), (2,-6) and (2,6). A zero-length segment returns
	 * null to avoid dividing by zero.
	 */
	protected Polygon computeArrow(Point start, Point end, double scaleFactor,
			double length, double width) {
		width *= scaleFactor;
		length *= scaleFactor;

		int endX = end.x;
		int endY = end.y;
		int directionX = endX - start.x;
		int directionY = endY - start.y;
		double arrowLength = Math.sqrt(directionX * directionX
				+ directionY * directionY);

		if (arrowLength == 0) {
			return null;
		}

		Polygon poly = new Polygon();

		int middleX = (int) (endX - length * directionX / arrowLength);
		int middleY = (int) (endY - length * directionY / arrowLength);
		int offsetX = (int) (width * directionY / arrowLength);
		int offsetY = (int) (width * -directionX / arrowLength);

		poly.addPoint(end.x, end.y);
		poly.addPoint(middleX + offsetX, middleY + offsetY);
		poly.addPoint(middleX - offsetX, middleY - offsetY);

		return poly;
	}

	void drawArrow(Graphics g, double scaleFactor, Point start, Point end,
			float length, float width) {
		Polygon points = computeArrow(start, end, scaleFactor, length, width);

		if (points != null) {
			g.fillPolygon(points);
		}
	}

	public void draw(Graphics2D g) {
		super.draw(g);

		if (hasStartArrow()) {
			drawStartArrow(g);
		}

		if (hasEndArrow()) {
			drawEndArrow(g);
		}
	}

	public void drawSelection(Graphics g) {
		// Handles are drawn only for the inner points, because the end points are recomputed from
		// the vertices.
		for (int i = 1; i < mPoints.npoints - 1; i++) {
			GraphicalObject.drawHandle(g, mPoints.xpoints[i], mPoints.ypoints[i]);
		}
	}

	public Rectangle computeBounds() {
		Rectangle bounds = new Rectangle(mPoints.getBounds());
		// Without a layer no viewer scale is used, so the arrows are measured at scale 1.
		double scaleFactor = mLayer != null ? getViewer().getScale() : 1.0;

		if (hasStartArrow()) {
			Polygon p = computeArrow(
					new Point(mPoints.xpoints[1], mPoints.ypoints[1]),
					new Point(mPoints.xpoints[0], mPoints.ypoints[0]),
					scaleFactor, ARROW_LENGTH, ARROW_WIDTH);

			if (p != null) {
				for (int i = 0; i < p.npoints; i++) {
					bounds.add(p.xpoints[i], p.ypoints[i]);
				}
			}
		}

		if (hasEndArrow()) {
			Polygon p = computeArrow(new Point(
					mPoints.xpoints[mPoints.npoints - 2],
					mPoints.ypoints[mPoints.npoints - 2]), new Point(
					mPoints.xpoints[mPoints.npoints - 1],
					mPoints.ypoints[mPoints.npoints - 1]), scaleFactor,
					ARROW_LENGTH, ARROW_WIDTH);

			if (p != null) {
				for (int i = 0; i < p.npoints; i++) {
					bounds.add(p.xpoints[i], p.ypoints[i]);
				}
			}
		}

		// Grows the bounds by 2 on the left and top and by 3 on the right and bottom.
		bounds.x -= 2;
		bounds.y -= 2;
		bounds.width += 5;
		bounds.height += 5;

		return bounds;
	}

	protected void drawStartArrow(Graphics g) {
		double scaleFactor = getViewer().getScale();

		drawArrow(g, scaleFactor, mPoints.getPoint(1), mPoints.getPoint(0),
				ARROW_LENGTH, ARROW_WIDTH);
	}

	protected void drawEndArrow(Graphics g) {
		double scaleFactor = getViewer().getScale();

		drawArrow(g, scaleFactor, mPoints.getPoint(mPoints.npoints - 2),
				mPoints.getPoint(mPoints.npoints - 1), ARROW_LENGTH, ARROW_WIDTH);
	}

	boolean hasStartArrow() {
		return (mFlags & START_ARROW) != 0;
	}

	boolean hasEndArrow() {
		return (mFlags & END_ARROW) != 0;
	}

	/**
	 * Rebuilds the polygon without the point at index; an index out of range copies every point
	 * unchanged.
	 */
	void deleteHandle(int index) {
		PolygonObject.LogPolygon newPoly = new PolygonObject.LogPolygon();
		LogPoint lp;
		for (int i = 0; i < mPoints.mPoints.size(); i++) {
			lp = mPoints.getPoint(i);

			if (i != index) {
				newPoly.addPoint(lp);
			}
		}

		mPoints = newPoly;
	}

	/**
	 * Inserts p before the first point whose segment from the previous point lies within half the
	 * pen width plus 3 of p; a pen width of 2 gives a reach of 4 pixels. Only the first such
	 * segment receives p, and if no segment matches the polygon is unchanged.
	 */
	void addHandle(Point p) {
		PolygonObject.LogPolygon newPoly = new PolygonObject.LogPolygon();
		boolean added = false;
		Point lastP = null;
		LogPoint lp;

		for (int i = 0; i < mPoints.npoints; i++) {
			lp = mPoints.getPoint(i);

			if (!added && lastP != null) {
				added = Line2D.ptSegDist(lastP.x, lastP.y, lp.x, lp.y, p.x, p.y)
						< (mPen.getWidth() / 2) + 3;

				if (added) {
					newPoly.addPoint(p.x, p.y);
				}
			}

			newPoly.addPoint(lp);
			lastP = lp;
		}

		mPoints = newPoly;
	}
}
