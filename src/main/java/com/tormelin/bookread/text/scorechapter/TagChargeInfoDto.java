package com.tormelin.bookread.text.scorechapter;

import com.tormelin.beandata.readend.ReturnRecommend400265;

public class TagChargeInfoDto extends ReturnRecommend400265 {
}
