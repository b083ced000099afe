/*
 * Pairs an element class with a container class for JsonUtil.invokeList, which creates the
 * container through newCollection and converts every array item to the element class.
 */
package com.jy.library.json;

/**
 * 集合解析时的类型说明：元素类型与集合类型，如 (ChatBaseBean.class, List.class)
 */
public class JsonParameterType {

	private final Class<?> elementClass;
	private final Class<?> containerClass;

	/** element 为集合元素的类型，container 为集合类型（List、ArrayList 等） */
	public JsonParameterType(Class<?> element, Class<?> container) {
		this.elementClass = element;
		this.containerClass = container;
	}

	/** 集合元素的类型 */
	public Class<?> getElementClass() {
		return elementClass;
	}

	/** 集合类型 */
	public Class<?> getContainerClass() {
		return containerClass;
	}
}
