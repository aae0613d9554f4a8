package app.instant;

/**
 * Every constructor and method throws, so this class only satisfies types at compile time.
 */
public final class SniHostName extends SniServerName {
  /**
   * Stub; always throws {@link UnsupportedOperationException}.
   */
  public SniHostName(String encoded) {
    throw new UnsupportedOperationException("Stub!");
  }

  /**
   * Stub; always throws {@link UnsupportedOperationException}.
   */
  public String getHostName() {
    throw new UnsupportedOperationException("Stub!");
  }
}
