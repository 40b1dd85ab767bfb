package support;

import com.tormelin.commonlib.common.ResourceUtils;

import reader.changdu.com.reader.R;

/**
 * Customer-support settings: the action that the shop's "contact us" link runs.
 */
public class SupportConfig {

    public static String getServiceAction() {
        return ResourceUtils.getString(R.string.support_service_action);
    }
}
