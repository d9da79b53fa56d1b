/*
 * Maps service interfaces to implementation classes and hands out one lazily built instance per
 * interface. Registration checks that the key is an interface, that the value is a class, and that
 * the class implements the interface. getService creates the instance on the first request and
 * caches it, while setService puts a given instance straight into the cache.
 */
package ch.bellevo.expovit.service;

import ch.bellevo.expovit.util.Check;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    private Map<Class<?>, Class<?>> implementations = new HashMap<>();
    private Map<Class<?>, Object> services = new HashMap<>();

    public void change(Class<?> serviceInterface, Class<?> implementation) {
        // Behaves exactly like add: the new class replaces the old mapping, but an instance
        // already cached for the interface stays and is still returned.
        add(serviceInterface, implementation);
    }

    public void add(Class<?> serviceInterface, Class<?> implementation) {
        checkIsInterface(serviceInterface);
        checkIsClass(implementation);
        checkIsAssignable(serviceInterface, implementation);
        implementations.put(serviceInterface, implementation);
    }

    private void checkIsAssignable(Class<?> serviceInterface, Class<?> implementation) {
        Check.assertTrue(serviceInterface.isAssignableFrom(implementation), implementation, "does not implement", serviceInterface);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceInterface) {
        checkIsInterface(serviceInterface);
        Object result = services.get(serviceInterface);
        if (result == null) {
            Class<?> serviceType = implementations.get(serviceInterface);
            Check.assertNotNull(serviceType, "no service registered for interface", serviceInterface);
            try {
                // Needs a no-argument constructor; any failure is passed to Check.fail.
                result = serviceType.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Check.fail(e);
            }
            services.put(serviceInterface, result);
        }
        return (T)result;
    }

    public void setService(Class<?> serviceInterface, Object implementation) {
        // Bypasses the registered class: every later getService for this interface returns this
        // object, even if add was never called.
        checkIsAssignable(serviceInterface, implementation.getClass());
        services.put(serviceInterface, implementation);
    }

    private <T> void checkIsInterface(Class<T> interfaze) {
        Check.assertTrue(interfaze.isInterface(), interfaze.getSimpleName(), "is not an interface");
    }

    private <T> void checkIsClass(Class<T> clazz) {
        Check.assertFalse(clazz.isInterface(), clazz.getSimpleName(), "is not an interface");
    }

}
