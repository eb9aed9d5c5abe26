/*
 * Static facade that forwards each call unchanged to a static method of the same name, and returns
 * that method's result as is. It keeps no state of its own. The methods a, c, f and g build a
 * Sequence from an Iterator, from nothing, from a Function0, or from a seed and a Function1, and
 * they go to l_2. Every other method takes a Sequence first and goes to n_2.
 */
package c6;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/** Static facade that delegates to the sequence helpers. */
public final class i_2 extends n_2 {

    public static Sequence a(Iterator iterator) {
        return l_2.a(iterator);
    }

    /**
     * Takes no arguments, so whatever Sequence l_2.c returns comes straight back to the caller.
     */
    public static Sequence c() {
        return l_2.c();
    }

    public static Sequence f(final Function0 nextFunction) {
        return l_2.f(nextFunction);
    }

    public static Sequence g(Object seed, final Function1 next) {
        return l_2.g(seed, next);
    }

    /**
     * Because i_2 extends n_2, this static method hides n_2.i, but it calls n_2.i explicitly.
     * Calling through either class therefore reaches the same code.
     */
    public static Iterable i(Sequence sequence) {
        return n_2.i(sequence);
    }

    /**
     * Unlike the others, this one returns an int; o returns an Object, and w and x return a List.
     */
    public static int j(Sequence sequence) {
        return n_2.j(sequence);
    }

    public static Sequence k(Sequence sequence, int n) {
        return n_2.k(sequence, n);
    }

    public static Sequence l(Sequence sequence, final Function1 predicate) {
        return n_2.l(sequence, predicate);
    }

    public static Sequence m(Sequence sequence, final Function1 transform) {
        return n_2.m(sequence, transform);
    }

    public static Sequence n(Sequence sequence) {
        return n_2.n(sequence);
    }

    public static Object o(Sequence sequence) {
        return n_2.o(sequence);
    }

    public static Sequence p(Sequence sequence, final Function1 transform) {
        return n_2.p(sequence, transform);
    }

    public static Sequence q(Sequence sequence, final Function1 operation) {
        return n_2.q(sequence, operation);
    }

    public static Sequence r(Sequence sequence, final Function1 block) {
        return n_2.r(sequence, block);
    }

    public static Sequence s(Sequence sequence, Iterable sequence1) {
        return n_2.s(sequence, sequence1);
    }

    public static Sequence t(Sequence sequence, Object item) {
        return n_2.t(sequence, item);
    }

    public static Sequence u(Sequence sequence, final Function1 predicate) {
        return n_2.u(sequence, predicate);
    }

    public static List w(Sequence sequence) {
        return n_2.w(sequence);
    }

    public static List x(Sequence sequence) {
        return n_2.x(sequence);
    }
}
