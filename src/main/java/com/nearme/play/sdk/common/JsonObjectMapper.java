/*
 * Fills a Java object from JSON by reflection. It creates an instance of the target class, then
 * converts each declared field whose name is a key in the JSON object according to the field's
 * type, recursing into nested objects and lists. Non-static inner classes are built with the
 * enclosing instance passed down from the parent. A conversion error on one field leaves that
 * field as it was and moves on; stack traces print only when debugLog is true.
 */
package com.nearme.play.sdk.common;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic json data to java class mapping
 */
public class JsonObjectMapper {

    private static boolean debugLog;

    /**
     * Returns null when the text does not parse as a JSON object.
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return mapObject(jsonObject, clz, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    private static <T, V> T mapObject(JSONObject jsonObject, Class<T> clz, V parentThis) {
        //反射构造对象
        T instance = null;
        try {
            // The no-argument constructor is used unless a parent is given and the class is a
            // non-static member class. In that case the first declared constructor is used, and it
            // must accept the parent as its only argument.
            if (parentThis == null || !clz.isMemberClass() || Modifier.isStatic(clz.getModifiers())) {
                instance = clz.newInstance();
            } else {
                Constructor<?>[] cs = clz.getDeclaredConstructors();
                Constructor<?> constructor = cs[0];
                constructor.setAccessible(true);
                instance = (T) constructor.newInstance(parentThis);
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            Log.e(JsonObjectMapper.class.getSimpleName(), clz.toString() + " should provide a default constructor (a public constructor with no arguments)");
        } catch (Exception e) {
            Log.e(JsonObjectMapper.class.getSimpleName(), "cannot create instance of " + clz.toString(), e);
            return null;
        }
        //属性赋值
        Field[] fields = clz.getDeclaredFields();
        // Only fields declared on the class itself are read, not inherited ones; setAccessible
        // lets private fields be written.
        for (Field field : fields) {
            field.setAccessible(true);
            Class<?> fieldType = field.getType();
            String name = field.getName();
            // A key missing from the JSON leaves the field at its initial value.
            if (!jsonObject.has(name)) {
                continue;
            }

            String typeName = fieldType.getName();
            if (typeName.equals(String.class.getName())) { //String 类型特殊处理
                try {
                    String subVal = jsonObject.getString(name);
                    // Both JSON null, which getString returns as the text null, and the literal
                    // string null are stored as an empty string. If the read itself fails, the
                    // field is set to empty as well.
                    if (subVal != null && subVal.equals("null")) {
                        subVal = "";
                    }
                    field.set(instance, subVal);
                } catch (Exception e) {
                    if (debugLog) {
                        e.printStackTrace();
                    }
                    try {
                        field.set(instance, "");
                    } catch (Exception e2) {
                        if (debugLog) {
                            e2.printStackTrace();
                        }
                    }
                }
            } else if (typeName.equals("int") || typeName.equals(Integer.class.getName())) {
                try {
                    field.set(instance, jsonObject.getInt(name));
                } catch (Exception e) {
                    if (debugLog) {
                        e.printStackTrace();
                    }
                }
            } else if (typeName.equals("boolean") || typeName.equals(Boolean.class.getName())) {
                try {
                    field.set(instance, jsonObject.getBoolean(name));
                } catch (Exception e) {
                    if (debugLog) {
                        e.printStackTrace();
                    }
                }
            } else if (typeName.equals("float") || typeName.equals(Float.class.getName())) {
                try {
                    // Floats are read through their string form and Float.valueOf, so both the
                    // number 1.5 and the string 1.5 parse.
                    field.set(instance, Float.valueOf(jsonObject.getString(name)));
                } catch (Exception e) {
                    if (debugLog) {
                        e.printStackTrace();
                    }
                }
            } else if (typeName.equals("double") || typeName.equals(Double.class.getName())) {
                try {
                    field.set(instance, jsonObject.getDouble(name));
                } catch (Exception e) {
                    if (debugLog) {
                        e.printStackTrace();
                    }
                }
            } else if (typeName.equals("long") || typeName.equals(Long.class.getName())) {
                try {
                    field.set(instance, jsonObject.getLong(name));
                } catch (Exception e) {
                    if (debugLog) {
                        e.printStackTrace();
                    }
                }
            } else if (typeName.equals(List.class.getName()) || typeName.equals(ArrayList.class.getName())) {
                try {
                    Object subVal = jsonObject.get(name);
                    // The element class is cut from the generic type text: for a field of type
                    // List<com.x.Item>, the text java.util.List<com.x.Item> becomes com.x.Item. A
                    // raw list gives a name Class.forName cannot load, so that field is skipped.
                    String itemClassName = field.getGenericType().toString().replace("<", "").replace(fieldType.getName(), "").replace(">", "");
                    Class<?> clazz = Class.forName(itemClassName);
                    // Values that are not arrays are ignored for list fields.
                    if (subVal instanceof JSONArray) {
                        field.set(instance, mapArray((JSONArray) subVal, clazz, instance));
                    }
                } catch (Exception e) {
                    if (debugLog) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Any other type is treated as a nested object class and mapped recursively with
                // this instance as parent, so non-static inner classes get their outer object.
                // Values that are not JSON objects are ignored.
                try {
                    Object subVal = jsonObject.get(name);
                    Class<?> clazz = Class.forName(typeName);
                    if (subVal instanceof JSONObject) {
                        field.set(instance, mapObject((JSONObject) subVal, clazz, instance));
                    }
                } catch (Exception e) {
                    if (debugLog) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    private static <T, V> ArrayList<T> mapArray(JSONArray jsonArray, Class<T> clazz, V parentThis) {
        // Elements that are JSON objects are mapped to clazz; all others are added as the JSON
        // library holds them, with an unchecked cast. An error stops the loop and returns the
        // elements gathered so far.
        ArrayList<T> arrayList = new ArrayList<>(jsonArray.length());
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object subVal = jsonArray.get(i);
                if (subVal instanceof JSONObject) {
                    arrayList.add(mapObject(jsonArray.getJSONObject(i), clazz, parentThis));
                } else {
                    arrayList.add((T) (jsonArray.get(i)));
                }
            }
        } catch (Exception e) {
            if (debugLog) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }


}
