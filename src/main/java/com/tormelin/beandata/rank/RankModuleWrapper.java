package com.tormelin.beandata.rank;

import java.io.Serializable;
import java.util.List;

public class RankModuleWrapper implements Serializable {
    public List<RankData> module;
}
