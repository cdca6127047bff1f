/*
 * Serializable abstract base that only stores the argument count given to its constructor;
 * subclasses supply the behaviour.
 */
package app.collections;

import java.io.Serializable;

/** Base of the function objects (as kotlin.jvm.internal.Lambda): it knows how many arguments it takes. */
public abstract class Lambda implements Serializable {
    private final int arity;

    public Lambda(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
