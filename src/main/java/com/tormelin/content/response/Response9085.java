package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseData;
import java.io.Serializable;

public class Response9085 extends BaseData<Response9085.Response9085Data> {

    public static class Response9085Data implements Serializable {
    }
}
