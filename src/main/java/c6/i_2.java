package c6;

import java.util.Iterator;
import java.util.List;

/** Static facade that delegates to the sequence helpers. */
public final class i_2 extends n_2 {

    public static h_2 a(Iterator iterator) {
        return l_2.a(iterator);
    }

    public static h_2 c() {
        return l_2.c();
    }

    public static h_2 f(final K4.a_2 nextFunction) {
        return l_2.f(nextFunction);
    }

    public static h_2 g(Object seed, final K4.l_2 next) {
        return l_2.g(seed, next);
    }

    /**
     * Conversions and terminal operations here walk the given sequence; arguments are passed
     * through as given.
     */
    public static Iterable i(h_2 sequence) {
        return n_2.i(sequence);
    }

    public static int j(h_2 sequence) {
        return n_2.j(sequence);
    }

    /**
     * The count n is passed unchanged, so any range rules are those of the helper.
     */
    public static h_2 k(h_2 sequence, int n) {
        return n_2.k(sequence, n);
    }

    public static h_2 l(h_2 sequence, final K4.l_2 predicate) {
        return n_2.l(sequence, predicate);
    }

    public static h_2 m(h_2 sequence, final K4.l_2 transform) {
        return n_2.m(sequence, transform);
    }

    public static h_2 n(h_2 sequence) {
        return n_2.n(sequence);
    }

    public static Object o(h_2 sequence) {
        return n_2.o(sequence);
    }

    public static h_2 p(h_2 sequence, final K4.l_2 transform) {
        return n_2.p(sequence, transform);
    }

    public static h_2 q(h_2 sequence, final K4.l_2 operation) {
        return n_2.q(sequence, operation);
    }

    public static h_2 r(h_2 sequence, final K4.l_2 block) {
        return n_2.r(sequence, block);
    }

    public static h_2 s(h_2 sequence, Iterable sequence1) {
        return n_2.s(sequence, sequence1);
    }

    public static h_2 t(h_2 sequence, Object item) {
        return n_2.t(sequence, item);
    }

    public static h_2 u(h_2 sequence, final K4.l_2 predicate) {
        return n_2.u(sequence, predicate);
    }

    /**
     * The two list conversions are delegated separately and may differ in the list they return.
     */
    public static List w(h_2 sequence) {
        return n_2.w(sequence);
    }

    public static List x(h_2 sequence) {
        return n_2.x(sequence);
    }
}
