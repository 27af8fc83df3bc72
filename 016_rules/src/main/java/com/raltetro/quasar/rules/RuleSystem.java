package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/*****************************************************************************
 @description: The RuleSystem class holds the facts, data, production rules
 and reductions of a rule system and executes them.
 ****************************************************************************/
public class RuleSystem {

	/**
	 * Selects the storage every accessor and mutator uses: active collections while true, initial
	 * collections otherwise. run() resets it in its finally block, so even after an exception
	 * later calls target the initial storage again.
	 */
	private boolean running = false;
	// The objects that may be used in production rules.
	// I.e. a mapping of an object to all of the productions that use that
	// object.
	private HashMap activations = null;
	// Maps Variables objects to Term objects.
	private HashMap bindings = null;

	// The active facts.
	private HashSet activeFacts = null;
	// The initial facts.
	private ArrayList initialFacts = new ArrayList(20);
	// The active data.
	private HashMap activeData = null;
	// The initial data.
	private HashMap initialData = new HashMap(19);
	// The active production rules.
	private ArrayList activeProductions = null;
	// The initial production rules.
	private ArrayList initialProductions = new ArrayList(20);
	// The active reductions.
	// I.e. a mapping of each goal to all of the goal's reductions.
	private HashMap activeReductions = null;
	// The initial reductions.
	// I.e. a mapping of each goal to all of the goal's reductions.
	private HashMap initialReductions = new HashMap(19);
	// The current goal being proven, if any.
	private Goal currentGoal;

	// Empty reductions list.
	private static final Reduction emptyReductions[] = new Reduction[0];

	/**********************************************************************
	 @description: Initializes the rule system and executes its rules
	 **********************************************************************/
	public void run() {
		// Runs outside the try: each run starts with fresh activation and binding maps. The active
		// data and rules are then rebuilt from the initial ones before execute().
		initializeSystem();
		try {
			running = true;
			clearData();
			clearRules();
			initializeData();
			initializeRules();
			execute();
		} finally {
			running = false;
		}
	}

	/**********************************************************************
	 @description: Returns true if the rule system is running
	 @return: True if the rule system is running
	 **********************************************************************/
	public final boolean isRunning() {
		return running;
	}

	/**********************************************************************
	 @description: Sets the current running state
	 @param newRunning
	 the new running state
	 **********************************************************************/
	protected final void setRunning(boolean newRunning) {
		running = newRunning;
	}

	/**********************************************************************
	 @description: Initializes the rule system and discards the old one.
	 **********************************************************************/
	protected void initializeSystem() {
		activations = new HashMap(7);
		bindings = new HashMap(47);
	}

	/**********************************************************************
	 @description: Fires production rules until none applies
	 **********************************************************************/
	protected void execute() {
		// Ends only when no production matches. A restartable rule whose firing touches one of its
		// own considered objects is reactivated and can fire again.
		while (produce())
			;
	}

	/**********************************************************************
	 @description: Fires one applicable production rule, if any
	 @return: True if a rule was fired
	 **********************************************************************/
	public boolean produce() {
		// Set if one or more productions applies.
		boolean apply = false;
		// Save the applicable production rules.
		ArrayList applicable = new ArrayList(5);
		// Save the rules that do not apply.
		ArrayList rejected = new ArrayList(5);
		// Determine which productions can be fired.
		int left = activeProductions.size();
		for (int i = 0; i < left; i++) {
			// Get the next rule on the stack.
			Production production = (Production) activeProductions.get(i);
			// If the rule applies, mark that a rule was applicable and
			// add the production rule to the list of candidates.
			if (production.isMatched(this)) {
				applicable.add(production);
				apply = true;
			}
			// If the production does not apply, passivate it so that we can
			// be activated if one of its objects is touched.
			else {
				rejected.add(production);
			}
		}
		if (Debug.isTraced("com.raltetro.quasar.rules.Production",
				TraceLevel.LOW)) {
			Debug.trace("com.raltetro.quasar.rules.Production", "Producing: "
					+ left + " active, " + applicable.size() + " applicable, "
					+ rejected.size() + " passive production rules");
		}
		// Process the rules that do not apply.
		left = rejected.size();
		// Productions that do not match leave the active list. They are indexed by the objects
		// their precondition considers, so a touch on any of those objects puts them back.
		for (int i = 0; i < left; i++) {
			// Get the next production rule that does not apply.
			Production production = (Production) rejected.get(i);
			// Calculate which objects can affect this rule.
			ArrayList objects = production.getPrecondition()
					.getConsideredObjects(this);
			// Indicate that this rule is passive.
			passivateProduction(production, objects);
		}
		// Execute an applicable rule.
		if (apply) {
			// Select one of the applicable production rules to fire.
			Production production = selectProduction(applicable);
			// A restartable rule is passivated, any other rule is removed.
			if (production.isRestartable()) {
				// Passivation or removal happens before executeProduction(). Facts added by the
				// firing then go through touchObject(), so they can reactivate this restartable
				// rule.
				passivateProduction(production, production.getPrecondition()
						.getConsideredObjects(this));
			} else {
				// removeProduction() also clears its activation entries, so the rule never comes
				// back during this run.
				removeProduction(production);
			}
			// Apply the rule that we have chosen to fire.
			executeProduction(production);
			// Indicate that a rule was fired.
			return true;
		}
		// Indicate that no rule was fired.
		return false;
	}

	/**********************************************************************
	 @description: Proves a goal with copies of the given arguments
	 @return: True if the goal was proven
	 **********************************************************************/
	public boolean reduce(String goal, Term[] arguments) {
		// The goal works on copies made by a VariableNormalizer from a clone of the array. The
		// caller's array slots are not replaced.
		Term[] newArguments = Term.copyTerms(arguments,
				Term.class,
				new VariableNormalizer());
		return makeGoal(goal, newArguments).prove();
	}

	/**********************************************************************
	 @description: A conflict resolution strategy.  Choose the production
	 rule with the highest specifity.
	 @param productions
	 The applicable production rules.
	 @return: The production selected to execute.
	 **********************************************************************/
	protected Production selectProduction(ArrayList productions) {
		// Initialize the best production found thus far to fire.
		Production production = null;
		// Initialize the specifity level found thus far.
		int specifity = 0;
		// Initialize the number of productions that we are examining.
		int left = productions.size();
		// Strict comparison: among equal specifities the earliest production in list order wins.
		// The first production is always taken as the starting candidate, whatever its specifity.
		for (int i = 0; i < left; i++) {
			// Get the next production rule that applies.
			Production next = (Production) productions.get(i);
			// Get its specifity.
			int nextSpecifity = next.getSpecifity();
			// Is it more specific than the previous best?
			if (production == null || nextSpecifity > specifity) {
				// Then this is our new best.
				production = next;
				specifity = nextSpecifity;
			}
		}
		return production;
	}

	/**********************************************************************
	 @description: Execute the production.
	 @param production
	 The production to execute
	 **********************************************************************/
	protected void executeProduction(Production production) {
		if (Debug.isTraced("com.raltetro.quasar.rules.Production",
				TraceLevel.LOW)) {
			Debug.trace("com.raltetro.quasar.rules.Production", "Fire: " + production);
		}
		// Execute the given production to action and collect its new facts.
		Fact[] facts = production.execute(this);
		// Ensure that new facts were produced.
		if (facts != null) {
			// Add each new fact.
			int length = facts.length;
			// Goes through addFact() so duplicates are skipped and each new fact touches the
			// productions waiting on it.
			for (int i = 0; i < length; i++) {
				// Add a new fact.  Use our method so that we can be
				// affected by its addition.
				addFact(facts[i]);
			}
		}
	}

	/**********************************************************************
	 @description: Clears data from the rule system
	 **********************************************************************/
	protected void clearData() {
		// Clear the model data.
		activeFacts = new HashSet(7);
		activeData = new HashMap(7);
	}

	/**********************************************************************
	 @description: Clears rules from the rule system
	 **********************************************************************/
	protected void clearRules() {
		// Clear the rules.
		activeProductions = new ArrayList(7);
		activeReductions = new HashMap(7);
	}

	/**********************************************************************
	 @description: Initializes data in the rule system
	 **********************************************************************/
	protected void initializeData() {
		// Set the model data.
		Object[] facts = initialFacts.toArray();
		// The active facts are a HashSet, so initial facts that are equal collapse into one.
		for (int i = 0, length = facts.length; i < length; i++) {
			Object fact = facts[i];
			activeFacts.add(fact);
		}
		// Copy the initial data to the new rule storage.
		Iterator iter = initialData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			// Shallow copy: the active map holds the same key and value objects as the initial
			// map.
			activeData.put(entry.getKey(), entry.getValue());
		}
	}

	/**********************************************************************
	 @description: Initializes rules in the rule system
	 **********************************************************************/
	protected void initializeRules() {
		// Mark all production rules as active.
		for (int i = 0, length = initialProductions.size(); i < length; i++) {
			activeProductions.add(initialProductions.get(i));
		}
		// Set up the associations for each goal.
		Iterator iter = initialReductions.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			// The per-goal lists are copied, so addReduction() and removeReduction() while running
			// do not change the lists that initialReductions holds.
			activeReductions.put(entry.getKey(), new ArrayList((ArrayList) entry.getValue()));
		}
	}

	/**********************************************************************
	 @description: Get all the productions in the rule system
	 @return: the productions
	 **********************************************************************/
	public final Production[] getProductions() {
		// toArray() builds a new array, so changing it does not change either list.
		return (Production[]) (isRunning() ? activeProductions
				: initialProductions).toArray(new Production[0]);
	}

	/**********************************************************************
	 @description: Get all the reductions for a given goal in the rule system
	 @param: goal
	 The name of a goal
	 @return: the reductions
	 **********************************************************************/
	public final Reduction[] getReductions(String goal) {
		ArrayList list = (ArrayList) (isRunning() ? activeReductions.get(goal)
				: initialReductions.get(goal));
		if (list == null) {
			// An unknown goal gives the shared zero-length array.
			return emptyReductions;
		}
		return (Reduction[]) list.toArray(new Reduction[0]);
	}

	/**********************************************************************
	 @description: Get the reductions for a goal with attached arity in the rule
	 system
	 @param arity
	 The arity of the goal
	 @return: the reduction
	 **********************************************************************/
	public final Reduction[] getReductions(String goal, int arity) {
		ArrayList list = (ArrayList) (isRunning() ? activeReductions.get(goal)
				: initialReductions.get(goal));
		if (list == null) {
			return emptyReductions;
		}
		// Two passes size the result exactly. For example, list arities [2, 1, 2] with arity 2
		// give a two-element array in list order.
		int length = list.size();
		int count = 0;
		for (int i = 0; i < length; i++) {
			Reduction reduction = (Reduction) list.get(i);
			if (reduction.getArity() == arity) {
				count++;
			}
		}
		Reduction[] reductions = new Reduction[count];
		int index = 0;
		for (int i = 0; i < length; i++) {
			Reduction reduction = (Reduction) list.get(i);
			if (reduction.getArity() == arity) {
				reductions[index++] = reduction;
			}
		}
		return reductions;
	}

	/**********************************************************************
	 @description: Adds a fact to the rule system
	 @param: A
	 fact to be added
	 **********************************************************************/
	public void addFact(Fact fact) {
		// Add the fact now.
		if (isRunning()) {
			// Only a fact not already present is stored and touches dependent productions.
			// Equality follows the fact's equals() and hashCode().
			if (!activeFacts.contains(fact)) {
				activeFacts.add(fact);
				touchObject(fact);
			}
		}
		// If not running, add the fact to the list of initial facts.
		else {
			if (!initialFacts.contains(fact)) {
				initialFacts.add(fact);
			}
		}
	}

	/**********************************************************************
	 @description: Removes a fact from the rule system
	 @param: A
	 fact to be removed
	 **********************************************************************/
	public void removeFact(Fact fact) {
		if (isRunning()) {
			// Touches only when the fact is present, and before it is removed.
			if (activeFacts.contains(fact))
				touchObject(fact);
			activeFacts.remove(fact);
		} else {
			initialFacts.remove(fact);
		}
	}

	/**********************************************************************
	 @description: Adds a data element to the rule system
	 @param key
	 The key for the data pair
	 @param data
	 The data associated with a given key
	 **********************************************************************/
	public void addData(Object key, Object data) {
		// Choose the map for storing the key-data pair.
		boolean running = isRunning();
		HashMap map = running ? activeData : initialData;
		// Check for multiple attempts to assign a value to the same key.
		if (map.containsKey(key)) {
			// Identity comparison: re-adding the very same value object is allowed, but any other
			// object for an existing key throws. Only a new key touches productions while running.
			if (map.get(key) != data) {
				throw new IllegalArgumentException("Duplicate key detected");
			}
		} else if (running) {
			touchObject(key);
		}
		map.put(key, data);
	}

	/**********************************************************************
	 @description: Sets a data element in the rule system
	 @param key
	 The key for the data pair
	 @param data
	 The data associated with a given key
	 **********************************************************************/
	public void setData(Object key, Object data) {
		boolean running = isRunning();
		HashMap map = running ? activeData : initialData;
		// setData() only replaces an existing key. A missing key throws IllegalArgumentException.
		if (map.containsKey(key)) {
			map.put(key, data);
			if (running)
				touchObject(key);
		} else
			throw new IllegalArgumentException("Duplicate key detected");
	}

	/**********************************************************************
	 @description: Removes a data element from the rule system
	 @param key
	 The key for the data pair
	 **********************************************************************/
	public void removeData(Object key) {
		boolean running = isRunning();
		HashMap map = running ? activeData : initialData;
		if (map.containsKey(key)) {
			if (running)
				touchObject(key);
			map.remove(key);
		}
	}

	/**********************************************************************
	 @description: Adds rule in the currently selected rule storage
	 @param rule
	 to add
	 **********************************************************************/
	public void addRule(Rule rule) {
		// Any rule that is not a Production is cast to Reduction. Another Rule subclass throws
		// ClassCastException.
		if (rule instanceof Production) {
			addRule((Production) rule);
		} else {
			addRule((Reduction) rule);
		}
	}

	/**********************************************************************
	 @description: Adds a production to the rule system
	 @param production
	 production to add
	 **********************************************************************/
	public void addRule(Production production) {
		addProduction(production);
	}

	/**********************************************************************
	 @description: Adds a reduction to the rule system
	 @param reduction
	 reduction to add
	 **********************************************************************/
	public void addRule(Reduction reduction) {
		addReduction(reduction);
	}

	/**********************************************************************
	 @description: Removes a rule in the currently selected rule storage
	 @param rule
	 to remove
	 **********************************************************************/
	public void removeRule(Rule rule) {
		if (rule instanceof Production) {
			removeRule((Production) rule);
		} else {
			removeRule((Reduction) rule);
		}
	}

	/**********************************************************************
	 @description: Removes a production from the rule system
	 @param production
	 to remove
	 **********************************************************************/
	public void removeRule(Production production) {
		removeProduction(production);
	}

	/**********************************************************************
	 @description: Removes a reduction from the rule system
	 @param reduction
	 to remove
	 **********************************************************************/
	public void removeRule(Reduction reduction) {
		removeReduction(reduction);
	}

	/**********************************************************************
	 @description: Adds a production rule to the rule system
	 @param production
	 The production rule to add.
	 **********************************************************************/
	public final void addProduction(Production production) {
		ArrayList productions = isRunning() ? activeProductions
				: initialProductions;
		// Do not add duplicate production rules.
		if (!productions.contains(production)) {
			productions.add(production);
		}
	}

	/**********************************************************************
	 @description: Removes a production rule from the rule system
	 @param production
	 The production rule to remove.
	 **********************************************************************/
	public final void removeProduction(Production production) {
		boolean running = isRunning();
		ArrayList productions = running ? activeProductions : initialProductions;
		// Remove it from the list of production rules.
		productions.remove(production);
		// Remove it from the list of incomplete production rules.
		if (running) {
			// Only while running, since activations stays null until the first run.
			removeFromActivation(production);
		}
	}

	/**********************************************************************
	 @description: Add a reduction rule to the rule system
	 @param reduction
	 to add
	 **********************************************************************/
	public final void addReduction(Reduction reduction) {
		addReduction((isRunning() ? activeReductions : initialReductions),
				reduction);
	}

	/**********************************************************************
	 @description: Add a reduction rule to the given reductions map
	 @param map
	 the reductions map
	 @param reduction
	 to add
	 **********************************************************************/
	private final void addReduction(HashMap map, Reduction reduction) {
		// isRunning() is tested first because activations may be null when not running. While
		// running, a reduction already used as a key in activations is not added.
		if (isRunning() && activations.containsKey(reduction)) {
			return;
		}
		// Add the reduction to the list of reductions for this goal.
		String goal = reduction.getGoal();
		ArrayList list = (ArrayList) map.get(goal);
		// Create a list for the given rule's goal.
		if (list == null) {
			map.put(goal, list = new ArrayList(2));
		}
		// Add the reduction to the list, if it is not already in the list.
		if (!list.contains(reduction)) {
			list.add(reduction);
		}
	}

	/**********************************************************************
	 @description: Remove a reduction rule from the rule system
	 @param reduction
	 to remove
	 **********************************************************************/
	public final void removeReduction(Reduction reduction) {
		removeReduction((isRunning() ? activeReductions : initialReductions),
				reduction);
	}

	/**********************************************************************
	 @description: Remove a reduction rule from the given reductions map
	 @param map
	 the reductions map
	 @param reduction
	 to remove
	 **********************************************************************/
	private final void removeReduction(HashMap map, Reduction reduction) {
		String goal = reduction.getGoal();
		ArrayList list = (ArrayList) map.get(goal);
		if (list != null) {
			list.remove(reduction);
			// Empty lists are dropped, so getReductions() returns the shared empty array for this
			// goal.
			if (list.size() == 0)
				map.remove(goal);
		}
	}

	/**********************************************************************
	 @description: Activates a passive production rule in the rule system
	 @param production
	 to activate
	 **********************************************************************/
	protected void activateProduction(Production production) {
		// Clears the index entries first, then adds the production back to the active list, with
		// no duplicate.
		removeFromActivation(production);
		addProduction(production);
	}

	/**********************************************************************
	 @description: Passivates an active production rule in the rule system
	 @param production
	 Production to passivate
	 @param objects
	 The objects whose change activates the production again
	 **********************************************************************/
	protected void passivateProduction(Production production, ArrayList objects) {
		// activations is a two-way index: each considered object maps to the productions waiting
		// on it, and each production maps to its list of objects. removeFromActivation() relies on
		// both directions agreeing.
		for (int i = 0, length = objects.size(); i < length; i++) {
			// Get the next object that the rule considers.
			Object object = objects.get(i);
			// Get the list of rules recorded for this object.
			ArrayList list = (ArrayList) activations.get(object);
			// Create the list if there is not one or add the production to the
			// list if one exists.
			if (list == null) {
				list = new ArrayList(5);
				activations.put(object, list);
				list.add(production);
			} else if (!list.contains(production)) {
				list.add(production);
			}
		}
		// Add the production to the list of production rules that do not
		// currently apply.
		activations.put(production, objects);
		// Remove it from the list of active production rules.
		activeProductions.remove(production);
	}

	/**********************************************************************
	 @description: Activates the passive production rules that consider a
	 given object
	 @param object
	 The object affected
	 **********************************************************************/
	public void touchObject(Object object) {
		// Get the list of production rules that are currently incomplete, but
		// which consider the given object.
		ArrayList list = (ArrayList) activations.get(object);
		// If there are any, activate them.
		if (list != null) {
			// Copied to an array first: activateProduction() removes the production from this same
			// list, which would shift indices mid-loop.
			int length = list.size();
			Production[] productions = new Production[length];
			list.toArray(productions);
			for (int i = 0; i < length; i++) {
				activateProduction(productions[i]);
			}
		}
	}

	/**********************************************************************
	 @description: Indicates whether a given variable is bound in the rule
	 system
	 @param variable
	 Variable to check for binding
	 @return: Returns true if the given variable is bound, false otherwise
	 **********************************************************************/
	public boolean isVariableBound(Variable variable) {
		// Variables are keys by identity, because neither Variable nor Term overrides equals().
		// Two variables with the same name are separate bindings.
		return bindings.containsKey(variable);
	}

	/**********************************************************************
	 @description: Gets a given variable's value in the rule system
	 @param variable
	 Variable whose value is requested
	 @return: the value of the variable
	 **********************************************************************/
	public Term getVariableValue(Variable variable) {
		// Null when the variable is unbound.
		Term value = (Term) bindings.get(variable);
		if (Debug.isTraced("com.raltetro.quasar.rules.Reduction",
				TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.rules.Reduction", "Variable " + variable
					+ " => " + value);
		}
		return value;
	}

	/**********************************************************************
	 @description: Binds a variable to a value in the rule system
	 @param variable
	 Variable to bind
	 @param value
	 Value of the variable
	 **********************************************************************/
	public void addBinding(Variable variable, Term value) {
		// Verify that we are not already bound.
		Assertion.checkNull(bindings.get(variable), "bindings.get(variable)");
		// Add in the association.
		bindings.put(variable, value);
		// Print the binding.
		if (Debug.isTraced("com.raltetro.quasar.rules.Reduction",
				TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.rules.Reduction", "Variable " + variable
					+ " <= " + value);
		}
	}

	/**********************************************************************
	 @description: Removes the binding of a given variable from the rule system
	 @param variable
	 Variable to unbind
	 **********************************************************************/
	public void removeBinding(Variable variable) {
		// Remove the association.
		bindings.remove(variable);
		// Print the binding's removal.
		if (Debug.isTraced("com.raltetro.quasar.rules.Reduction",
				TraceLevel.FULL)) {
			Debug.trace("com.raltetro.quasar.rules.Reduction", "Variable " + variable
					+ " <= UNBOUND");
		}
	}

	/**********************************************************************
	 @description: Sets the current goal's value of a given variable to a given
	 term
	 @param variable
	 Variable to bind
	 @param value
	 Value of the variable
	 **********************************************************************/
	public void setVariableValue(Variable variable, Term value) {
		// Bindings are made through the current goal, which ReductionalGoal.prove() sets just
		// before unification.
		getGoal().setVariableValue(variable, value);
	}

	/**********************************************************************
	 @description: Removes the associations to a specific production
	 @param production
	 to check for associations
	 **********************************************************************/
	private final void removeFromActivation(Production production) {
		// Removes the production from each object it was indexed under. An object left with no
		// waiting productions is dropped, so touching it does nothing.
		ArrayList list = (ArrayList) activations.get(production);
		if (list != null) {
			for (int i = 0, length = list.size(); i < length; i++) {
				Object object = list.get(i);
				ArrayList productions = (ArrayList) activations.get(object);
				productions.remove(production);
				if (productions.size() == 0) {
					activations.remove(object);
				}
			}
		}
		activations.remove(production);
	}

	/**********************************************************************
	 @description: Gets the current goal
	 @return: The current goal
	 **********************************************************************/
	public final Goal getGoal() {
		return currentGoal;
	}

	/**********************************************************************
	 @description: Sets the current goal
	 @param newCurrentGoal
	 The new current goal
	 **********************************************************************/
	public void setGoal(Goal newCurrentGoal) {
		currentGoal = newCurrentGoal;
	}

	/**********************************************************************
	 @description: Make a new goal.
	 @param parent
	 The calling goal.
	 @param goal
	 The goal.
	 @param arguments
	 The goal's arguments.
	 @return: The new goal.
	 **********************************************************************/
	public Goal makeGoal(Goal parent, String goal, Term[] arguments) {
		// Make a callable goal if we have a "call" goal.
		if ((goal.length() == 4) && goal.equals("call")) {
			// The first argument is the callable, the rest are its arguments.
			int length = arguments.length - 1;
			// A "call" goal needs at least one argument, and arguments[0] must be a Literal
			// holding a Callable. With no arguments the array size is -1 and creation throws. For
			// example, call(L, a, ?X) with ?X bound to b gives the arguments [a, b].
			Term[] newArguments = new Term[length];
			for (int i = 1, j = 0; i <= length; i++, j++) {
				// Replace bound variables by their values.
				Term modified = arguments[i];
				// Follows a whole chain: ?X bound to ?Y and ?Y bound to c yields c. An unbound
				// variable is passed on as it is.
				while ((modified instanceof Variable)
						&& isVariableBound((Variable) modified)) {
					modified = getVariableValue((Variable) modified);
				}
				newArguments[j] = modified;
			}
			return new CallableGoal(parent, (Callable) ((Literal) arguments[0])
					.getObject(), newArguments);
		}
		return new ReductionalGoal(parent, goal, arguments);
	}

	/**********************************************************************
	 @description: Make a new top-level goal.
	 @param goal
	 The goal.
	 @param arguments
	 The goal's arguments.
	 @return: The new goal.
	 **********************************************************************/
	public Goal makeGoal(String goal, Term[] arguments) {
		// Make a callable goal if we have a "call" goal.
		if ((goal.length() == 4) && goal.equals("call")) {
			// The first argument is the callable, the rest are its arguments.
			int length = arguments.length - 1;
			Term[] newArguments = new Term[length];
			// Unlike the subgoal form, the top-level form passes the arguments on without
			// resolving bound variables.
			for (int i = 1, j = 0; i <= length; i++, j++) {
				Term modified = arguments[i];
				newArguments[j] = modified;
			}
			return new CallableGoal(this,
					(Callable) ((Literal) arguments[0]).getObject(),
					newArguments);
		}
		return new ReductionalGoal(this, goal, arguments);
	}

	/**********************************************************************
	 @description: Gets the data associated w/a given key
	 @param key
	 The key associated with the data
	 @return: the data associated w/the key
	 **********************************************************************/
	public Object getData(Object key) {
		return (isRunning() ? activeData.get(key) : initialData.get(key));
	}

	/**********************************************************************
	 @description: Gets a boolean indicating whether or not the current key
	 is stored in the object
	 @param key
	 The key associated with the data
	 @return: key stored
	 **********************************************************************/
	public boolean hasData(Object key) {
		return (isRunning() ? activeData.containsKey(key) : initialData
				.containsKey(key));
	}

	/**********************************************************************
	 @description: Gets a boolean indicating whether or not the given fact
	 is stored in the rule system
	 @param fact
	 The fact to look for
	 @return: fact stored
	 **********************************************************************/
	public boolean hasFact(Fact fact) {
		return (isRunning() ? activeFacts.contains(fact) : initialFacts
				.contains(fact));
	}

}
