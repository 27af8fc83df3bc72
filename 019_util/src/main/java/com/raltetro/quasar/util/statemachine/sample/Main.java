package com.raltetro.quasar.util.statemachine.sample;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.statemachine.State;
import com.raltetro.quasar.util.statemachine.StateMachine;
import com.raltetro.quasar.util.statemachine.StateMachineAdapter;
import com.raltetro.quasar.util.statemachine.Transition;

/**
 * Beispiel für ein einfaches Statemachine
 * als Testprogramm für die Statemachine
 * selbst implementiert.
 */

public final class Main {

  /**
   * Repräsentiert einen einfachen Zustand
   * einer Ampelschaltung.
   */

  private static final class TrafficLightPhase implements State {

    /**
     * The color doubles as the state name and is matched case-insensitively against each
     * transition's target.
     */
    private final String color, transition;
    private final int duration;

    /**
     * Constructor
     *
     * @param color  Farbe für diesen Zeitraum
     * @param duration Zeit für die Farbe in der Schaltung
     * @param transition Übergang der in den nächsten Zustand wechselt
     */

    public TrafficLightPhase(final String color, final int duration, final String transition) {
      this.color = color;
      this.duration = duration;
      this.transition = transition;
    }

    public final String getName() {
      return color;
    }

    public final int getDuration() {
      return duration;
    }

    /**
     * Each phase allows exactly one transition, which is why main can always take index 0.
     */
    public final String[] getAllowedTransitions() {
      return new String[] { transition };
    }

    public final void left(final Transition transition, final Keywords arguments) {
    }

    public final void reached(final Transition transition, final Keywords arguments) {
    }

  }

  /**
   * Ein einfacher Schalterzustand
   * einer Ampel.
   */

  private static final class TrafficLightSwitch implements Transition {

    private final String name, phase;

    /**
     * Creates a new transition.
     *
     * @param name Einde Bezeichnung für diese Schaltphase
     * @param phase Ziel Phase nach dieser Schaltphase
     */

    public TrafficLightSwitch(final String name, final String phase) {
      this.name = name;
      this.phase = phase;
    }

    public String getName() {
      return name;
    }

    public String getTargetState() {
      return phase;
    }

    public void triggered(final Keywords arguments) {
    }

  }

  /*
   * Prevents instantiation.
   */

  private Main() {
  }

  /**
   * Demo 4 Statemachine
   */

  public static final void main(final String[] args) {
    // The phases form a cycle: Red, RedYellow, Green, Yellow and back to Red. Each allowed name
    // here must match a TrafficLightSwitch name, and each switch target must match a phase color.
    final TrafficLightPhase red = new TrafficLightPhase("Red", 30, "prepare");
    final TrafficLightPhase redYellow = new TrafficLightPhase("RedYellow", 3, "go");
    final TrafficLightPhase green = new TrafficLightPhase("Green", 45, "attention");
    final TrafficLightPhase yellow = new TrafficLightPhase("Yellow", 5, "stop");
    final Transition prepare = new TrafficLightSwitch("prepare", "RedYellow");
    final Transition go = new TrafficLightSwitch("go", "Green");
    final Transition attention = new TrafficLightSwitch("attention", "Yellow");
    final Transition stop = new TrafficLightSwitch("stop", "Red");
    final StateMachine trafficLight = new StateMachine(
        new State[] { red, redYellow, green, yellow },
        red,
        new Transition[] { prepare, go, attention, stop }
    );
    // For each listener stateLeft runs before stateReached, so duration holds the phase just left.
    // The first line printed is "Switching to RedYellow after 30 seconds...".
    trafficLight.addStateMachineListener(
        new StateMachineAdapter() {
          private int duration = 0;
          public final void stateLeft(final State state) {
            duration = ((TrafficLightPhase)state).getDuration();
          }
          public final void stateReached(final State state) {
            System.out.println("Switching to " + state.getName() + " after " + duration + " seconds...");
          }
        }
    );
    // Eight triggers run the four-phase cycle twice and end on Red.
    for (int i = 0; i < 8; i++) {
      // The transition comes from the current state's own allowed list, so trigger never throws
      // here.
      trafficLight.trigger(trafficLight.getAllowedTransitions(trafficLight.getState())[0], Keywords.NONE);
    }
  }

}

// End of Main.java
