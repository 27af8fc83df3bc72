package com.raltetro.quasar.visualtoolkit.grapheditor;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.ObjectPane;
import com.raltetro.quasar.visualtoolkit.grapheditor.sample.Main;

/**
 * The graph editor example shows its graph laid out in layers (needs a display).
 */
public class GraphEditorSampleTest extends TestCase {

    public void testExampleShowsTheGraphLaidOutTopDown() throws Exception {
        Main.main(new String[0]);
        // Waits until the example has built its window on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        JFrame frame = null;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if ("Graph editor".equals(frames[i].getTitle()) && frames[i].isDisplayable())
                frame = (JFrame) frames[i];
        }
        assertNotNull("no graph editor window", frame);
        try {
            ObjectPane pane = (ObjectPane) frame.getContentPane().getComponent(0);
            GraphEditor editor = (GraphEditor) pane.getCanvas().getViewer();
            List vertices = editor.getGraph().vertices();
            assertEquals(5, vertices.size());
            // Edges 0->1, 0->2, 1->3, 2->3, 3->4 give four layers; 1 and 2 share one.
            int[] layer = { 0, 1, 1, 2, 3 };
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
        } finally {
            frame.dispose();
        }
    }

    private static Rectangle bounds(List vertices, int index) {
        return ((GraphicalObject.visual((Vertex) vertices.get(index))).getBounds());
    }
}
