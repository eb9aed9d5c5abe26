/*
 * Immutable record of the hints and clues counts for one uid, pid and lid combination; all values
 * are fixed at construction and only read back through getters.
 */
package com.telvevel.logocore.models.types;

public class Hint {
    private int clues;
    private int hints;
    private int lid;
    private int pid;
    private long uid;

    public Hint(long uid, int pid, int lid, int hints, int clues) {
        this.uid = uid;
        this.pid = pid;
        this.lid = lid;
        this.hints = hints;
        this.clues = clues;
    }

    public int getClues() {
        return this.clues;
    }

    public int getHints() {
        return this.hints;
    }

    public int getLid() {
        return this.lid;
    }

    public int getPid() {
        return this.pid;
    }

    public long getUid() {
        return this.uid;
    }
}
