/*
 * Writes a named field on an object by reflection, searching the object's class and then its
 * superclasses, and opening access first when the field or its declaring class is not public.
 */
package app.instant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldAccessor{
	
	private FieldAccessor()
    {
		
    }
	public static void setField(Object obj,String fieldName,Object value){
		Field field = findField(obj, fieldName);
		if (field == null){
			throw new IllegalArgumentException(
					"Could not find field [" + fieldName + "] on target [" + obj + "]");
		}
		makeAccessible(field);
		try {
			field.set(obj, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}
	protected static Field findField(Object obj,String fieldName){
		return findFieldInClass(obj.getClass(),fieldName);
	}
	protected static Field findFieldInClass(Class<?> clazz,String fieldName){
		// The walk stops at Object, whose own fields are never searched, and returns null, which
		// setField turns into an IllegalArgumentException.
		while (clazz != Object.class){
			try{
				return clazz.getDeclaredField(fieldName);
			}
			catch (NoSuchFieldException ex){
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}
	protected static void makeAccessible(Field field){

		if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
	}

}
