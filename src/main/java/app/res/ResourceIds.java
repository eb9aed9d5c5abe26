/*
 * Three compile-time int constants, inlined wherever they are read.
 */
package app.res;

public final class ResourceIds {
    // Resource id values.
    public final static int idFirst = 2131362130;
    public final static int idSecond = 2131362512;
    public final static int idThird = 2131362718;
}
