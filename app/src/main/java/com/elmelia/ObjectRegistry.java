/*
 * Synchronized map from a class to one instance of it, serving as a small object registry.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.newHashMap;

import java.util.Map;

public class ObjectRegistry {
    private Map<Class<?>, Object> registry = newHashMap();

    public synchronized <T> T get(Class<T> c) {
        return (T) registry.get(c);
    }

    /**
     * Keys by the runtime class, so a lookup by an interface or superclass finds nothing unless
     * registerAs chose that key. A second registration replaces the first.
     */
    public synchronized void registerInstance(Object obj) {
        Class<?> c = obj.getClass();
        registry.put(c, obj);
    }

    public synchronized <T> void registerAs(T obj, Class<T> c) {
        registry.put(c, obj);
    }

}
