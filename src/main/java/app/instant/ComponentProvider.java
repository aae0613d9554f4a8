package app.instant;

/**
 * ComponentManager implements this by building components lazily on first request.
 */
public interface ComponentProvider {
    /**
     * Get the service component corresponding to the given name.
     *
     * @return 返回component接口，通过调用者强制类型转换
     */
    Component2 getComponent(String name);
}
