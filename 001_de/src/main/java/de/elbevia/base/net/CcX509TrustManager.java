/*
 * Checks TLS certificate chains in two stages. First the chain must pass the platform's default
 * X509 trust manager. Then the subject distinguished name of its first certificate must equal,
 * ignoring case, one of the subject strings given to the constructor. Client and server checks run
 * the same steps in the same order. A null or empty chain, or a null subject list, is rejected
 * before the default check runs.
 */
package de.elbevia.base.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import net.brarara.util.GenLog;

public class CcX509TrustManager implements X509TrustManager {
  /**
   * Accepted subject names, compared against X500Principal.toString() of the first certificate.
   * The array is stored as passed, so null makes both checks throw.
   */
  private final String[] allTrustedSubjects;

  public CcX509TrustManager(String[] trustedSubjects) {
    this.allTrustedSubjects = trustedSubjects;
    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
      GenLog.dumpInfoMessage( //
          "CcX509TrustManager: trustedSubjects"//
              + (allTrustedSubjects != null ? allTrustedSubjects.length : "null")); //
      if (allTrustedSubjects != null) {
        for (String subject : allTrustedSubjects) {
          GenLog.dumpInfoMessage("CcX509TrustManager: trustedSubject=" + subject); //
        }
      }
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }

  @Override
  public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
    // Only element 0, the peer's own certificate, is matched against the subject list. A null or
    // empty array leaves cert null, and it fails at the check below.
    X509Certificate cert = x509Certificates != null //
        && x509Certificates.length > 0 //
        ? x509Certificates[0] //
        : null;

    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
      GenLog.dumpDebugMessage( //
          "CcX509TrustManager.checkClientTrusted: cert=" + cert //
              + " authType=" + s);
    }

    if (cert == null || allTrustedSubjects == null) {
      throw new CertificateException("CcX509TrustManager: no certificate or no trusted subjects");
    }
    // Default validation comes first, so a chain the platform does not trust fails with the
    // default manager's exception even when its subject is listed.
    defaultTrustManager().checkClientTrusted(x509Certificates, s);
    X500Principal subject = cert.getSubjectX500Principal();
    GenLog.dumpInfoMessage("CcX509TrustManager.checkClientTrusted: subject=" + subject + //
        " authType=" + s);
    if (subject != null) {
      boolean found = false;
      for (String trustedSubject : allTrustedSubjects) {
        // Example: a subject that prints as CN=host, O=Org matches the entry cn=host, o=org. Only
        // the certificate side is trimmed, not the list entry.
        if (subject.toString().trim().equalsIgnoreCase(trustedSubject)) {
          found = true;
          break;
        }
      }
      if (!found) {
        throw new CertificateException("CcX509TrustManager: unknown X509Certificate: " + cert);
      }
    }
  }

  @Override
  public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
    X509Certificate cert = x509Certificates != null //
        && x509Certificates.length > 0 //
        ? x509Certificates[0] //
        : null;

    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
      GenLog.dumpDebugMessage( //
          "CcX509TrustManager.checkServerTrusted: cert=" + cert //
              + " authType=" + s);
    }

    if (cert == null || allTrustedSubjects == null) {
      throw new CertificateException("CcX509TrustManager: no certificate or no trusted subjects");
    }
    defaultTrustManager().checkServerTrusted(x509Certificates, s);
    X500Principal subject = cert.getSubjectX500Principal();
    GenLog.dumpInfoMessage("CcX509TrustManager.checkServerTrusted: subject=" + subject + //
        " authType=" + s);
    if (subject != null) {
      String subjectValue = subject.toString().trim();
      boolean found = false;
      for (String trustedSubject : allTrustedSubjects) {
        if (subjectValue.equalsIgnoreCase(trustedSubject)) {
          found = true;
          break;
        }
      }
      if (!found) {
        throw new CertificateException("CcX509TrustManager: unknown X509Certificate: " + cert);
      }
    }

  }

  /**
   * Each call builds a new factory. Calling init with a null KeyStore makes it use the platform's
   * default trust store, and the first X509TrustManager among its managers is returned.
   */
  private static X509TrustManager defaultTrustManager() throws CertificateException {
    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore) null);
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          return (X509TrustManager) tm;
        }
      }
    } catch (GeneralSecurityException e) {
      // Lookup and init failures are wrapped so that the check methods surface only
      // CertificateException.
      throw new CertificateException(e);
    }
    throw new CertificateException("CcX509TrustManager: no default X509TrustManager");
  }
}
