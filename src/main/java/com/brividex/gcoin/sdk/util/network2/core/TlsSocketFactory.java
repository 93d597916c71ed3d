/*
 * SSLSocketFactory that creates every socket from a TLSv1.2 SSLContext and limits each socket's
 * enabled protocols to TLSv1.2. The constructor initializes the context once with the given key
 * managers, trust managers and random source. OkHttpRequest passes an empty key manager array and
 * the default trust manager. Cipher-suite queries go to the factory captured at construction,
 * while each createSocket overload fetches the context's factory again before opening or wrapping
 * a socket.
 */
package com.brividex.gcoin.sdk.util.network2.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory
        extends SSLSocketFactory
{

    private SSLSocketFactory socketFactory;

    /**
     * getInstance runs in the field initializer before the constructor body, so a missing TLSv1.2
     * provider throws NoSuchAlgorithmException from the constructor.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

    public TlsSocketFactory(KeyManager[] keyManagers ,  TrustManager[] trustManagers, SecureRandom secureRandom)
            throws KeyManagementException, NoSuchAlgorithmException
    {
        // init must precede getSocketFactory, which throws IllegalStateException on an
        // uninitialized context.
        sslContext.init(keyManagers,  trustManagers, secureRandom);
        socketFactory = sslContext.getSocketFactory();
    }

    public final String[] getDefaultCipherSuites()
    {
        return socketFactory.getDefaultCipherSuites();
    }

    public final String[] getSupportedCipherSuites()
    {
        return socketFactory.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket. autoClose is passed through as the flag for closing
     * that underlying socket.
     */
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException
    {
        SSLSocket sslSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // setEnabledProtocols replaces the whole set, so any other protocol the platform would
        // enable, such as TLSv1.3, is off for this socket.
        sslSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return sslSocket;
    }

    /**
     * The TCP connection opens here, but the handshake waits for first I/O, so restricting the
     * protocols after creation still takes effect.
     */
    public final Socket createSocket(String host, int port)
            throws IOException, UnknownHostException
    {
        SSLSocket sslSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
        sslSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return sslSocket;
    }

    /**
     * Same as the two-argument form, but binds the local side to localHost:localPort.
     */
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException
    {
        SSLSocket sslSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
        sslSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return sslSocket;
    }

    /**
     * Address-based overloads skip hostname resolution but apply the same protocol restriction.
     */
    public final Socket createSocket(InetAddress host, int port)
            throws IOException
    {
        SSLSocket sslSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
        sslSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return sslSocket;
    }

    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException
    {
        SSLSocket sslSocket = (SSLSocket)sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        sslSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return sslSocket;
    }
}
