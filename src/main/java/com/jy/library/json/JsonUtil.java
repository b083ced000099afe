/*
 * Fills beans from org.json values by reflection, with parserJson and invokeList as the entry
 * points. Both pass each value through convert, which picks a conversion by target class. Strings,
 * numbers and booleans are coerced, enums are looked up by name, arrays become collections, and
 * objects become nested beans via toBean or LinkedHashMap/ArrayList trees via plain. A value that
 * cannot be converted becomes null.
 */
package com.jy.library.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用反射把 JSON 填进 bean：JSON 的键对应同名字段（任意可见性，含父类字段，static/transient 除外）。
 * <ul>
 * <li>数字、字符串按字段类型转换（"12" 可填 int，12 可填 String）；</li>
 * <li>枚举按名字（Enum.valueOf）；</li>
 * <li>JSON 对象填入字段类型的新对象；字段为 String 时填入该对象的 JSON 文本；</li>
 * <li>JSON 数组填入 List/Set 字段，元素类型取自字段的泛型参数；</li>
 * <li>Object、Map 字段得到普通的 Map/List/数值；类型对不上的值跳过，字段保持原值。</li>
 * </ul>
 */
public class JsonUtil {

	/** 把 JSON 对象文本解析为 clz 的实例；json 不是 JSON 对象时抛 IllegalArgumentException */
	public Object parserJson(String json, Class<?> clz) {
		try {
			return toBean(new JSONObject(json), clz);
		} catch (JSONException e) {
			throw new IllegalArgumentException("not a JSON object: " + json, e);
		}
	}

	/** 把 JSON 数组解析为 type 所说的集合（List 得 ArrayList），元素为 type 的元素类型 */
	public Object invokeList(JsonParameterType type, JSONArray array) {
		Collection<Object> list = newCollection(type.getContainerClass());
		for (int i = 0; i < array.length(); i++) {
			// Elements are converted with no generic type, so an element class such as List
			// receives its items as plain values.
			list.add(convert(array.opt(i), type.getElementClass(), null));
		}
		return list;
	}

	// ------------------------------------------------------------------ 内部

	private Object toBean(JSONObject obj, Class<?> clz) {
		// The class needs a no-argument constructor of any visibility; without one, newInstance
		// throws IllegalArgumentException.
		Object bean = newInstance(clz);
		// Walks from clz up through its superclasses, stopping before Object, so inherited fields
		// are filled too.
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// A missing key leaves the field at whatever the constructor set. Synthetic
				// fields, such as an inner class's reference to its outer instance, are skipped.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| !obj.has(f.getName())) {
					continue;
				}
				Object value = convert(obj.opt(f.getName()), f.getType(), f.getGenericType());
				// Field.set refuses null for a primitive, so with {"age":null} or {"age":"abc"} an
				// int field named age keeps its previous value.
				if (value == null && f.getType().isPrimitive()) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(bean, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return bean;
	}

	/** 把 JSON 值转换为 type；转不了时返回 null */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object convert(Object value, Class<?> type, Type genericType) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			// Any value fits a String field: 12 becomes "12", and a nested object becomes its JSON
			// text.
			return value.toString();
		}
		if (type == Object.class) {
			return plain(value);
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
				|| type == Character.class) {
			return convertSimple(value, type);
		}
		if (type.isEnum()) {
			try {
				return Enum.valueOf((Class<? extends Enum>) type, value.toString());
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		if (Collection.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONArray)) {
				return null;
			}
			JSONArray array = (JSONArray) value;
			Class<?> elementClass = Object.class;
			Type elementType = null;
			if (genericType instanceof ParameterizedType) {
				// The element type comes from the field's type argument: List<Item> gives Item,
				// and a raw List gives Object and therefore plain values.
				elementType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
				elementClass = rawClass(elementType);
			}
			Collection<Object> list = newCollection(type);
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.opt(i), elementClass, elementType));
			}
			return list;
		}
		if (Map.class.isAssignableFrom(type)) {
			// A Map field receives a LinkedHashMap of plain values, whatever its declared type
			// arguments are.
			return value instanceof JSONObject ? plain(value) : null;
		}
		if (type.isInstance(value)) {
			return value;
		}
		if (value instanceof JSONObject) {
			return toBean((JSONObject) value, type);
		}
		return null;
	}

	/** 数字、布尔、字符的转换 */
	private static Object convertSimple(Object value, Class<?> type) {
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				return ((Number) value).intValue() != 0;
			}
			String s = value.toString().trim();
			// A string counts as true only for "true" in any case or for "1", so "yes" gives
			// false, not null. A number is true when its int value is non-zero.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		if (type == char.class || type == Character.class) {
			String s = value.toString();
			return s.length() > 0 ? s.charAt(0) : null;
		}
		Number n;
		if (value instanceof Number) {
			n = (Number) value;
		} else {
			String s = value.toString().trim();
			try {
				// Text containing '.', 'e' or 'E' is parsed as a Double, other text as a Long. So
				// "12.9" gives 12 for an int field and "1e3" gives 1000. Text that is not numeric,
				// or is outside long range, gives null.
				n = s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0
						? (Number) Double.valueOf(s) : (Number) Long.valueOf(s);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// Narrowing follows Number's methods, so 300 stored into a byte field gives 44.
		if (type == int.class || type == Integer.class) {
			return n.intValue();
		} else if (type == long.class || type == Long.class) {
			return n.longValue();
		} else if (type == double.class || type == Double.class) {
			return n.doubleValue();
		} else if (type == float.class || type == Float.class) {
			return n.floatValue();
		} else if (type == short.class || type == Short.class) {
			return n.shortValue();
		} else if (type == byte.class || type == Byte.class) {
			return n.byteValue();
		}
		// Any other Number type is accepted only if the value is already of that type.
		return type.isInstance(n) ? n : null;
	}

	/** JSONObject 转 Map，JSONArray 转 List，其余原样 */
	private static Object plain(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, plain(obj.opt(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(plain(array.opt(i)));
			}
			return list;
		}
		return value;
	}

	/**
	 * Reduces a type to a class: List<Foo> gives List, ? extends Foo gives Foo, and a type
	 * variable gives Object.
	 */
	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return rawClass(((ParameterizedType) type).getRawType());
		}
		if (type instanceof WildcardType) {
			Type[] upper = ((WildcardType) type).getUpperBounds();
			return upper.length > 0 ? rawClass(upper[0]) : Object.class;
		}
		return Object.class;
	}

	@SuppressWarnings("unchecked")
	private static Collection<Object> newCollection(Class<?> type) {
		// Interfaces and abstract types get a default: Set types get a LinkedHashSet, and
		// everything else, including null, gets an ArrayList. Concrete types are created through
		// their no-argument constructor.
		if (type == null || type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
			if (type != null && Set.class.isAssignableFrom(type)) {
				return new LinkedHashSet<Object>();
			}
			return new ArrayList<Object>();
		}
		return (Collection<Object>) newInstance(type);
	}

	private static Object newInstance(Class<?> clz) {
		try {
			Constructor<?> c = clz.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + clz.getName(), e);
		}
	}
}
