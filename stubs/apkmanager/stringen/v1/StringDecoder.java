/*
 * Stand-in for the string-hiding runtime that the code imports. It decodes nothing:
 * each call returns its argument as given.
 */
package apkmanager.stringen.v1;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}
