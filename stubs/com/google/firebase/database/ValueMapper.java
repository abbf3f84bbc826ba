// Part of the Realtime Database stand-in: maps objects to and from the in-process tree (maps,
// strings, Long numbers, booleans) through public getters and setters, leaving out those marked
// @Exclude.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts objects to and from the in-process tree: toTree walks maps and public get-methods into
 * nested maps of strings, longs and booleans, dropping null values and empty maps, and fromTree
 * fills a bean's set-methods back from such maps.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    static Object copy(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet())
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        return copy;
    }

    static Object fromJson(Object json) {
        if (json instanceof Integer || json instanceof Long)
            return ((Number) json).longValue();
        if (!(json instanceof JSONObject))
            return json == JSONObject.NULL ? null : json;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = fromJson(((JSONObject) json).opt(key));
            if (value != null)
                map.put(key, value);
        }
        return map.isEmpty() ? null : map;
    }

    /** The object in tree form; ServerValue.TIMESTAMP becomes now, an empty map null. */
    static Object toTree(Object object, long now) {
        if (object == null || object instanceof String || object instanceof Boolean)
            return object;
        // Every number becomes a long, so 2.5 is stored as 2, whereas the real database keeps
        // fractional numbers as doubles.
        if (object instanceof Number)
            return ((Number) object).longValue();
        if (ServerValue.TIMESTAMP.equals(object))
            return now;
        Map<String, Object> map = new HashMap<>();
        try {
            if (object instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet())
                    putSet(map, String.valueOf(entry.getKey()), toTree(entry.getValue(), now));
            } else {
                for (Method method : object.getClass().getMethods()) {
                    // Only get-prefixed methods count here, whereas the real mapper also reads
                    // public fields and is-prefixed boolean getters.
                    String name = property(method, "get", 0);
                    if (name != null && !name.equals("class"))
                        putSet(map, name, toTree(method.invoke(object), now));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot store " + object.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    /** The node as an object of the given type (a bean needs a no-argument constructor). */
    static Object fromTree(Object node, Type type) {
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (node == null)
            return null;
        if (c == int.class || c == Integer.class)
            return ((Number) node).intValue();
        if (c == long.class || c == Long.class)
            return ((Number) node).longValue();
        if (!(node instanceof Map) || c == Object.class)
            return copy(node);
        Map<?, ?> map = (Map<?, ?>) node;
        try {
            if (Map.class.isAssignableFrom(c)) {
                Type valueType = type instanceof ParameterizedType
                        ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<?, ?> entry : map.entrySet())
                    out.put((String) entry.getKey(), fromTree(entry.getValue(), valueType));
                return out;
            }
            Object bean = c.getConstructor().newInstance();
            for (Method method : c.getMethods()) {
                String name = property(method, "set", 1);
                if (name != null && map.containsKey(name))
                    method.invoke(bean, fromTree(map.get(name), method.getGenericParameterTypes()[0]));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + c.getName(), e);
        }
    }

    /** "getTitle" with prefix "get" and no parameters gives "title"; a method of another form null. */
    private static String property(Method method, String prefix, int parameters) {
        String name = method.getName();
        if (!name.startsWith(prefix) || name.length() == prefix.length()
                || method.getParameterTypes().length != parameters || !mapped(method))
            return null;
        return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
    }

    private static boolean mapped(Method method) {
        return !Modifier.isStatic(method.getModifiers()) && !method.isAnnotationPresent(Exclude.class);
    }

    private static void putSet(Map<String, Object> map, String key, Object value) {
        if (value != null)
            map.put(key, value);
    }
}
