/*
 * Turns reflection objects into the slash-separated class names and method descriptors used by the
 * JVM and JNI. getDesc(Method) wraps the parameter descriptors in parentheses and appends the
 * return descriptor. The private getDesc(Class) maps each primitive to one letter, recurses into
 * array component types and writes other classes as L…; forms. For example, a method taking int
 * and String[] and returning void yields (I[Ljava/lang/String;)V.
 */
package top.drararen.jnihook;

import java.lang.reflect.Method;

public class MethodUtils {

    public static String getDeclaringClass(Method method) {
        // getName gives the binary name, so java.lang.String becomes java/lang/String and a nested
        // class keeps its $ separator.
        return method.getDeclaringClass().getName().replace(".", "/");
    }

    public static String getMethodName(Method method) {
        return method.getName();
    }

    public static String getDesc(Method method) {
        StringBuffer tmpsb = new StringBuffer();
        tmpsb.append("(");
        Class<?>[] types = method.getParameterTypes();
        for (int index = 0; index < types.length; index++) {
            tmpsb.append(getDesc(types[index]));
        }
        tmpsb.append(")");

        // void.class counts as primitive, so a void method's descriptor ends in V.
        tmpsb.append(getDesc(method.getReturnType()));
        return tmpsb.toString();
    }

    private static String getDesc(Class<?> type) {
        if (type.isPrimitive()) {
            return getPrimitiveLetter(type);
        } else if (type.isArray()) {
            Class<?> clazz = type.getComponentType();
            // The recursion adds one [ per dimension, so int[][] gives [[I.
            return "[" + getDesc(clazz);
        } else {
            String letter = getType(type);
            return "L" + letter + ";";
        }
    }

    private static String getPrimitiveLetter(Class<?> type) {
        if (Integer.TYPE.equals(type)) {
            return "I";
        } else if (Void.TYPE.equals(type)) {
            return "V";
        } else if (Boolean.TYPE.equals(type)) {
            return "Z";
        } else if (Character.TYPE.equals(type)) {
            return "C";
        } else if (Byte.TYPE.equals(type)) {
            return "B";
        } else if (Short.TYPE.equals(type)) {
            return "S";
        } else if (Float.TYPE.equals(type)) {
            return "F";
        } else if (Long.TYPE.equals(type)) {
            return "J";
        } else if (Double.TYPE.equals(type)) {
            return "D";
        }
        throw new IllegalStateException("Type: " + type.getCanonicalName() + " is not a primitive type");
    }

    private static String getType(Class<?> type) {
        if (type.isArray()) {
            Class<?> clazz = type.getComponentType();
            return "[" + getDesc(clazz);
        } else if (!type.isPrimitive()) {
            // The regex dot is escaped, so only literal dots are replaced.
            return type.getName().replaceAll("\\.", "/");
        } else {
            return getPrimitiveLetter(type);
        }
    }
}
