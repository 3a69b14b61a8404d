/*
 * Keeps the array given to register as is; before any call getClasses returns an empty array, so
 * InitThread's count logs 0.
 */
package mobi.oneway.sdk.runtime;

/**
 * Keeps the classes the SDK exposes for the init thread.
 */
public class SdkInitializer {
    private Class[] classes = new Class[0];

    public void register(Class[] classes) {
        this.classes = classes;
    }

    public Class[] getClasses() {
        return classes;
    }
}
