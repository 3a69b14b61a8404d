/*
 * Caches two download texts from the string resources; both fields stay null until setContext
 * runs, and each call overwrites them with the texts as resolved by the given context.
 */
package mobi.oneway.sdk.session;

import android.content.Context;

import com.valranor.kingofdance.R;

/**
 * Gives the SDK's texts, taken from the context it is handed.
 */
public class ContextProvider {
    public static String downloadStartedText;
    public static String alreadyDownloadingText;

    public static void setContext(Context context) {
        downloadStartedText = context.getString(R.string.oneway_download_started);
        alreadyDownloadingText = context.getString(R.string.oneway_already_downloading);
    }
}
