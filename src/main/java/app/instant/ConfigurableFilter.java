package app.instant;

/**
 * A filter whose look follows a FilterOptions set.
 */
public interface ConfigurableFilter {

    void setOptions(FilterOptions options);
}
