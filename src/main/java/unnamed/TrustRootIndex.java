/*
 * Finds the trusted root certificate for a given X.509 certificate.
 */
package unnamed;

import java.security.cert.X509Certificate;

/**
 * 信任根索引
 */
public interface TrustRootIndex
{
    X509Certificate findTrustRoot(X509Certificate cert);
}
