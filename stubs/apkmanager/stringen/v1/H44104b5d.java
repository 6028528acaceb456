/*
 * Stand-in for the string-hiding runtime that the code imports. It decodes nothing:
 * each call returns its argument as given.
 */
package apkmanager.stringen.v1;

public final class H44104b5d {
    private H44104b5d() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}
