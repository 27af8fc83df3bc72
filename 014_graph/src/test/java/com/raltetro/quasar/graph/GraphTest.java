/*
 * Checks the graph demo's printed output and the behaviour of topological sort, breadth-first and
 * depth-first search on small hand-built graphs. Each search is driven through an anonymous
 * subclass whose pick or visit hook records the vertex it receives, so the test asserts on the
 * order of calls. The assertions treat SignedEdge(x, y) as an edge from x to y. Output tests send
 * System.out to a buffer, restore it in finally and count substrings in the captured text.
 */
package com.raltetro.quasar.graph;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import junit.framework.TestCase;

import com.raltetro.quasar.graph.algorithms.BreadthFirstSearch;
import com.raltetro.quasar.graph.algorithms.DepthFirstSearch;
import com.raltetro.quasar.graph.algorithms.TopologicalSort;

/**
 * The graph demo and the algorithms it rests on.
 */
public class GraphTest extends TestCase {

    public void testDemoPrintsAttributeEdgesCycleAndVisits() throws Exception {
        // Kept so the finally block can put the real stream back; otherwise later tests would
        // print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Graph.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buffer.toString();
        assertTrue(text, text.startsWith("v1.attr = Eins"));
        assertEquals(3, count(text, "Edge: "));
        // A result above zero means the message is present but not at the start, which the first
        // assertion reserves for the attribute line.
        assertTrue(text, text.indexOf("unable to sort topologically") > 0);
        // Nothing is picked because the demo graph contains a cycle and the sort reports that
        // instead.
        assertEquals(0, count(text, "picked: "));
        assertEquals(3, count(text, "visit: "));
    }

    public void testTopologicalSortPicksEachVertexAfterItsPredecessors() throws Exception {
        Graph g = new Graph();
        Vertex a = new Vertex(g), b = new Vertex(g), c = new Vertex(g), d = new Vertex(g);
        new SignedEdge(a, c);
        new SignedEdge(b, c);
        new SignedEdge(c, d);
        final ArrayList picked = new ArrayList();
        // The sort runs inside the constructor, so the list is already full when construction
        // returns.
        new TopologicalSort(g) {
            protected void pick(Vertex vertex) {
                picked.add(vertex);
            }
        };
        assertEquals(4, picked.size());
        // a and b may come out in either order; only their place before c is checked.
        assertTrue(picked.indexOf(c) > picked.indexOf(a));
        assertTrue(picked.indexOf(c) > picked.indexOf(b));
        // d's only predecessor is c, which itself follows a and b, so d must be picked last of the
        // four.
        assertEquals(d, picked.get(3));
    }

    public void testSearchOrdersAndDeletedEdges() throws Exception {
        Graph g = new Graph();
        Vertex a = new Vertex(g), b = new Vertex(g), c = new Vertex(g);
        // These three edges form the cycle a → b → c → a.
        new SignedEdge(a, b);
        SignedEdge bc = new SignedEdge(b, c);
        new SignedEdge(c, a);
        assertEquals(java.util.Arrays.asList(new Vertex[] {a, b, c}), preorder(a));
        // Depth-first visits a vertex after its successors, so from a the order is c, b, a.
        assertEquals(java.util.Arrays.asList(new Vertex[] {c, b, a}), postorder(a));
        final ArrayList reverse = new ArrayList();
        new DepthFirstSearch() {
            protected void visit(Vertex vertex) {
                reverse.add(vertex);
            }
        }.reverseTraverse(a);
        // Following edges backwards from a reaches c (through c → a), then b (through b → c), and
        // post-order gives b, c, a.
        assertEquals(java.util.Arrays.asList(new Vertex[] {b, c, a}), reverse);

        // Removing b → c leaves c with no incoming edge, since c → a is outgoing, and cuts c off
        // from a.
        bc.delete();
        assertEquals(0, c.inDegree());
        assertEquals(java.util.Arrays.asList(new Vertex[] {a, b}), preorder(a));
    }

    private static ArrayList preorder(Vertex start) throws Exception {
        final ArrayList visited = new ArrayList();
        new BreadthFirstSearch(start) {
            protected void visit(Vertex vertex) {
                visited.add(vertex);
            }
        };
        return visited;
    }

    private static ArrayList postorder(Vertex start) throws Exception {
        final ArrayList visited = new ArrayList();
        new DepthFirstSearch(start) {
            protected void visit(Vertex vertex) {
                visited.add(vertex);
            }
        };
        return visited;
    }

    private static int count(String text, String part) {
        int n = 0;
        // The next search starts one character after the last match, so overlapping matches count:
        // "aa" occurs twice in "aaa".
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
