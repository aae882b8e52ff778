// Replacement helper (no class of the real SDK), shared by the in-memory Firestore and Realtime
// Database replacements: turns the app's values into the plain values the stores keep, reads them
// back onto the app's model classes (their public fields) and orders plain values.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClassMapper {

    private ClassMapper() {
    }

    /**
     * A plain copy of value: null, String, Boolean, Long (every whole number), Double, Date,
     * HashMap or ArrayList; a model object becomes a map of its getters (getX/isX, named x) and
     * public fields, as the SDKs write it: a getter wins over a field of the same name, and a
     * subclass's field over a hidden one of its superclass. With serverTime
     * set, a null @ServerTimestamp field takes it.
     */
    public static Object toPlain(Object value, Date serverTime) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Collection) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(toPlain(item, serverTime));
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toPlain(entry.getValue(), serverTime));
            }
            return map;
        }
        try {
            for (Method getter : value.getClass().getMethods()) {
                String name = getterName(getter);
                if (name != null) {
                    map.put(name, toPlain(getter.invoke(value), serverTime));
                }
            }
            for (Field field : fields(value.getClass())) {
                if (map.containsKey(field.getName())) {
                    continue;
                }
                Object fieldValue = field.get(value);
                if (fieldValue == null && serverTime != null && field.isAnnotationPresent(ServerTimestamp.class)) {
                    fieldValue = serverTime;
                }
                map.put(field.getName(), toPlain(fieldValue, serverTime));
            }
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }

    /** The property a public no-argument getX/isX method of a model class gives, or null. */
    private static String getterName(Method method) {
        String name = method.getName();
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
        if (prefix == 0 || name.length() == prefix || method.getParameterCount() != 0
                || method.getReturnType() == void.class || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        char[] chars = name.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** The plain value as type: numbers take the type's width, a map fills a new model object. */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(Object plain, Class<T> type) {
        return (T) convert(plain, type);
    }

    /** The value at a path of keys joined by separator (a regex), or null. */
    public static Object at(Object value, String path, String separator) {
        for (String key : path.split(separator)) {
            if (!key.isEmpty()) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            }
        }
        return value;
    }

    /** Orders plain values: null, false, true, numbers, dates, strings, then the rest. */
    @SuppressWarnings("unchecked")
    public static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean || a instanceof Date || a instanceof String) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }

    private static int rank(Object value) {
        Class<?>[] kinds = {Boolean.class, Number.class, Date.class, String.class};
        for (int i = 0; value != null && i < kinds.length; i++) {
            if (kinds[i].isInstance(value)) {
                return i + 1;
            }
        }
        return value == null ? 0 : kinds.length + 1;
    }

    private static Object convert(Object value, Type type) {
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[]{Object.class};
        Type item = args[args.length - 1];
        if (value == null || cls == Object.class) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (cls == int.class || cls == Integer.class) {
                return number.intValue();
            }
            if (cls == long.class || cls == Long.class) {
                return number.longValue();
            }
            if (cls == double.class || cls == Double.class) {
                return number.doubleValue();
            }
            if (cls == float.class || cls == Float.class) {
                return number.floatValue();
            }
        }
        if (value instanceof List && cls.isAssignableFrom(ArrayList.class)) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(convert(element, item));
            }
            return list;
        }
        if (value instanceof Map && cls.isAssignableFrom(HashMap.class)) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), convert(entry.getValue(), item));
            }
            return map;
        }
        if (value instanceof Map) {
            return fill(cls, (Map<?, ?>) value);
        }
        return cls.isPrimitive() ? value : cls.cast(value);
    }

    private static Object fill(Class<?> cls, Map<?, ?> map) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Field field : fields(cls)) {
                Object value = map.get(field.getName());
                if (value != null) {
                    field.set(object, convert(value, field.getGenericType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't map onto " + cls.getName(), e);
        }
    }

    /** Public instance fields, the class's own before those of its superclasses. */
    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isPublic(modifiers) && (modifiers & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
