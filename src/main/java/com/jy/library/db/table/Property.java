package com.jy.library.db.table;

import java.lang.reflect.Field;

/**
 * 数据库实体类字段属性：一个 Java 字段与它对应的列
 */
public class Property {

	private Field field;
	private String column;

	/** 字段与列名 */
	public void init(Field field, String column) {
		this.field = field;
		this.column = column;
		field.setAccessible(true);
	}

	/** 列名 */
	public String getColumn() {
		return column;
	}

	/** 字段类型 */
	public Class<?> getDataType() {
		return field.getType();
	}

	/** 读取 bean 上此字段的值 */
	public Object getValue(Object bean) {
		try {
			return field.get(bean);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 给 bean 的此字段赋值（值须已是字段类型） */
	public void setValue(Object bean, Object value) {
		try {
			field.set(bean, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
