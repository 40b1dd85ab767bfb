package region;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.commonlib.FrameLibConst;

/**
 * The country code of the store account, as the store last reported it or as set on the debug
 * screen.
 */
public class CountryCodeStore {
    private static final String KEY = "country_code";

    private static SharedPreferences preferences() {
        return FrameLibConst.getContext().getSharedPreferences("country_code", Context.MODE_PRIVATE);
    }

    public static String getCountryCode() {
        return preferences().getString(KEY, "");
    }

    public static void setCountryCode(String countryCode) {
        preferences().edit().putString(KEY, countryCode).apply();
    }
}
