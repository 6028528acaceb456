/*
 * Reflection helpers that find the element class of a generic List or Map field and gather a
 * class's fields together with those of all its superclasses. getElementClass picks which type
 * argument to read and hands it to getTypeArgument, which returns a plain class directly or loads
 * one from the argument's text. getAllFields recurses up the superclass chain and drops fields
 * whose names contain a marker string.
 */
package com.huawei.updatesdk.stringpool;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.support.log.ErrorLogger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FieldUtils {
    private static final String TAG = "";

    public static Class getElementClass(Field field) {
        Class ret = null;
        int typeIndex = 0;
        // Maps use their second type argument, the value type, so Map<String, Foo> yields Foo;
        // lists use the first; any other field type returns null.
        if (Map.class.isAssignableFrom(field.getType())) {
            typeIndex = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            typeIndex = 0;
        } else {
            return ret;
        }
        ret = getTypeArgument(field, typeIndex);
        return ret;
    }

    private static Class getTypeArgument(Field field, int index) {
        Type genericType = field.getGenericType();
        // A raw List or Map field has no type arguments and falls through to null.
        if (genericType instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) genericType;
            Type[] typeArguments = ptype.getActualTypeArguments();
            if (typeArguments != null && typeArguments.length > index) {
                try {
                    if (typeArguments[index] instanceof Class) {
                        return (Class) typeArguments[index];
                    }
                    // An argument that is not a plain class, such as a nested parameterized type,
                    // is loaded by name from the part of its text between two markers; a missing
                    // start marker begins at index 0 and a missing end marker runs to the end of
                    // the text.
                    String typeName = typeArguments[index].toString();
                    int start = typeName.indexOf(StringDecryptor._se_v1("").intern());
                    int beginIndex = start < 0 ? 0 : start;
                    int end = typeName.indexOf(StringDecryptor._se_v1("").intern());
                    return Class.forName(typeName.substring(beginIndex, end < 0 ? typeName.length() : end));
                } catch (ClassNotFoundException e) {
                    ErrorLogger.logError(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
                    return null;
                }
            }

        }
        return null;
    }

    public static Field[] getAllFields(Class clazz) {
        Field[] superClassFields = null;
        // Recursion ends at a class with no superclass, and superclass fields are copied first, so
        // ancestors' fields come before the class's own.
        if (clazz.getSuperclass() != null) {
            superClassFields = getAllFields(clazz.getSuperclass());
        }
        Field[] classFields = clazz.getDeclaredFields();
        Field[] allClassFields = classFields;
        if (superClassFields != null && superClassFields.length > 0) {
            allClassFields = new Field[classFields.length + superClassFields.length];
            System.arraycopy(superClassFields, 0, allClassFields, 0, superClassFields.length);
            System.arraycopy(classFields, 0, allClassFields, superClassFields.length, classFields.length);
        }
        List<Field> retFields = new ArrayList<>();
        for (Field field : allClassFields) {
            if (field.getName().indexOf(StringDecryptor._se_v1("").intern()) < 0) {
                retFields.add(field);
            }
        }
        // A new array is built only when filtering removed a field; otherwise the combined array
        // is returned as it is.
        if (retFields.size() != allClassFields.length) {
            allClassFields = new Field[retFields.size()];
            retFields.toArray(allClassFields);
        }
        return allClassFields;
    }
}
