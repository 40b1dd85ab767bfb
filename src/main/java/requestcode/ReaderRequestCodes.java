package requestcode;

import com.fenberen.service.provider.RouterConstants;

/**
 * Request codes of the screens the reader opens for a result.
 */
public class ReaderRequestCodes {
    public static final int READER_REQUEST = 1001;
    public static final int REQUEST_CODE_READ = 1002;
    /** A recharge screen; RechargeRemainHelper reads its result as the pay request. */
    public static final int RECHARGE = RouterConstants.PAY_REQUEST_CODE;
}
