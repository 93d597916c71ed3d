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

/**
 * Wraps a TLSv1.2 SSLContext so that every socket it creates has only TLSv1.2 enabled, whatever
 * the platform enables by default.
 */
public final class TlsSocketFactory
        extends SSLSocketFactory
{

    private SSLSocketFactory socketFactory;

    /**
     * getInstance runs during field initialisation, so an unsupported protocol name throws
     * NoSuchAlgorithmException out of the constructor.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

    public TlsSocketFactory(KeyManager[] keyManagers ,  TrustManager[] trustManagers, SecureRandom secureRandom)
            throws KeyManagementException, NoSuchAlgorithmException
    {
        sslContext.init(keyManagers,  trustManagers, secureRandom);
        // This factory serves only the cipher-suite queries. Each createSocket asks sslContext for
        // a factory again.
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
     * Layers TLS over an already connected socket. cssl is passed through as the flag for closing
     * that underlying socket.
     */
    public final Socket createSocket(Socket socket, String paramString, int paramInt, boolean cssl)
            throws IOException
    {
        SSLSocket localSSLSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(socket, paramString, paramInt, cssl);
        // Every overload sets the enabled protocols, so no socket creation path skips the TLSv1.2
        // restriction.
        localSSLSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return localSSLSocket;
    }

    public final Socket createSocket(String paramString, int paramInt)
            throws IOException, UnknownHostException
    {
        SSLSocket localSSLSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(paramString, paramInt);
        localSSLSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return localSSLSocket;
    }

    public final Socket createSocket(String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2)
            throws IOException, UnknownHostException
    {
        SSLSocket localSSLSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(paramString, paramInt1, paramInetAddress, paramInt2);
        localSSLSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return localSSLSocket;
    }

    public final Socket createSocket(InetAddress paramInetAddress, int paramInt)
            throws IOException
    {
        SSLSocket localSSLSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(paramInetAddress, paramInt);
        localSSLSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return localSSLSocket;
    }

    public final Socket createSocket(InetAddress paramInetAddress1, int paramInt1, InetAddress paramInetAddress2, int paramInt2)
            throws IOException
    {
        SSLSocket localSSLSocket = (SSLSocket)sslContext.getSocketFactory().createSocket(paramInetAddress1, paramInt1, paramInetAddress2, paramInt2);
        localSSLSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        return localSSLSocket;
    }
}
