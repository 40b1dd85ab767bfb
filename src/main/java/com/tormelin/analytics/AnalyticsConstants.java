package com.tormelin.analytics;

/**
 * The analytics elements the pay screens report as (their ids and names from SaConst), and the
 * pay source they give.
 */
public class AnalyticsConstants {

    /** An element (or page) of the analytics reports. */
    public static class AnalyticsParams {
        public final String id;
        public final String elementId;
        public final String pageId;
        public final String name;
        public final String sensorsName;

        public AnalyticsParams(SaConst.Element element) {
            this.id = element.id;
            this.elementId = element.id;
            this.pageId = element.id;
            this.name = element.name;
            this.sensorsName = element.name;
        }
    }

    public static final String PAY_SOURCE = "chapter_pay";

    public static final AnalyticsParams RECHARGE_SOURCE = new AnalyticsParams(SaConst.ELEMENT_100651);
    public static final AnalyticsParams RECHARGE_NORMAL = new AnalyticsParams(SaConst.ELEMENT_100025);
    public static final AnalyticsParams DEFAULT_PARAMS = RECHARGE_NORMAL;
    public static final AnalyticsParams RECHARGE_MIXED = new AnalyticsParams(SaConst.ELEMENT_100024);
    public static final AnalyticsParams RECHARGE_MIXED_STYLE3 = RECHARGE_MIXED;
    public static final AnalyticsParams RECHARGE_MIXED_STYLE45 = new AnalyticsParams(SaConst.ELEMENT_100031);
    public static final AnalyticsParams RECHARGE_GROUP_TYPE2 = RECHARGE_MIXED_STYLE45;
    public static final AnalyticsParams CHAPTER_PAY = new AnalyticsParams(SaConst.ELEMENT_100708);
    public static final AnalyticsParams SUBSCRIBE_SHOP = new AnalyticsParams(SaConst.ELEMENT_100365);

    public static class Recharge {
        public static final String ELEMENT_ID = SaConst.ELEMENT_100025.id;
    }

    public static class PayBanner {
        public static final String ELEMENT_ID = SaConst.ELEMENT_100720.id;
    }

    public static class PaySubModule {
        public static final String ELEMENT_ID = SaConst.ELEMENT_100708.id;
    }

    public static class Suspension {
        public static final String ELEMENT = SaConst.ELEMENT_100391.id;
    }
}
