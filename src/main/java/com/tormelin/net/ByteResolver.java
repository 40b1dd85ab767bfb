/*
 * Turns response bytes into data objects and decides how long each object may be cached.
 * deserialize tries three ways of building the requested class and returns null if all of them
 * fail. sizeOf returns a lifetime in milliseconds for a set of status codes. The cache key is the
 * device info JSON, and URLs are used as keys unchanged.
 */
package com.tormelin.net;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.base.CacheTimeData;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.data.DataResolver;

import java.lang.reflect.Constructor;

public class ByteResolver implements DataResolver {
	@Override
	public <D> D deserialize(Class<D> dataClass, byte[] ndByte) throws Exception {
		Object result = null;
		// First attempt: a constructor that takes the bytes directly.
		try {//D 继承BaseData 数据
			Constructor constructor = dataClass.getConstructor(byte[].class);
			result = constructor.newInstance(new Object[]{ndByte});
		} catch (Exception e) {
		}

		if (result == null) {
			// Second attempt: the no-arg constructor, then BaseNdData.parseData. A class-cast or
			// parse failure lands in the catch and leaves result null.
			try { //D 继承BaseNd 数据
				Constructor constructor = dataClass.getConstructor();
				Object ndData = constructor.newInstance();
				((BaseNdData) ndData).parseData(ndByte);
				result = ndData;
			} catch (Exception e) {
			}
		}

		if (result == null) {
			// Third attempt: the object is assigned before parseData runs, so a parse failure here
			// still returns the unparsed instance.
			try { //D 继承BaseResponse 数据
				Constructor constructor = dataClass.getConstructor();
				result = constructor.newInstance();
				((BaseResponse) result).parseData(ndByte);
			} catch (Exception e) {
			}
		}
		// Unchecked cast; the value is null when every attempt failed.
		return (D) result;
	}

	@Override
	public <D> long sizeOf(D object) {
		if (object instanceof BaseData) {
			int listSize = ((BaseData) object).StatusCode;
			// Only codes 10000, 10011 and 10015 are cached. A CacheTimeData payload gives its
			// nextUpdateTimeSpan seconds in milliseconds, so 600 becomes 600000. Any other payload
			// gets 24 hours.
			if (listSize == 10000 || listSize == 10011 || listSize == 10015) {
				return ((BaseData) object).get() instanceof CacheTimeData
						? 1000L * ((CacheTimeData) ((BaseData) object).get()).nextUpdateTimeSpan
						: 24 * 3600 * 1000L;// 24 h
			}
		}
		if (object instanceof BaseNdData) {
			int listSize = ((BaseNdData) object).resultState;
			if (listSize == 10000 || listSize == 10011 || listSize == 10015) {
				return 24 * 3600 * 1000L;
			}
		}
		if (object instanceof BaseResponse) {
			int listSize = ((BaseResponse) object).resultState;
			if (listSize == 10000 || listSize == 10011 || listSize == 10015) {
				return 24 * 3600 * 1000L;
			}
		}
		// Zero for any other object type or status code.
		return 0;
	}

	@Override
	public String getCacheKey() {
		return UrlCreator.getDeviceInfoJson();
	}

	@Override
	public String encodeKey(String url) {
		return url;
	}
}
