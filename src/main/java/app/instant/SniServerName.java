/*
 * Placeholder class: its constructor and getType throw UnsupportedOperationException, so it cannot
 * be instantiated.
 */
package app.instant;

public class SniServerName {

  protected SniServerName() {
    throw new UnsupportedOperationException("Stub!");
  }

  /**
   * Stub; always throws {@link UnsupportedOperationException}.
   */
  public final int getType() {
    throw new UnsupportedOperationException("Stub!");
  }
}
