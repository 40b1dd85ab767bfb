package com.tormelin.commonlib.net;

/**
 * Protocol ids (actionid) of the book API that have a name in the code.
 */
public final class NetTag {
    public static final int RANK_LIST = 143;
    public static final int RANK_MORE_LIST = 144;
    public static final int SHELF_LIST = 1101;
    public static final int ADD_SHELF = 1102;
    public static final int USER_INFO = 1201;
    public static final int LANG_RESOURCE = 1203;
    public static final int UPDATE_USER_INFO = 1204;
    public static final int USER_CONFIG = 1205;
    public static final int PROTOCOL_LOAD_CLASSIFY = 1301;
    public static final int PROTOCOL_LOAD_COMMENT = 3005;
    public static final int POST_SIGIN = 6001;
    public static final int GET_SIGIN_INFO = 6002;
    public static final int SCORE_INFO = 9085;
    public static final int SUBMIT_SCORE = 9086;
    public static final int HALF_SCREEN_CHARGE = 200182;

    private NetTag() {
    }
}
