/*
 * Creates and keeps one RequestHeaderInterceptor per instance in a private field.
 */
package app.instant;

public class HelperHolder {

  private RequestHeaderInterceptor helper = new RequestHeaderInterceptor();

}
