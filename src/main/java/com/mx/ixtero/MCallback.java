package com.mx.ixtero;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * 回调用到的反射工具
 */
public class MCallback {

    /**
     * Creates an instance through the constructor (of any visibility) whose parameters take the
     * given arguments; a null argument fits any object parameter.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<?> type, Object... args) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < args.length && fits; i++) {
                fits = args[i] == null ? !parameters[i].isPrimitive() : boxed(parameters[i]).isInstance(args[i]);
            }
            if (fits) {
                try {
                    constructor.setAccessible(true);
                    return (T) constructor.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + type.getName() + " takes these arguments");
    }

    /**
     * Returns the wrapper class for a primitive type, or the type itself otherwise.
     */
    private static Class<?> boxed(Class<?> c) {
        return c.isPrimitive() ? Array.get(Array.newInstance(c, 1), 0).getClass() : c;
    }
}
