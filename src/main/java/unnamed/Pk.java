/*
 * Passes initializer and a label to nj.e, then returns a new Fz built from it.
 */
package unnamed;

public abstract class Pk {
    public static Mk a(Lf initializer) {
        nj.e(initializer, "initializer");
        return new Fz(initializer, null, 2, null);
    }
}
