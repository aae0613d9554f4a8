package app.instant;

import java.util.List;

import javax.net.ssl.SSLSession;

/**
 * An extension of {@link SSLSession} with additional session members.
 */
public abstract class ExtendedSslSession implements SSLSession {

  /**
   * Returns the requested server names; this base implementation returns null.
   */
  public List<SniServerName> getRequestedServerNames() {
    // Callers must handle null unless a subclass overrides this.
    return null;
  }

    /**
     * Obtains local supported signature algorithms.
     */
    public abstract String[] getLocalSupportedSignatureAlgorithms();

    /**
     * Obtains peer supported signature algorithms.
     */
    public abstract String[] getPeerSupportedSignatureAlgorithms();
}
