/*
 * Tests a rule engine: the printed output of the rules sample, forward chaining of productions on
 * facts, and backward chaining of reductions over pair lists. Each backward-chaining test adds a
 * "Start" fact and a production that fires on it. The goals are therefore built and proved inside
 * fire, with the running rule system passed in. The helpers list and prove build literal lists and
 * run one concat goal.
 */
package com.raltetro.quasar.rules;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * The rules sample and the forward and backward chaining it rests on.
 */
public class RuleSystemTest extends TestCase {

    public void testSampleDerivesUmbrellaReverseAndLamp() {
        // System.out is swapped for a buffer so the sample's printed lines can be searched, and it
        // is restored in the finally block even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            com.raltetro.quasar.rules.sample.Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buffer.toString();
        assertTrue(text, text.indexOf("Es regnet!") > 0);
        // Checks the order of the lines: the umbrella instruction must appear after the rain
        // message.
        assertTrue(text, text.indexOf("Mach den Schirm auf!") > text.indexOf("Es regnet!"));
        assertTrue(text, text.indexOf("Schirm geht auf!") > 0);
        assertTrue(text, text.indexOf("Also reverse([1 | [2 | [3 | [4 | NIL]]]], "
                + "[4 | [3 | [2 | [1 | NIL]]]])!") > 0);
        assertTrue(text, text.indexOf("Mach die Lampe an!") > 0);
        assertTrue(text, text.trim().endsWith("Stop"));
    }

    /**
     * Only fact A is present, so the A-and-B conjunction never fires. The A production lists C as
     * its fact, and the C production then fires, giving the order "a", "c".
     */
    public void testProductionsFireOnlyOnTheirFacts() {
        RuleSystem rs = new RuleSystem();
        Fact a = new ObjectFact("A"), b = new ObjectFact("B"), c = new ObjectFact("C");
        final ArrayList fired = new ArrayList();
        rs.addFact(a);
        rs.addRule(new Production(new Conjunction(new Condition[] {new HasFact(a), new HasFact(b)})) {
            public Fact[] fire(RuleSystem ignore) {
                fired.add("a&b");
                return null;
            }
        });
        rs.addRule(new Production(new HasFact(a), new Fact[] {c}) {
            public Fact[] fire(RuleSystem ignore) {
                fired.add("a");
                return null;
            }
        });
        rs.addRule(new Production(new HasFact(c)) {
            public Fact[] fire(RuleSystem ignore) {
                fired.add("c");
                return null;
            }
        });
        rs.run();
        assertEquals(java.util.Arrays.asList(new String[] {"a", "c"}), fired);
    }

    /** concat(Xs, Ys, Zs): Zs is Xs followed by Ys. */
    private static void addConcatRules(RuleSystem rs) {
        // Base clause: concat(NIL, X, X), where an empty list followed by X is X itself.
        rs.addRule(new Reduction("concat", new Term[] {List.NIL, new Variable("X"), new Variable("X")}));
        // Recursive clause: [H | T] followed by X is [H | L] when concat(T, X, L) holds. For [1 |
        // [2 | NIL]] and [3 | NIL], it recurses twice down to the base clause.
        rs.addRule(new Reduction("concat", new Term[] {
                new Pair(new Variable("H"), new Variable("T")), new Variable("X"),
                new Pair(new Variable("H"), new Variable("L"))}, new Clause[] {
                new Clause("concat", new Term[] {new Variable("T"), new Variable("X"), new Variable("L")})}));
    }

    public void testBackwardChainingUnifiesAndFails() {
        final ArrayList results = new ArrayList();
        RuleSystem rs = new RuleSystem();
        Fact start = new ObjectFact("Start");
        rs.addFact(start);
        addConcatRules(rs);
        rs.addRule(new Production(new HasFact(start)) {
            public Fact[] fire(RuleSystem ruleSystem) {
                results.add(prove(ruleSystem, new Term[] {list("1", list("2", List.NIL)),
                        list("3", List.NIL), new Variable("Z")}));
                // [1] followed by [3] would be [1, 3], not [3], so the proof fails and null is
                // recorded.
                results.add(prove(ruleSystem, new Term[] {list("1", List.NIL),
                        list("3", List.NIL), list("3", List.NIL)}));
                // NIL followed by [3] is [3], which does not unify with [4], so this proof also
                // fails.
                results.add(prove(ruleSystem, new Term[] {List.NIL, list("3", List.NIL),
                        list("4", List.NIL)}));
                return null;
            }
        });
        rs.run();
        assertEquals("concat([1 | [2 | NIL]], [3 | NIL], [1 | [2 | [3 | NIL]]])", results.get(0));
        assertEquals(null, results.get(1));
        assertEquals(null, results.get(2));
    }

    public void testProveNextFindsEverySplit() {
        final ArrayList results = new ArrayList();
        RuleSystem rs = new RuleSystem();
        Fact start = new ObjectFact("Start");
        rs.addFact(start);
        addConcatRules(rs);
        rs.addRule(new Production(new HasFact(start)) {
            public Fact[] fire(RuleSystem ruleSystem) {
                ReductionalGoal goal = (ReductionalGoal) ruleSystem.makeGoal("concat", new Term[] {
                        new Variable("A"), new Variable("B"), list("1", list("2", List.NIL))});
                // prove yields the first solution and proveNext each further one, until false. The
                // base clause comes first, so A = NIL is found first, then [1] and then [1, 2].
                for (boolean found = goal.prove(); found; found = goal.proveNext()) {
                    results.add(goal.result().toString());
                }
                return null;
            }
        });
        rs.run();
        assertEquals(java.util.Arrays.asList(new String[] {
                "concat(NIL, [1 | [2 | NIL]], [1 | [2 | NIL]])",
                "concat([1 | NIL], [2 | NIL], [1 | [2 | NIL]])",
                "concat([1 | [2 | NIL]], NIL, [1 | [2 | NIL]])"}), results);
    }

    /**
     * The same variable Z passed as both arguments of same(X, X) must still unify, so prove
     * returns true.
     */
    public void testVariableUnifiesWithItself() {
        final ArrayList results = new ArrayList();
        RuleSystem rs = new RuleSystem();
        Fact start = new ObjectFact("Start");
        rs.addFact(start);
        rs.addRule(new Reduction("same", new Term[] {new Variable("X"), new Variable("X")}));
        rs.addRule(new Production(new HasFact(start)) {
            public Fact[] fire(RuleSystem ruleSystem) {
                Variable z = new Variable("Z");
                results.add(Boolean.valueOf(ruleSystem.makeGoal("same", new Term[] {z, z}).prove()));
                return null;
            }
        });
        rs.run();
        assertEquals(Boolean.TRUE, results.get(0));
    }

    /**
     * Builds one list cell: a Pair of the literal head and the given tail.
     */
    private static Term list(String head, Term tail) {
        return new Pair(new Literal(head), tail);
    }

    /**
     * Copies the arguments through a VariableNormalizer before making the concat goal. It returns
     * the proved goal's text, or null when no proof exists.
     */
    private static String prove(RuleSystem ruleSystem, Term[] arguments) {
        ReductionalGoal goal = (ReductionalGoal) ruleSystem.makeGoal(
                "concat", Term.copyTerms(arguments, Term.class, new VariableNormalizer()));
        return goal.prove() ? goal.result().toString() : null;
    }
}
