package com.raltetro.quasar.visualtoolkit.grapheditor.sample;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.ObjectCanvas;
import com.raltetro.quasar.visualtoolkit.ObjectPane;
import com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor;
import com.raltetro.quasar.visualtoolkit.grapheditor.LayerLayouter;
import com.raltetro.quasar.visualtoolkit.grapheditor.SimpleEdge;
import com.raltetro.quasar.visualtoolkit.objects.RectangleObject;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class Main {

   /**
    * Prevents instantiation.
    */
    private Main() {
    }

   /**
    * Shows a small graph in a graph editor window and lays it out in layers.
    * <p>
    * @param    args    command line parameters (ignored)
    */
    public static final void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showGraphEditor();
            }
        });
    }

    private static void showGraphEditor() {
        Graph graph = new Graph();
        Vertex[] vertices = new Vertex[5];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vertex(graph);
        }
        int[][] links = { { 0, 1 }, { 0, 2 }, { 1, 3 }, { 2, 3 }, { 3, 4 } };
        SignedEdge[] edges = new SignedEdge[links.length];
        for (int i = 0; i < links.length; i++) {
            edges[i] = new SignedEdge(vertices[links[i][0]], vertices[links[i][1]]);
        }

        // The canvas needs its viewer, so the editor starts without one.
        GraphEditor editor = new GraphEditor(null, graph);
        ObjectCanvas canvas = new ObjectCanvas(editor);
        editor.setCanvas(canvas);
        editor.setArea(new Rectangle(0, 0, 400, 300));

        // addVertex draws through the canvas's graphics, which exist once the window is shown.
        JFrame frame = new JFrame("Graph editor");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new ObjectPane(canvas));
        frame.setSize(420, 340);
        frame.setVisible(true);

        // Vertices first: an edge takes its end points from the vertices' visuals.
        for (int i = 0; i < vertices.length; i++) {
            editor.addVertex(vertices[i], new RectangleObject(new LogRectangle(20 + 60 * i, 20, 40, 25), vertices[i]));
        }
        for (int i = 0; i < edges.length; i++) {
            editor.addEdge(edges[i], new SimpleEdge(edges[i]));
        }
        editor.setLayouter(new LayerLayouter(graph, true, false, 1.0));
        editor.layout();
    }
}
