package com.tormelin.net;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.net.RemoteDateParameterizedType;

import java.nio.charset.StandardCharsets;

/**
 * The default resolver: a JSON reply {"StatusCode":..,"Description":..,"ResponseObject":[..]}
 * becomes BaseData of the requested class (no payload for Void).
 */
public class JsonBaseDataResolver extends ByteResolver {
	@Override
	public <D> D deserialize(Class<D> clazz, byte[] bytes) throws Exception {
		String json = new String(bytes, StandardCharsets.UTF_8);
		if (clazz == null || clazz == Void.class) {
			BaseData data = JSON.parseObject(json, BaseData.class);
			data.ResponseObject = null;
			return (D) data;
		}
		return JSON.parseObject(json, RemoteDateParameterizedType.of(clazz));
	}
}
