/*
 * Gives access to the registry of its item views' animations.
 */
package app.adapter;

/**
 * A list adapter whose items animate in as they are bound; its registry holds each item view's
 * running animation.
 */
public interface ItemAdapter {
    ItemRegistry getRegistry();
}
