package com.common.util.page;

import java.lang.reflect.Field;

/**
 * 反射工具类
 */
public class ReflectUtil {

	/**
	 * Sets the named field of the given type, private or protected, declared on the target's
	 * class or one of its superclasses.
	 */
	public static void setFieldValue(Object target, String name, Class type, Object value)
			throws IllegalAccessException, NoSuchFieldException {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				if (type.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					field.set(target, value);
					return;
				}
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			}
		}
		throw new NoSuchFieldException(name);
	}
}
