/*
 * Gives the generic BaseData type the concrete body type Response_1030 and adds nothing else.
 */
package com.ralmetix.net.response;

import com.tormelin.beandata.base.BaseData;

public class Response1030Wrapper extends BaseData<Response_1030>
{

}
