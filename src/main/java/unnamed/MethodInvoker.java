/*
 * Calls a public method, given by name, parameter types and an optional return type, looking it up
 * on the target's runtime class on every call. When no matching method exists, invokeIfPresent and
 * invokeUnchecked yield null, while invokeRequired and invokeRequiredUnchecked throw
 * AssertionError. The unchecked forms rethrow a RuntimeException from the invoked method and wrap
 * any other exception in AssertionError. isSupported runs the same lookup without calling
 * anything.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodInvoker<T> {
    private final String methodName;
    private final Class<?>[] parameterTypes;
    private final Class<?> returnType;

    MethodInvoker(Class<?> returnType, String methodName, Class<?> ... parameterTypes) {
        this.returnType = returnType;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * If the method returned no value this return null, including when there is no method
     */
    public Object invokeIfPresent(T target, Object... args) throws InvocationTargetException {
        // A null target throws NullPointerException here, before any lookup.
        Method method = findMethod(target.getClass());
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            // Null is returned alike for a void method, a missing method and an access failure, so
            // the result cannot tell these apart.
            return null;
        }
    }

    public boolean isSupported(T target) {
        return findMethod(target.getClass()) != null;
    }

    public Object invokeRequired(T target, Object... args) throws InvocationTargetException {
        Method method = findMethod(target.getClass());
        if (method == null) {
            throw new AssertionError("Method " + methodName + " not supported for object " +
                    target);
        } else {
            try {
                return method.invoke(target, args);
            } catch (IllegalAccessException e) {
                AssertionError ae = new AssertionError("Unexpectedly could not call: " + method);
                ae.initCause(e);
                throw ae;
            }
        }
    }

    /**
     * Unchecked variant of {@link #invokeIfPresent(Object, Object[])}.
     */
    public Object invokeUnchecked(T target, Object... args) {
        try {
            return invokeIfPresent(target, args);
        } catch (InvocationTargetException e) {
            // The invoked method's own exception is taken out of the wrapper: unchecked ones are
            // rethrown as they are, and checked ones become the cause of an AssertionError.
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw (RuntimeException) targetException;
            } else {
                AssertionError ae = new AssertionError("Unexpected exception");
                ae.initCause(targetException);
                throw ae;
            }
        }
    }

    /**
     * Unchecked variant of {@link #invokeRequired(Object, Object[])}.
     */
    public Object invokeRequiredUnchecked(T target, Object... args) {
        try {
            return invokeRequired(target, args);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw (RuntimeException) targetException;
            } else {
                AssertionError ae = new AssertionError("Unexpected exception");
                ae.initCause(targetException);
                throw ae;
            }
        }
    }

    private Method findMethod(Class<?> cls) {
        Method method = null;

        // A null name matches nothing, so every path treats the method as absent.
        if (methodName != null) {
            method = lookupPublicMethod(cls, methodName, parameterTypes);
            if (method != null && returnType != null) {
                // With returnType Object a method returning String is accepted; with returnType
                // String a method returning Object is rejected. A null returnType accepts any
                // return type.
                if (!returnType.isAssignableFrom(method.getReturnType())) {
                    method = null;
                }
            }
        }
        return method;
    }

    private static Method lookupPublicMethod(Class<?> cls, String methodName,
                                             Class<?> ... parameterTypes) {
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, and matches the
            // parameter types exactly.
            method = cls.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
        return (method.getModifiers() & Modifier.PUBLIC) != 0 ? method : null;
    }
}
