/*
 * Builds the SDK's socket factory from an SSLContext initialised with the provider defaults and
 * wrapped in TlsSocketFactory; it prints the trace and returns null when the context cannot be
 * created or initialised, so callers must handle null.
 */
package mobi.oneway.sdk.net;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class DefaultSsl {
    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Default trust managers validate the server certificate chain
            sslContext.init(null, null, new SecureRandom());

            return new TlsSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        return null;
    }
}
