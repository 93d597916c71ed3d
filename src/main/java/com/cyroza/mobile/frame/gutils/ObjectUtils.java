package com.cyroza.mobile.frame.gutils;

import java.lang.reflect.Field;

/**
 * 对象工具
 */
public class ObjectUtils {

    /**
     * The value of the named field, declared in the object's class or a superclass.
     */
    public static Object getFieldValue(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
