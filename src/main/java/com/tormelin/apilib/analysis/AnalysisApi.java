/*
 * Defines how raw bytes are parsed into a typed result T.
 */
package com.tormelin.apilib.analysis;

public interface AnalysisApi<T>
{
	public T parse(byte[] bytes);
}
