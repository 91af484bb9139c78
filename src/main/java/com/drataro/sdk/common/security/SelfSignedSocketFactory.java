/*
 * Builds TLS socket factories: one that trusts a single supplied X.509 certificate, and one that
 * uses the platform's default trust for a given protocol name.
 */
package com.drataro.sdk.common.security;

import com.drataro.sdk.common.util.CLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SelfSignedSocketFactory {

    public static SSLSocketFactory getSSLSocketFactory(ByteArrayInputStream is, String pass
        ) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, KeyManagementException
        {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Reads one certificate from the stream and makes it the only trust anchor, so server
            // chains that do not verify to it are rejected.
            X509Certificate cert = (X509Certificate) cf.generateCertificate(is);

            String alias = cert.getSubjectX500Principal().getName();

            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory keystore, so it holds nothing but this
            // certificate.
            keystore.load(null, null);
            keystore.setCertificateEntry(alias, cert);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(keystore);

            SSLContext ctx = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered during the handshake.
            ctx.init(null, tmf.getTrustManagers(), null);

            return ctx.getSocketFactory();
        }
    
    public static SSLSocketFactory ApiSSLSocketFactory(String SSL_VERSION){
    	SSLContext context = null ;
    	try {
    		context = SSLContext.getInstance(SSL_VERSION);
			// Null managers and random source make the context fall back to the platform defaults.
			context.init(null, null, null);
		} catch (NoSuchAlgorithmException e) {
			CLog.e(e.getMessage());
		} catch (KeyManagementException e) {
			CLog.e(e.getMessage());
		}
    	return context.getSocketFactory();
    }
}
