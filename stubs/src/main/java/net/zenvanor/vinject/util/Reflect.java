// Stand-in for the net.zenvanor.vinject library: reflection helpers of this stand-in (not a vinject API type).
package net.zenvanor.vinject.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Reflect {

    private Reflect() {
    }

    /** Fields of the class and its superclasses (superclass fields first) that carry the annotation. */
    public static List<Field> fields(Class<?> type, Class<? extends Annotation> annotation, boolean statics) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> result = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mods = field.getModifiers();
                if (Modifier.isStatic(mods) != statics || Modifier.isTransient(mods) || field.isSynthetic()) continue;
                if (annotation != null && !field.isAnnotationPresent(annotation)) continue;
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    /** Parameterless methods with the annotation, superclass first; an overridden method is listed once. */
    public static List<Method> methods(Class<?> type, Class<? extends Annotation> annotation) {
        List<Method> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Method> own = new ArrayList<>();
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(annotation) || method.getParameterCount() != 0
                        || Modifier.isStatic(method.getModifiers())) continue;
                boolean isPrivate = Modifier.isPrivate(method.getModifiers());
                if (!isPrivate && !seen.add(method.getName())) continue;
                method.setAccessible(true);
                own.add(method);
            }
            result.addAll(0, own);
        }
        return result;
    }

    public static void invoke(Method method, Object target) {
        try {
            method.invoke(target);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(describe(method) + " failed: " + e.getCause(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(describe(method) + " is not accessible", e);
        }
    }

    public static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructor of " + type.getName() + " failed: " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
    }

    public static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read " + describe(field), e);
        }
    }

    public static void set(Field field, Object target, Object value) {
        if (value == null && field.getType().isPrimitive()) return;
        try {
            field.set(target, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("Cannot set " + describe(field) + " to " + value, e);
        }
    }

    /** True for a field marked with any runtime-visible annotation named Nullable. */
    public static boolean isNullable(Field field) {
        for (Annotation a : field.getAnnotations()) {
            if (a.annotationType().getSimpleName().equals("Nullable")) return true;
        }
        for (Annotation a : field.getAnnotatedType().getAnnotations()) {
            if (a.annotationType().getSimpleName().equals("Nullable")) return true;
        }
        return false;
    }

    public static String describe(Field field) {
        return field.getDeclaringClass().getName() + "." + field.getName();
    }

    public static String describe(Method method) {
        return method.getDeclaringClass().getName() + "." + method.getName() + "()";
    }
}
