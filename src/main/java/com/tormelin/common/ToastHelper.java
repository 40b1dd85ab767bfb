package com.tormelin.common;

public class ToastHelper
{
     /**
      * Forwards the string unchanged to com.tormelin.commonlib.common.ToastHelper.
      */
     public static void showToast(String toastString) {
         com.tormelin.commonlib.common.ToastHelper.showShortText(toastString);
    }

}
