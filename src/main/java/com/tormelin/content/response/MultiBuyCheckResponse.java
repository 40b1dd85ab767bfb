package com.tormelin.content.response;

import java.io.Serializable;

public class MultiBuyCheckResponse implements Serializable {
    public MultiBuyCheckResponse.CheckMsg item;

    public static class CheckMsg implements Serializable {
        public String href;
        public String message;
    }
}
