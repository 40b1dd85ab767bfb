// Stand-in for the ralmetix pay SDK (its pay server, paysdk.ashx, can't be had): a MyCard card type to choose.
package com.ralmetix.entity.mycard;

public class TypeOption {
    public String name = "";
}
