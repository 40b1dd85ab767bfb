package com.tormelin.beandata.read;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_8100 implements Serializable {
    public ArrayList<ErrorType> errorTypes;

    public static class ErrorType implements Serializable {
        public int id;
        public String name;
    }
}
