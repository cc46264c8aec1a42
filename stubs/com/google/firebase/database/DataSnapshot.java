// Part of the stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a copy of
// one node of the tree as it was when it was read. getValue(Class) fills a bean through its setters.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(name, value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return (T) value;
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            // Only public setters fill the bean here, whereas the real client's mapper also fills
            // public fields.
            for (Method setter : type.getMethods()) {
                String name = setter.getName();
                if (setter.getParameterTypes().length != 1 || !name.startsWith("set") || name.length() <= 3) {
                    continue;
                }
                Object property = ((Map<?, ?>) value).get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                if (property != null) {
                    setter.invoke(bean, convert(property, setter.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            // Failures surface as IllegalArgumentException here, whereas the real client throws
            // DatabaseException.
            throw new IllegalArgumentException("Can't convert " + key + " to " + type.getName(), e);
        }
    }

    private static Object convert(Object property, Class<?> type) {
        if (!(property instanceof Number)) {
            return property;
        }
        Number number = (Number) property;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        return property;
    }
}
