/*
 * Produces a value of type T on demand.
 */
package app.supply;

public interface Supplier<T> {
    T get();
}
