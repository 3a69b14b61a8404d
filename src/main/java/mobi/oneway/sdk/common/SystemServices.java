/*
 * Looks up a system service by name through the context held in AppState, which must be set first;
 * callers cast the returned Object.
 */
package mobi.oneway.sdk.common;

import mobi.oneway.sdk.runtime.AppState;

public class SystemServices {
    public static Object getSystemService(String name) {
        return AppState.getContext().getSystemService(name);
    }
}
