/*
 * Stand-in for the string-hiding runtime that the code imports. It decodes nothing:
 * each call returns its argument as given.
 */
package apkmanager.stringen.v1;

public final class StringFog {
    private StringFog() {
    }

    public static String decrypt(String s) {
        return s;
    }
}
