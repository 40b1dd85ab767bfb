package com.tormelin.net;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

/**
 * A JSON reply parsed straight into the requested class; String gets the text, Void nothing.
 */
public class JsonResolver extends ByteResolver {
	@Override
	public <D> D deserialize(Class<D> clazz, byte[] bytes) throws Exception {
		String json = new String(bytes, StandardCharsets.UTF_8);
		if (clazz == null || clazz == Void.class) {
			return null;
		}
		if (clazz == String.class) {
			return (D) json;
		}
		return JSON.parseObject(json, clazz);
	}
}
