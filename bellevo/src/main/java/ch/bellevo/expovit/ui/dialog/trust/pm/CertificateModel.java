/*
 * Pairs a certificate with its parsed CertificateInfo. toString returns the subject common name,
 * or "-" when it is absent, and that is the text a default list renderer shows.
 */
package ch.bellevo.expovit.ui.dialog.trust.pm;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;

public record CertificateModel(CertificateInfo info, X509Certificate certificate) {

    public static CertificateModel fromCertificate(X509Certificate certificate) {
        CertificateInfo info = CertificateInfo.fromCertificate(certificate);
        return new CertificateModel(info, certificate);
    }

    @Override
    public @NotNull String toString() {
        return this.info.subject().commonName();
    }

}
