/*
 * Builds one TLS SSLContext whose trust comes from getTrustManager and keeps that context's socket
 * factory as the delegate. Every method passes through to the delegate, and each createSocket
 * result also goes through enableTls12 before it is returned. getTrustManager is static, so it can
 * be called without building a factory.
 */
package customclass;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS socket factory on the platform's trust store that turns on TLS 1.2 for every socket it
 * makes, which older devices leave off by default.
 */
public class CustomSslSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public CustomSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean the client offers no certificate of its own, and a null
        // SecureRandom selects the default source.
        context.init(null, new TrustManager[]{getTrustManager()}, null);
        delegate = context.getSocketFactory();
    }

    /** The platform's default X.509 trust manager, or null when it has none. */
    public static X509TrustManager getTrustManager() throws NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // Initialising with a null KeyStore makes the factory load the platform's default
            // trust store.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            return null;
        }
        // The first X509TrustManager found is returned.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        return null;
    }

    private Socket enableTls12(Socket socket) {
        // Only SSL sockets are changed. The array replaces the enabled list rather than adding to
        // it, so exactly TLSv1.1 and TLSv1.2 are offered on these sockets.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    /**
     * The cipher-suite lists come unchanged from the delegate. Only the protocol versions differ.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This variant layers TLS over the already connected socket s, and autoClose decides
        // whether closing the TLS socket also closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
