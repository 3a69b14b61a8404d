/*
 * Declares an empty class with no members and no behaviour.
 */
package mobi.oneway.sdk.util;

public class ResultHolder {
}
