package com.tormelin.beandata.shelf;

import com.tormelin.content.response.AdmobAdDto;

public class AdmobAdDto extends AdmobAdDto {
}
