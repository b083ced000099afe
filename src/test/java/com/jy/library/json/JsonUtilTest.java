/*
 * Tests how JsonUtil maps JSON onto plain classes through their private fields. The first test
 * parses one object into Obj. It expects a numeric string to become an int, an enum to be found by
 * name, null in a boxed field, nested objects and lists of objects, and non-string list items as
 * strings. The second test maps a JSONArray one element at a time through invokeList, using a
 * JsonParameterType that names the element class and List.
 */
package com.jy.library.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	public enum Kind {
		alpha, beta
	}

	public static class Child {
		private String title;
		private int n;
	}

	/**
	 * Base declares ts, so the parse must also fill fields declared in a superclass of the target
	 * class.
	 */
	public static class Base {
		protected long ts;
	}

	public static class Obj extends Base {
		private String name;
		private int count;
		private double ratio;
		private boolean ok;
		private Kind kind;
		private Integer boxed;
		private Child child;
		private List<Child> children;
		private List<String> tags;
		private String raw;
		/**
		 * No key in the test JSON matches this field, so its initial value "kept" must survive
		 * parsing.
		 */
		private String missing = "kept";
	}

	public static class Msg {
		private Kind type;
		private String msg;
		private int code;
	}

	@Test
	public void parserJsonMapsFieldsEnumsNestedObjectsAndLists() throws Exception {
		// "count" arrives as the string "12" and "tags" holds the number 2, so the count and
		// tags.get(1) assertions check coercion in both directions; "unknown" matches no field and
		// must not make the parse fail.
		String json = "{\"name\":\"n\",\"count\":\"12\",\"ratio\":1.5,\"ok\":true,\"kind\":\"beta\",\"boxed\":null,"
				+ "\"child\":{\"title\":\"c\",\"n\":3},\"children\":[{\"title\":\"a\",\"n\":1},{\"title\":\"b\"}],"
				+ "\"tags\":[\"x\",2],\"raw\":{\"a\":1},\"ts\":99,\"unknown\":5}";
		Obj o = (Obj) new JsonUtil().parserJson(json, Obj.class);
		assertEquals("n", o.name);
		assertEquals(12, o.count);
		assertEquals(1.5, o.ratio, 0);
		assertTrue(o.ok);
		assertEquals(Kind.beta, o.kind);
		assertNull(o.boxed);
		assertEquals("c", o.child.title);
		assertEquals(3, o.child.n);
		assertEquals(2, o.children.size());
		assertEquals("b", o.children.get(1).title);
		assertEquals(1, o.children.get(0).n);
		assertEquals("x", o.tags.get(0));
		assertEquals("2", o.tags.get(1));
		// raw receives the object {"a":1} as text, and it is parsed back so the check does not
		// depend on the exact text JsonUtil writes.
		assertEquals(1, new JSONObject(o.raw).getInt("a"));
		assertEquals(99L, o.ts);
		assertEquals("kept", o.missing);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void invokeListMapsEachElement() throws Exception {
		// msg is an object in the first element and a plain string in the second, so both kinds of
		// value going into a String field are checked.
		JSONArray array = new JSONArray("[{\"type\":\"alpha\",\"msg\":{\"k\":\"v\"},\"code\":0},"
				+ "{\"type\":\"beta\",\"msg\":\"bad\",\"code\":-1}]");
		Object result = new JsonUtil().invokeList(new JsonParameterType(Msg.class, List.class), array);
		assertTrue(result instanceof ArrayList);
		List<Msg> list = (List<Msg>) result;
		assertEquals(2, list.size());
		assertEquals(Kind.alpha, list.get(0).type);
		assertEquals("v", new JSONObject(list.get(0).msg).getString("k"));
		assertEquals(Kind.beta, list.get(1).type);
		assertEquals("bad", list.get(1).msg);
		assertEquals(-1, list.get(1).code);

		// The same call with String as the element class expects the number 1 back as "1".
		List<String> strings = (List<String>) new JsonUtil().invokeList(
				new JsonParameterType(String.class, List.class), new JSONArray("[\"a\",1]"));
		assertEquals("a", strings.get(0));
		assertEquals("1", strings.get(1));
	}
}
