package com.tormelin.beandata.shelf;

public class AdmobAdDto extends com.tormelin.content.response.AdmobAdDto {
}
