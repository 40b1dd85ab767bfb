/*
 * Holds shared request constants as interface fields that any class can read by name. The ints
 * fall into numbered groups: pull request codes 1001 to 1005, image operations 2001 to 2011,
 * payment operations 5001 to 5011, negative client-side error codes, and pairs of an int code with
 * a string parameter key. The only computed values are the two millisecond durations, and these
 * are built from constant arithmetic. Some ints repeat across groups: 2001 is both
 * imageRequestType and msgCode, and 2003 is both imageThumbType and ticketCountCode. A code
 * therefore does not identify its group unless the caller already knows the context.
 */
package com.tormelin.netutil;

public interface PullConstant {
    /**
     * 源ID
     */
    public static final String sourceIdPrimary = "1000001";
    public static final String defaultSourceId = "1000000";
    public static final String sourceIdFallback = "99999";

    public static final int retryCodeLimit = 10011;

    /**本地缓存时间*/
    public static final long cacheValidMillis = 12 * 3600 * 1000L;

    /**
     * 头像相关
     */
    public static final int avatarUploadType = 7001;
    public static final String smsAvatarKey = "sms_avatar";

    /**
     * 请求Image类型
     */
    // 统一请求图片类型
    public static final int imageRequestType = 2001;
    // 图片请求目录
    public static final String imageDirPrefix = "Images/";
    // 请求文件类型
    public static final int imageFileType = 2002;
    // 文件路径设置
    public static final String imagePathFormat = "Images/%1$s";
    // 请求图片类型
    // --缩略图
    public static final int imageThumbType = 2003;
    // --原图
    public static final int imageOriginType = 2004;
    // --剪切头像原图
    public static final int imageCropType = 2005;
    // --上传图片
    public static final int imageUploadType = 2006;
    // --删除图片
    public static final int imageDeleteType = 2011;

    public static final int pageReplyMsgType = 3005;

    /**
     * 支付—支付类型
     */
    public static final int paymentPullType = 5001;
    /**
     * 支付—支付类型-取消支付
     */
    public static final int paymentCancelType = 5002;
    /**
     * 支付—支付类型-支付查询
     */
    public static final int paymentQueryType = 5003;
    /**
     * 支付—支付类型-退帀
     */
    public static final int paymentRefundType = 5011;

    /**
     * 分享
     */
    /** 无效分享码 */
    public static final int shareErrorCode = 40002;

    /**
     * Four fixed page sizes, 5, 6, 8 and 11; all are smaller than defaultPageCount, which is 20.
     */
    public static final int pageSizeSmall = 5;
    public static final int pageSizeMedium = 6;
    public static final int pageSizeLarge = 8;
    public static final int pageSizeXLarge = 11;


    /**
     * 错误信息相关
     */
    /** 默认超时时长 */
    public static final long timeoutMillis = 10 * 60 * 1000L;

    /** 网络断开 */
    public static final int errorNetworkOff = -100;

    /** 服务器忙 */
    public static final int errorServerBusy = -101;

    /** 网络超时 */
    public static final int errorTimeout = -102;

    /** 返回数据解析异常 */
    public static final int errorParse = -103;

    /** 鉴权失败 */
    public static final int errorAuth = -104;

    /**
     * errorQuota continues the negative error range but skips -105 to -107. Like the other error
     * codes it is below zero, which keeps these codes apart from the positive request and
     * parameter codes.
     */
    public static final int errorQuota = -108;

    /** 未知错误 */
    public static final int errorUnknown = -109;

    /** 请求失败结果 */
    public static final int resultFailure = -1;

    /** 默认的页面数量 */
    public static final int defaultPageCount = 20;

    /**
     * dialogType, dialogTypeAlt and dialogTypeThird take the consecutive values 2100, 2101 and
     * 2102, but they are declared apart from one another, between other groups.
     */
    public static final int dialogType = 2100;

    /**
     * 有内容id的请求
     */
    public static final int requestPullBook = 1001;
    /**
     * The pull request codes run consecutively from 1001 to 1005 and do not overlap any parameter
     * code below, the lowest of which is 1009.
     */
    public static final int requestPullChapter = 1002;
    public static final int requestPullComment = 1003;
    public static final int requestPullUser = 1004;
    public static final int requestPullRank = 1005;

    public static final int dialogTypeAlt = 2101;

    /**
     * 分页参数
     * ps	分页大小（pagesize）
     * pi	分页索引（pageindex）
     */
    public static final String pageSizeParam = "ps";
    public static final String pageIndexParam = "pi";

    public static final int dialogTypeThird = 2102;
    public static final int extendedRequestType = 2220;
    /**
     * From here on, most parameters come as a pair: an int code followed by its string key. The
     * pairing rests only on the two sitting next to each other, so renumbering or renaming one
     * half leaves the pair out of step.
     */
    public static final int resTypeCode = 4002;
    public static final String resTypeParam = "resType";
    /**
     * autoIdCode, sendIdCode and nicknameCode run downward as 40017, 40016 and 40015, in the same
     * five-digit range as shareErrorCode (40002).
     */
    public static final int autoIdCode = 40017;
    public static final String autoIdParam = "autoid";
    public static final int sendIdCode = 40016;
    public static final String sendIdParam = "sendid";

    public static final int nicknameCode = 40015;
    public static final String nicknameParam = "nickname";

    /**
     * Id入参相关
     */
    public static final int idCode = 10005;
    public static final String idParam = "id";

    /**
     * 状态类型入参相关
     */
    public static final int actTypeCode = 1009;
    public static final String actTypeParam = "actType";

    /**
     * 评论入参相关
     */
    public static final int contentCode = 1010;
    public static final String contentParam = "content";

    /**
     * User-Agent参数
     */
    public static final int uaCode = 1011;
    public static final String uaParam = "ua";

    /**
     * 评分入参相关
     */
    public static final int scoreCode = 1012;
    public static final String scoreParam = "score";

    /**
     * 书籍标题相关
     */
    public static final int titleCode = 1013;
    public static final String titleParam = "title";

    /**
     * 请求书籍奖励
     */
    public static final int rewardNumCode = 1014;
    /**
     * Keys are case-sensitive strings, so "RewardNum" and "rewardNum" would count as different
     * keys; the mixed casing here must be kept exactly.
     */
    public static final String rewardNumParam = "RewardNum";

    /**
     * 请求书籍月票
     */
    public static final int ticketNumCode = 1015;
    /**
     * ticketNumParam ("TicketNum") and ticketCountParam ("ticketCount") differ in both word and
     * case, so they are two separate keys.
     */
    public static final String ticketNumParam = "TicketNum";
    /**
     * 留言相关
     */
    public static final int msgCode = 2001;
    public static final String msgParam = "Msg";

    /**
     * 月票个数
     */
    public static final int ticketCountCode = 2003;
    public static final String ticketCountParam = "ticketCount";

    /**
     * 催促更新入参
     */
    public static final int urgeTypeCode = 2004;
    public static final String urgeTypeParam = "urgeType";

    /**
     * 消息相关
     */
    public static final int messageCode = 3001;
    public static final String messageParam = "Message";
    /**
     * 我的评论
     */
    public static final int myCommentCode = 3002;
    /**
     * accountCode and sourceCode have no string key beside them, unlike the pairs above.
     */
    public static final String myCommentParam = "MyComment";
    /**
     * 帐号
     */
    public static final int accountCode = 3003;
    /**
     * sourceId
     */
    public static final int sourceCode = 3004;
}
