/*
 * Parses a JSON object string with fastjson and rebuilds it recursively, so nested objects become
 * HashMaps and nested arrays become ArrayLists.
 */
package com.torravan.chatuidemo.babaui.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 转 Map:对象为 HashMap,数组为 ArrayList(可放入 Intent)
 */
public class JsonUtil {

	public static Map<String, Object> jsonToMap(String json) {
		return (Map<String, Object>) convert(JSON.parseObject(json));
	}

	/**
	 * Recurses depth-first; any value that is neither a Map nor a List, including null, is
	 * returned unchanged.
	 */
	private static Object convert(Object value) {
		if (value instanceof Map) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(entry.getKey()), convert(entry.getValue()));
			}
			return map;
		}
		if (value instanceof List) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				list.add(convert(item));
			}
			return list;
		}
		return value;
	}
}
