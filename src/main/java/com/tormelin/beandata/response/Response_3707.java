package com.tormelin.beandata.response;

import com.tormelin.beandata.shop.RechargeGroupVo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3707 implements Serializable {
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public List<RechargeGroupVo> rechargeGroups;
}
