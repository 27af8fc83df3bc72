package com.raltetro.quasar.lang;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An interned name. There is exactly one symbol per name, so symbols are compared with
 * <code>==</code> and serve as map keys; a deserialized symbol is replaced by the local one.
 */
public final class Symbol implements Serializable {

    private static final HashMap symbols = new HashMap();

    private final String name;

    private Symbol(final String name) {
        this.name = name;
    }

    /**
     * Returns the symbol with the given name, creating it on first use.
     *
     * @param name the name of the symbol
     * @return the one <code>Symbol</code> of that name
     */
    public static Symbol forName(final String name) {
        synchronized (symbols) {
            Symbol symbol = (Symbol) symbols.get(name);
            if (symbol == null) {
                symbol = new Symbol(name);
                symbols.put(name, symbol);
            }
            return symbol;
        }
    }

    /**
     * Keeps symbols unique across serialization.
     */
    private Object readResolve() {
        return forName(this.name);
    }

    /**
     * Returns the name of the symbol.
     */
    public String toString() {
        return this.name;
    }
}
