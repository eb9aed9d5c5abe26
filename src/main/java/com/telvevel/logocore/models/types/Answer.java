/*
 * Holds the pack id of the logo an answer belongs to.
 */
package com.telvevel.logocore.models.types;

/**
 * A given answer, tied to the pack its logo belongs to.
 */
public class Answer {
    private int pid;

    public int getPid() {
        return this.pid;
    }
}
