/*
 * Holds no members; the private constructor blocks creating instances.
 */
package app.util2;

public final class Utils {

    private Utils() {
    }

}
