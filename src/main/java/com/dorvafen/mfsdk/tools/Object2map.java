/*
 * Turns an object into a map of its non-static fields (its own first, then its superclasses'),
 * so a response or payload can be signed with Crypto. A null object gives null.
 */
package com.dorvafen.mfsdk.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class Object2map {

    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        if (obj == null) return null;
        Map<String, Object> map = new LinkedHashMap<>();
        Class<?> clazz = obj.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                // A subclass field hides a superclass field of the same name.
                if (map.containsKey(field.getName())) continue;
                field.setAccessible(true);
                map.put(field.getName(), field.get(obj));
            }
            clazz = clazz.getSuperclass();
        }
        return map;
    }
}
