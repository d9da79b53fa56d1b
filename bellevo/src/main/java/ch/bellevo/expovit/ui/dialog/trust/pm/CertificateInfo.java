/*
 * Immutable summary of an X509 certificate for display. It holds the parsed subject and issuer
 * names, the validity dates, the serial number in hex, colon-separated SHA-256 and SHA-1
 * fingerprints of the encoded certificate, and expiry flags computed when the record is created.
 */
package ch.bellevo.expovit.ui.dialog.trust.pm;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public record CertificateInfo(
        ParsedPrincipal subject,
        ParsedPrincipal issuer,
        Date validFrom,
        Date validUntil,
        String serialNumber,
        String sha256Fingerprint,
        String sha1Fingerprint,
        boolean isExpired,
        boolean isNotYetValid
) {

    public record ParsedPrincipal(String commonName, String organisation, String country) {

        private static final String CN = "CN=";
        private static final String O = "O=";
        private static final String C = "C=";

        /**
         * Splits on commas and trims each part, then keeps the text after a case-sensitive CN=, O=
         * or C= prefix. Fields that are missing stay "-", and if a key repeats, its last
         * occurrence wins. For example, "CN=Example,O=Org,C=CH" gives (Example, Org, CH), and
         * "OU=Unit" matches none of the prefixes.
         */
        public static ParsedPrincipal parse(String parsed) {
            String commonName = "-";
            String organisation = "-";
            String country = "-";

            List<String> parts = Arrays.stream(parsed.split(",")).map(String::trim).toList();
            for (String part : parts) {
                if (part.startsWith(CN)) {
                    commonName = part.substring(CN.length());
                } else if (part.startsWith(O)) {
                    organisation = part.substring(O.length());
                } else if (part.startsWith(C)) {
                    country = part.substring(C.length());
                }
            }

            return new ParsedPrincipal(commonName, organisation, country);
        }

    }

    /**
     * The two flags compare against the time of this call, so they describe the moment of creation
     * and are not updated later. The serial number is written in uppercase hex, for example 255
     * becomes FF.
     */
    public static CertificateInfo fromCertificate(X509Certificate certificate) {
        return new CertificateInfo(
            ParsedPrincipal.parse(certificate.getSubjectX500Principal().getName()),
            ParsedPrincipal.parse(certificate.getIssuerX500Principal().getName()),
            certificate.getNotBefore(),
            certificate.getNotAfter(),
            certificate.getSerialNumber().toString(16).toUpperCase(),
            getFingerprint(certificate, "SHA-256"),
            getFingerprint(certificate, "SHA-1"),
            certificate.getNotAfter().before(new Date()),
            certificate.getNotBefore().after(new Date())
        );
    }

    /**
     * Hashes the DER encoding and writes each byte as two lowercase hex digits, joined by colons.
     * For example, bytes 0x0A and 0xFF give 0a:ff, and a negative byte still formats as two
     * digits. Any failure, such as an unknown algorithm or an encoding error, becomes an unchecked
     * exception.
     */
    private static String getFingerprint(X509Certificate certificate, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] fingerprint = digest.digest(certificate.getEncoded());

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < fingerprint.length; ++i) {
                builder.append(String.format("%02x", fingerprint[i]));
                if (i < fingerprint.length - 1) {
                    builder.append(":");
                }
            }

            return builder.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
