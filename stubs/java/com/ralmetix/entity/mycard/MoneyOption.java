// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): a MyCard amount to choose.
package com.ralmetix.entity.mycard;

public class MoneyOption {
    public String name = "";
}
