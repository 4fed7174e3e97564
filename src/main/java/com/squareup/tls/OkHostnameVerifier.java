/*
 * Checks that a TLS peer certificate belongs to a host name or IP literal. The first peer
 * certificate of a session goes to verifyCertificate, which uses a regex to decide whether the
 * host is an IP address. IP hosts must equal an iPAddress subject alternative name. Names are
 * matched, allowing single-label wildcards, against dNSName entries, and against the subject
 * common name only when the certificate has no dNSName at all. The class keeps no mutable state,
 * so the one shared instance can serve any caller.
 */
package com.squareup.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * A HostnameVerifier that matches the host against the certificate's subject
 * alternative names, falling back to the subject's common name.
 */
public final class OkHostnameVerifier implements HostnameVerifier {
    public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

    private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(
            "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    /**
     * GeneralName tag numbers, found in the first element of each entry from
     * getSubjectAlternativeNames: 2 for dNSName and 7 for iPAddress.
     */
    private static final int ALT_DNS_NAME = 2;
    private static final int ALT_IPA_NAME = 7;

    private OkHostnameVerifier() {
    }

    @Override public boolean verify(String host, SSLSession session) {
        try {
            // An SSLException, such as an unverified peer, makes verification fail rather than
            // propagate. Only the peer's own first certificate is checked.
            Certificate[] certificates = session.getPeerCertificates();
            return verifyCertificate(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verifyCertificate(String host, X509Certificate certificate) {
        return isIpAddress(host)
                ? matchIpAddress(host, certificate)
                : matchDnsName(host, certificate);
    }

    static boolean isIpAddress(String host) {
        return IP_ADDRESS_PATTERN.matcher(host).matches();
    }

    private boolean matchIpAddress(String ipAddress, X509Certificate certificate) {
        List<String> altNames = getSubjectAltNamesOfType(certificate, ALT_IPA_NAME);

        for (int i = 0, size = altNames.size(); i < size; i++) {
            String altName = altNames.get(i);
            // Compared as text without parsing, ignoring case so hex digits in IPv6 literals may
            // differ in case.
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }

        return false;
    }

    private boolean matchDnsName(String name, X509Certificate certificate) {
        boolean foundDNSSubjectAlt = false;

        // Locale.US keeps lowercasing independent of the device locale, and matchHostPattern
        // expects a lowercase host.
        String nameLowerCase = name.toLowerCase(Locale.US);

        List<String> altNames = getSubjectAltNamesOfType(certificate, ALT_DNS_NAME);
        for (int i = 0, size = altNames.size(); i < size; i++) {
            String altName = altNames.get(i);
            if (matchHostPattern(nameLowerCase, altName)) {
                return true;
            }
            // Reached only after a dNSName failed to match, so any dNSName entry disables the
            // common-name fallback.
            foundDNSSubjectAlt = true;
        }

        // Fall back to matching commonName only if no altNames are found.
        if (!foundDNSSubjectAlt) {
            X500Principal principal = certificate.getSubjectX500Principal();
            String commonName = new DistinguishedNameParser(principal).findAttributeValue("cn");
            if (commonName != null) {
                return matchHostPattern(nameLowerCase, commonName);
            }
        }

        return false;
    }

    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> altIpaNames = getSubjectAltNamesOfType(certificate, ALT_IPA_NAME);
        List<String> altDnsNames = getSubjectAltNamesOfType(certificate, ALT_DNS_NAME);
        List<String> names = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
        names.addAll(altIpaNames);
        names.addAll(altDnsNames);
        return names;
    }

    private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<String>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                // Parsing failures also yield an empty list, so an unreadable extension fails IP
                // hosts and sends DNS hosts to the common name.
                return Collections.emptyList();
            }
            for (Object subjectAltName : subjectAltNames) {
                List<?> entry = (List<?>) subjectAltName;
                // Each entry is a type tag followed by the value; null or short entries are
                // skipped.
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null) {
                    continue;
                }
                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns true if {@code hostName} matches the domain name constraint
     * provided by {@code hostNameConstraint}.
     *
     * @return true iff hostName matches hostNameConstraint
     * @param hostName must be lowercase (see String.toLowerCase(Locale.US))
     * @param hostNameConstraint must be lowercase
     */
    private boolean matchHostPattern(String hostName, String hostNameConstraint) {
        if (hostName == null
                || hostName.length() == 0
                || hostName.startsWith(".")
                || hostName.endsWith("..")
                || hostNameConstraint == null
                || hostNameConstraint.length() == 0
                || hostNameConstraint.startsWith(".")
                || hostNameConstraint.endsWith("..")){
            return false;
        }

        // The trailing dot on both sides makes "example.com" and "example.com." compare equal.
        if (!hostName.endsWith(".")){
            hostName += '.';
        }

        if (!hostNameConstraint.endsWith(".")){
            hostNameConstraint += '.';
        }
        hostNameConstraint = hostNameConstraint.toLowerCase(Locale.US);

        if (!hostNameConstraint.contains("*")) {
            return hostName.equals(hostNameConstraint);
        }

        // Only a leading "*." with no other asterisk is allowed. A host shorter than the pattern
        // cannot match, and a bare "*." is refused.
        if (!hostNameConstraint.startsWith("*.")
                || hostNameConstraint.indexOf('*', 1) != -1
                || hostName.length() < hostNameConstraint.length()
                || "*.".equals(hostNameConstraint)) {
            return false;
        }

        String suffix = hostNameConstraint.substring(1);
        if (!hostName.endsWith(suffix)) {
            return false;
        }

        // The wildcard stands for a single label only, so no dot may precede the matched suffix.
        int suffixStartIndexInHostName = hostName.length() - suffix.length();
        if (suffixStartIndexInHostName > 0
                && hostName.lastIndexOf('.', suffixStartIndexInHostName - 1) != -1) {
            return false;
        }

        return true;
    }
}
