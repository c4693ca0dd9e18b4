package com.evnotra.nurseforshulan.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * JavaBean 属性复制
 */
public class BeanUtil {

	/**
	 * Copies every property that source can read (public getX/isX) and target can write (public
	 * setX taking the getter's type) from source to target. The copy is shallow.
	 */
	public static void copyProperties(Object source, Object target)
			throws IllegalAccessException, InvocationTargetException {
		for (Method getter : source.getClass().getMethods()) {
			if (Modifier.isStatic(getter.getModifiers()) || getter.getParameterTypes().length != 0
					|| getter.getDeclaringClass() == Object.class) {
				continue;
			}
			String name = getter.getName();
			String property;
			if (name.startsWith("get") && name.length() > 3) {
				property = name.substring(3);
			} else if (name.startsWith("is") && name.length() > 2
					&& (getter.getReturnType() == boolean.class || getter.getReturnType() == Boolean.class)) {
				property = name.substring(2);
			} else {
				continue;
			}
			Method setter;
			try {
				setter = target.getClass().getMethod("set" + property, getter.getReturnType());
			} catch (NoSuchMethodException e) {
				continue;
			}
			if (Modifier.isStatic(setter.getModifiers())) {
				continue;
			}
			setter.invoke(target, getter.invoke(source));
		}
	}
}
