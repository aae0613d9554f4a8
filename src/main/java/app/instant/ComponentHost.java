/*
 * Registry contract: components are registered, then looked up by name.
 */
package app.instant;

public interface ComponentHost {
    void register(Component2 component);
    Component2 getComponent(String name);
}
