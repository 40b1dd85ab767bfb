/*
 * Wraps another SSLSocketFactory so that every socket it creates has only TLSv1.1 and TLSv1.2
 * enabled. Each createSocket overload forwards its arguments to the delegate and passes the result
 * through applyTlsProtocols. The cipher-suite queries are answered by the delegate unchanged.
 */
package com.tormelin.reader.glideimageload.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * This is the exact list handed to setEnabledProtocols, so any protocol not named here, older
     * or newer, is disabled on the returned sockets.
     */
    private static final String[] protocols = new String[]{"TLSv1.1", "TLSv1.2"};

    final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory sslSocketFactory) {
        this.delegate = sslSocketFactory;
    }

    /**
     * 给Socket打上TLS补丁
     */
    private Socket applyTlsProtocols(Socket socket) {
        // Sockets that are not SSLSocket instances pass through unchanged. If the platform lacks a
        // listed protocol, setEnabledProtocols throws IllegalArgumentException, and that exception
        // surfaces from createSocket.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(protocols);//在这里设置添加的TLS版本
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The layered overload wraps an already connected socket, and it gets the same protocol
        // restriction as the direct overloads.
        return applyTlsProtocols(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return applyTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws
            IOException {
        return applyTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws
            IOException {
        return applyTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
