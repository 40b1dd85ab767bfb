package com.tormelin.beandata.pay;

import com.tormelin.beandata.base.BaseData;

public class Response3703Wrapper extends BaseData<Response_3703> {
}
