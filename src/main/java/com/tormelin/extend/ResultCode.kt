package com.tormelin.extend

/**
 * Marks an Int that holds a com.tormelin.net.ResultCode code.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class ResultCode
