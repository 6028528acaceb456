/*
 * Provides one shared SSLSocketFactory whose SSLContext checks server certificates with a
 * CertificateTrustManager built from an Android Context. Each socket it creates goes through
 * configureSocket. That step limits an SSLSocket to a single enabled protocol and removes any
 * enabled cipher suite whose name contains one of the keywords. The overloads that take
 * InetAddress or a local address end up in createSocket(String, int), and local binding is
 * ignored. getInstance builds the factory lazily and returns null if construction fails.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    public static SocketFactory instance;
    /**
     * Keywords are matched as substrings of cipher suite names, not as whole names.
     */
    public static final String[] weakCipherKeywords = new String[]{StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()};
    /**
     * SSLContext.getInstance can throw NoSuchAlgorithmException during field initialization, which
     * is one reason the constructor declares it.
     */
    public final SSLContext sslContext = SSLContext.getInstance(StringDecryptor.decrypt("").intern());

    /**
     * The static synchronized method and the inner block lock the same class monitor. If
     * construction fails, instance stays null, so a later call tries again. Once instance exists,
     * the context argument is ignored.
     */
    public static synchronized SocketFactory getInstance(Context context) {
        SocketFactory socketFactory;
        synchronized (TlsSocketFactory.class) {
            try {
                if (instance == null) {
                    instance = new TlsSocketFactory(context);
                }
                socketFactory = instance;
            } catch (KeyManagementException e) {
                Logger2.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                socketFactory = null;
            } catch (NoSuchAlgorithmException e) {
                Logger2.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                socketFactory = null;
            } catch (KeyStoreException e) {
                Logger2.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                socketFactory = null;
            } catch (GeneralSecurityException e) {
                Logger2.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                socketFactory = null;
            } catch (IOException e) {
                Logger2.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                socketFactory = null;
            }
        }
        return socketFactory;
    }

    public TlsSocketFactory(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Passing null key managers means no client certificate is offered. A null SecureRandom
        // lets the provider use its default source.
        this.sslContext.init(null, new X509TrustManager[]{new CertificateTrustManager(context)}, null);
    }

    private void configureSocket(Socket socket) {
        // Sockets that are not SSLSocket instances are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            enableSecureProtocols(sslSocket);
            removeWeakCipherSuites(sslSocket);
        }
    }

    public static void removeWeakCipherSuites(SSLSocket sslSocket) {
        String[] cipherSuites = sslSocket.getEnabledCipherSuites();
        // A null or empty suite list leaves the socket untouched. If every suite matches a
        // keyword, an empty list is set.
        if (cipherSuites != null && cipherSuites.length != 0) {
            List<String> enabledSuites = new ArrayList();
            for (int i = 0; i < cipherSuites.length; i++) {
                if (!TlsSocketFactory.isWeakCipher(cipherSuites[i])) {
                    enabledSuites.add(cipherSuites[i]);
                }
            }
            sslSocket.setEnabledCipherSuites((String[]) enabledSuites.toArray(new String[enabledSuites.size()]));
        }
    }

    public static boolean isWeakCipher(String suite) {
        for (String w : weakCipherKeywords) {
            if (suite.contains(w)) {
                return true;
            }
        }
        return false;
    }

    private void enableSecureProtocols(SSLSocket sslSocket) {
        // Protocols are restricted only on Android API level 16 and above, and the socket keeps
        // its defaults on older versions.
        if (sslSocket != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sslSocket.setEnabledProtocols(new String[]{StringDecryptor.decrypt("").intern()});
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an existing connected socket, for example one opened through a proxy. autoClose
        // decides whether closing the TLS socket also closes plainSocket.
        Socket socket = this.sslContext.getSocketFactory().createSocket(plainSocket, host, port, autoClose);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // localHost and localPort are ignored, so the socket binds to whatever local address the
        // system picks.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // The address is converted to its literal IP string, so the host passed on is an address,
        // not a hostname.
        return createSocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(address.getHostAddress(), port);
    }
}
