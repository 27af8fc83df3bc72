/*
 * Holds a head fixed at construction and a tail that setTail can replace later.
 */
package com.raltetro.quasar.lang;

import java.io.Serializable;

/**
 * A head and a tail, the tail being changeable.
 */
public class Pair implements Serializable {

    private final Object head;
    private Object tail;

    public Pair(final Object head, final Object tail) {
        this.head = head;
        this.tail = tail;
    }

    public Object getHead() {
        return this.head;
    }

    public Object getTail() {
        return this.tail;
    }

    /**
     * Only the tail can be changed; the head is final.
     */
    public void setTail(final Object tail) {
        this.tail = tail;
    }
}
