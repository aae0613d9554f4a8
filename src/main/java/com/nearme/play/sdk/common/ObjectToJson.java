/*
 * Turns an object into a flat JSON object by calling the public getter for each field declared on
 * the given class, storing each value as its toString text. A null value leaves its key absent
 * from the result.
 */
package com.nearme.play.sdk.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class ObjectToJson {

    public static JSONObject toJson(Class<?> objClass, Object object) {
        JSONObject jsonObject = new JSONObject();

        if (objClass == null || object == null) {
            return jsonObject;
        }

        Field[] fields = objClass.getDeclaredFields();

        for (Field field : fields) {
            String fieldName = field.getName();
            // The getter name capitalises the field's first letter, so field userName maps to
            // getUserName. A primitive boolean field falls back to isUserName.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getMethodName = "get" + firstLetter + fieldName.substring(1);

            try {
                Method getMethod;
                try {
                    getMethod = objClass.getMethod(getMethodName);
                } catch (NoSuchMethodException e) {
                    if (field.getType() != boolean.class) {
                        throw e;
                    }
                    getMethod = objClass.getMethod("is" + firstLetter + fieldName.substring(1));
                }
                Object value = getMethod.invoke(object);
                String valuStr = null;
                if (value != null) {
                    valuStr = value.toString();
                }
                jsonObject.put(fieldName, valuStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

}
