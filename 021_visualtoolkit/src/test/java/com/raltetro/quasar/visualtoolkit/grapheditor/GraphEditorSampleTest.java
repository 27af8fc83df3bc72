/*
 * Starts the graph editor example and checks, through its live Swing window, the layered layout of
 * its five vertices, a relayout after the graph grows, and a resize held inside the editor's area.
 * setUp runs the example, waits for its window and takes the canvas and editor from it. Each test
 * reads positions through the vertices' visuals; graph changes and mouse events run on the event
 * thread. tearDown disposes the window so the next setUp finds a fresh one.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.ObjectCanvas;
import com.raltetro.quasar.visualtoolkit.ObjectPane;
import com.raltetro.quasar.visualtoolkit.grapheditor.sample.Main;
import com.raltetro.quasar.visualtoolkit.objects.RectangleObject;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;

/**
 * The graph editor example shows its graph laid out in layers (needs a display).
 */
public class GraphEditorSampleTest extends TestCase {

    private JFrame frame;
    private ObjectCanvas canvas;
    private GraphEditor editor;

    protected void setUp() throws Exception {
        Main.main(new String[0]);
        // Waits until the example has built its window on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // Windows disposed by earlier tests stay in getFrames, so only a displayable one with the
        // example's title is taken; if several qualify, the last one wins.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if ("Graph editor".equals(frames[i].getTitle()) && frames[i].isDisplayable())
                frame = (JFrame) frames[i];
        }
        assertNotNull("no graph editor window", frame);
        // Main puts an ObjectPane first in the content pane, and the editor is the viewer the
        // canvas was built with.
        canvas = ((ObjectPane) frame.getContentPane().getComponent(0)).getCanvas();
        editor = (GraphEditor) canvas.getViewer();
    }

    protected void tearDown() {
        if (frame != null)
            frame.dispose();
    }

    public void testExampleShowsTheGraphLaidOutTopDown() {
        // The indices below assume the list holds the vertices in the order Main created them.
        List vertices = editor.getGraph().vertices();
        assertEquals(5, vertices.size());
        // Edges 0->1, 0->2, 1->3, 2->3, 3->4 give four layers; 1 and 2 share one.
        int[] layer = { 0, 1, 1, 2, 3 };
        // Each neighbouring pair is checked: (1,2) share a layer, so they need the same top and no
        // overlap; for (0,1), (2,3) and (3,4) the upper one must end at or above the lower one's
        // top.
        for (int i = 1; i < vertices.size(); i++) {
            Rectangle above = bounds(vertices, i - 1);
            Rectangle current = bounds(vertices, i);
            if (layer[i] == layer[i - 1]) {
                assertEquals(above.y, current.y);
                assertFalse(above.intersects(current));
            } else {
                assertTrue(above.y + above.height <= current.y);
            }
        }
    }

    /**
     * Below the widest layer (1 and 2), 3 sits centred between its parents and 4 under 3.
     */
    public void testChildrenAreCentredUnderTheirParents() {
        List vertices = editor.getGraph().vertices();
        double middle = (bounds(vertices, 1).getCenterX() + bounds(vertices, 2).getCenterX()) / 2;
        // The delta of 1 lets the centres differ by up to one pixel.
        assertEquals(middle, bounds(vertices, 3).getCenterX(), 1);
        assertEquals(bounds(vertices, 3).getCenterX(), bounds(vertices, 4).getCenterX(), 1);
    }

    /**
     * A new vertex 5 under 4, and an edge 3->5 that crosses the layer of 4 through a dummy vertex.
     */
    public void testEdgeAcrossLayersIsLaidOut() throws Exception {
        // The graph changes here and addVertex draws through the canvas, so the work runs on the
        // event thread while the test waits for it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                List vertices = editor.getGraph().vertices();
                Vertex added = new Vertex(editor.getGraph());
                // The new vertex is expected at index 5 of the graph's list, as the assertion
                // below reads it.
                editor.addVertex(added, new RectangleObject(new LogRectangle(20, 80, 40, 25), added));
                link((Vertex) vertices.get(4), added);
                link((Vertex) vertices.get(3), added);
                // A layouter lays a graph out once, so the changed graph gets a new one.
                editor.setLayouter(new LayerLayouter(editor.getGraph(), true, false, 1.0));
                editor.layout();
            }
        });
        List vertices = editor.getGraph().vertices();
        assertTrue(bounds(vertices, 4).y + bounds(vertices, 4).height <= bounds(vertices, 5).y);
    }

    private void link(Vertex from, Vertex to) {
        SignedEdge edge = new SignedEdge(from, to);
        editor.addEdge(edge, new SimpleEdge(edge));
    }

    /**
     * Dragging a selected vertex's bottom right handle far out stops at the editor's area.
     */
    public void testResizeStopsAtTheEditorsArea() throws Exception {
        final RectangleObject vertex = (RectangleObject) GraphicalObject.visual((Vertex) editor.getGraph().vertices().get(4));
        final Rectangle before = vertex.getArea();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A press and release 5 pixels inside vertex 4 selects it, so the next press can
                // land on its bottom right handle at the corner pixel.
                press(MouseEvent.MOUSE_PRESSED, before.x + 5, before.y + 5);
                press(MouseEvent.MOUSE_RELEASED, before.x + 5, before.y + 5);
                press(MouseEvent.MOUSE_PRESSED, before.x + before.width - 1, before.y + before.height - 1);
                // The drag ends at 1000,1000, far past the 400 by 300 area Main gives the editor,
                // so the right and bottom edges are expected at 400 and 300 while the top left
                // corner stays put.
                press(MouseEvent.MOUSE_DRAGGED, 1000, 1000);
                press(MouseEvent.MOUSE_RELEASED, 1000, 1000);
            }
        });
        Rectangle after = vertex.getArea();
        assertEquals(before.getLocation(), after.getLocation());
        assertEquals(400, after.x + after.width);
        assertEquals(300, after.y + after.height);
    }

    private void press(int id, int x, int y) {
        // dispatchEvent hands the event to the canvas on the calling thread, which is why callers
        // wrap it in invokeAndWait; the modifiers mark the left button, with click count 1 and no
        // popup.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false));
    }

    private static Rectangle bounds(List vertices, int index) {
        // Positions come from the visual attached to each vertex, not from the vertex itself.
        return ((GraphicalObject.visual((Vertex) vertices.get(index))).getBounds());
    }
}
