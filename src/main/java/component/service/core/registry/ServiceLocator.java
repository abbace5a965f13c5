/*
 * One shared instance maps an interface class to its implementation in a concurrent map, so any
 * thread may register or look up a service.
 */
package component.service.core.registry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of services by their interface.
 */
public final class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public <T> void register(Class<T> type, T service) {
        // Registering a type again replaces the earlier service.
        services.put(type, service);
    }

    /** The registered service, or null. */
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
