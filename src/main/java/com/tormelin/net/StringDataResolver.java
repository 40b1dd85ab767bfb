package com.tormelin.net;

import java.nio.charset.StandardCharsets;

/**
 * The reply as text.
 */
public class StringDataResolver extends ByteResolver {
	@Override
	public <D> D deserialize(Class<D> clazz, byte[] bytes) {
		return (D) new String(bytes, StandardCharsets.UTF_8);
	}
}
