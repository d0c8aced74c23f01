/*
 * Declares one permission-name string constant, C2D_MESSAGE, inside a nested permission class.
 */
package tr.com.nortano.calcvideosize;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tr.com.example.calcvideosize.permission.C2D_MESSAGE";
    }
}
