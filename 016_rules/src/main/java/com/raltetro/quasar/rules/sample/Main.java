/*
 * Sets up a rule system with one starting fact, several productions whose fire methods print text,
 * and reductions that define list concatenation and reversal over Pair chains ending in List.NIL.
 * Everything is added to the RuleSystem before run() is called. One production's fire method
 * receives the rule system, builds a reverse goal and proves it against those reductions.
 */
package com.raltetro.quasar.rules.sample;

import com.raltetro.quasar.rules.Clause;
import com.raltetro.quasar.rules.Condition;
import com.raltetro.quasar.rules.Conjunction;
import com.raltetro.quasar.rules.Fact;
import com.raltetro.quasar.rules.HasFact;
import com.raltetro.quasar.rules.List;
import com.raltetro.quasar.rules.Literal;
import com.raltetro.quasar.rules.ObjectFact;
import com.raltetro.quasar.rules.Pair;
import com.raltetro.quasar.rules.Production;
import com.raltetro.quasar.rules.Reduction;
import com.raltetro.quasar.rules.ReductionalGoal;
import com.raltetro.quasar.rules.RuleSystem;
import com.raltetro.quasar.rules.Term;
import com.raltetro.quasar.rules.Variable;
import com.raltetro.quasar.rules.VariableNormalizer;

public final class Main {

   /**
    * Prevents instantiation.
    */
    private Main() {
    }

   /**
    * Runs some rules.
    * <p>
    * @param    args    command line parameters (ignored)
    */
    public static final void main(String[] args) {
        System.out.println("Start");
        RuleSystem rs = new RuleSystem();
        Fact regen = new ObjectFact("Regen");
        Fact dunkel = new ObjectFact("Dunkel");
        Fact nass = new ObjectFact("Nass");
        // Only regen is added before running, so only a condition satisfied by regen alone is met
        // at the start.
        rs.addFact(regen);
        // Besides its HasFact condition, this production's constructor receives the nass and
        // dunkel facts; fire itself only prints and returns null.
        rs.addRule(new Production(new HasFact(regen), new Fact[] { nass, dunkel }) {
            public Fact[] fire(RuleSystem ignore) {
                System.out.println("Es regnet!");
                return null;
            }
        });
        rs.addRule(new Production(new HasFact(dunkel)) {
            public Fact[] fire(RuleSystem ignore) {
                System.out.println("Mach die Lampe an!");
                return null;
            }
        });
        // The Conjunction holds only when both nass and regen are present.
        rs.addRule(new Production(new Conjunction(new Condition[] {
                new HasFact(nass), new HasFact(regen) })) {
            public Fact[] fire(RuleSystem ignore) {
                System.out.println("Mach den Schirm auf!");
                return null;
            }
        });
        // Base case: concatenating the empty list with X gives X itself, because the same variable
        // name appears in the second and third positions.
        rs.addRule(new Reduction("concat", new Term[] {
                List.NIL, new Variable("X"), new Variable("X") }));
        // Any three arguments match this head; its body first proves reverse(X, Y), then a clause
        // named unknown with no arguments.
        rs.addRule(new Reduction("concat", new Term[] {
                new Variable("X"), new Variable("Y"), new Variable("Z") }, new Clause[] {
                new Clause("reverse", new Term[] { new Variable("X"), new Variable("Y") }),
                new Clause("unknown", new Term[] {}) }));
        // Recursive case: a list with head H and tail T, concatenated with X, gives H followed by
        // L1, where L1 is the concatenation of T and X.
        rs.addRule(new Reduction("concat", new Term[] {
                new Pair(new Variable("H"), new Variable("T")), new Variable("X"),
                new Pair(new Variable("H"), new Variable("L1")) }, new Clause[] { new Clause(
                "concat", new Term[] { new Variable("T"), new Variable("X"),
                        new Variable("L1") }) }));
        // Reverses T into L2, then appends the one-element list of H to get L1.
        rs.addRule(new Reduction("reverse", new Term[] {
                new Pair(new Variable("H"), new Variable("T")), new Variable("L1") },
                new Clause[] {
                        new Clause("reverse",
                                new Term[] { new Variable("T"), new Variable("L2") }),
                        new Clause("concat", new Term[] {
                                new Variable("L2"),
                                new Pair(new Variable("H"), List.NIL),
                                new Variable("L1") }) }));
        rs.addRule(new Reduction("reverse", new Term[] { List.NIL, List.NIL }));
        rs.addRule(new Production(new Conjunction(new Condition[] { new HasFact(nass),
                new HasFact(regen) })) {
            public Fact[] fire(RuleSystem ruleSystem) {
                System.out.println("Schirm geht auf!");
                // Builds the list 1, 2, 3, 4 from nested Pairs, with X left as the variable that
                // receives the answer.
                Term[] arguments = new Term[] {
                        new Pair(new Literal("1"), new Pair(new Literal("2"), new Pair(
                                new Literal("3"), new Pair(new Literal("4"), List.NIL)))),
                        new Variable("X") };
                // VariableNormalizer makes every variable of a given name share the first Variable
                // object seen with that name.
                ReductionalGoal goal = (ReductionalGoal) ruleSystem.makeGoal(
                        "reverse", Term.copyTerms(arguments, Term.class, new VariableNormalizer()));
                if (goal.prove())
                    System.out.println("Also " + goal.result() + "!");
                return null;
            }
        });
        rs.run();
        System.out.println("Stop");
    }
}
