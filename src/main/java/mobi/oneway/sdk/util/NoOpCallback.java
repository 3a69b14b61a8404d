/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package mobi.oneway.sdk.util;

public class NoOpCallback {
}
