/*
 * Holds store price entries keyed by item id and derives display prices and titles from them.
 * putPrices merges entries and stamps the update time. isPriceExpired reports that a refresh is
 * due when the map is empty or an hour has passed. clearPrices resets the map, the stamp and the
 * cached prefix. formatLocalPrice scales a stored micro-unit price by a rate and formats it in the
 * item's currency, swapping the symbol for the store's own prefix for listed currencies. Unknown
 * items yield the caller's fallback text, tagged while in test mode.
 */
package com.tormelin.localprice.data;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class LocalPriceData {

    /**
     * Stored prices are in millionths of a currency unit, so dividing by this value gives whole
     * units.
     */
    private static final long MICROS_PER_UNIT = 1_000_000L;
    private static final long CACHE_EXPIRE_MS = 3600_000L;

    /**
     * Currency codes whose formatted symbol is replaced by the prefix taken from the item's
     * store-formatted price.
     */
    private static ArrayList<String> symbolReplaceCurrencies = new ArrayList<>();

    static {
        symbolReplaceCurrencies.add("TWD");
    }

    /**
     * The first non-empty prefix found by extractCurrencyPrefix. It is reused for every later item
     * until clearPrices resets it.
     */
    private String cachedPrefix;
    private Currency currency;

    /**
     * When true, fallback strings returned for unknown items get "test" appended.
     */
    private boolean testMode = false;
    private ConcurrentHashMap<String, GoogleItemData> items = new ConcurrentHashMap<>();
    private long lastUpdateTime = 0L;

    private String applyTestSuffix(String origin) {
        if (testMode) {
            return origin + "test";
        }
        return origin;
    }

    /**
     * Sets the currency at most once. Calls after a success are ignored, and an unknown code
     * leaves the field null.
     */
    public void setCurrencyCode(@Nullable String code) {
        if (currency == null && !TextUtils.isEmpty(code)) {
            try {
                currency = Currency.getInstance(code);
            } catch (Throwable e) {
            }
        }
    }

    public String formatLocalPrice(String origin, String item, float rate) {

        // An empty item id or a zero rate yields an empty string rather than the fallback text.
        if (TextUtils.isEmpty(item) || rate == 0) {
            return "";
        }

        GoogleItemData itemData = items.get(item);
        if (itemData == null) {
            return applyTestSuffix(origin);
        }

        // Example: a stored price of 4,990,000 micros at rate 0.5 gives 2,495,000, which is about
        // 2.495 units once divided below.
        float local = itemData.getPriceLong() * rate;

        try {
            String code = itemData.getPriceCurrencyCode();
            Currency currency = Currency.getInstance(code);
            // The number format follows the default locale while the currency comes from the item.
            // A bad currency code lands in the catch and returns the fallback text.
            NumberFormat instance = NumberFormat.getCurrencyInstance();
            instance.setCurrency(currency);
            instance.setMaximumFractionDigits(2);
            String result = instance.format(local / MICROS_PER_UNIT);


            // For listed codes such as TWD, the Currency symbol in the output is replaced by the
            // text that precedes the digits in the store's formatted price.
            if (LocalPriceData.symbolReplaceCurrencies.contains(code.toUpperCase())) {
                String prefix = extractCurrencyPrefix(itemData.getFormatPrice());
                if (!TextUtils.isEmpty(prefix)) {
                    result = result.replace(currency.getSymbol(), prefix);
                }
            }
            return result;
        } catch (Throwable e) {
            return applyTestSuffix(origin);
        }
    }

    public String getFormattedPrice(String origin, String item) {

        // Unlike the unknown-item case below, an empty item id returns origin without the test
        // suffix.
        if (TextUtils.isEmpty(item)) {
            return origin;
        }

        GoogleItemData itemData = items.get(item);
        if (itemData == null) {
            return applyTestSuffix(origin);
        }

        return itemData.getFormatPrice();
    }

    public String formatTitle(String item, String original) {
        if (TextUtils.isEmpty(item)) {
            return original;
        }

        GoogleItemData itemData = items.get(item);
        if (itemData != null) {
            String format = itemData.getTitleFormat();
            // The title format is used only if it holds a %s placeholder, which receives the
            // original title.
            if (!TextUtils.isEmpty(format) && format.contains("%s")) {
                return String.format(format, original);
            }
        }

        return original;
    }

    /**
     * Returns the text before the first run of digits; for example, "NT$120" gives "NT$". Once a
     * prefix is cached it is returned for every later call, whatever price is passed. A price that
     * starts with a digit leaves the cache as it is, which stays null until a prefix is found or
     * clearPrices runs.
     */
    public String extractCurrencyPrefix(String price) {
        // 如果有缓存结果，则无需再次查找
        if (!TextUtils.isEmpty(cachedPrefix)) {
            return cachedPrefix;
        }

        // 如果没有price的话，没有办法提取前缀，直接返回空串
        if (TextUtils.isEmpty(price)) {
            return "";
        }

        Matcher matcher = Pattern.compile("-?\\d+").matcher(price);

        try {
            if (matcher.find()) {
                // 记录第一个数字出现的位置
                int start = matcher.start();

                // 判断数字指针的位置再截取字符串
                if (start != 0) {
                    // 根据查找的位置截取价格字符串并存储
                    cachedPrefix = price.substring(0, start);
                }

                // 返回缓存结果
                return cachedPrefix;
            }
        } catch (Throwable e) {
        }

        // 最终的逻辑里无论出什么问题都返回空串
        return "";
    }

    /** The stored price of an item, or null. */
    @Nullable
    public GoogleItemData getItem(String item) {
        return TextUtils.isEmpty(item) ? null : items.get(item);
    }

    public String getCurrencySymbol() {
        if (currency != null) {
            return currency.getSymbol();
        }
        return "";
    }

    /**
     * An empty map counts as expired whatever the stamp says.
     */
    public boolean isPriceExpired() {
        if (items.isEmpty()) {
            return true;
        }
        return System.currentTimeMillis() - lastUpdateTime > CACHE_EXPIRE_MS;
    }

    public void clearPrices() {
        items.clear();
        lastUpdateTime = 0L;
        cachedPrefix = "";
    }

    /**
     * Merges into the existing map rather than replacing it, and restarts the one-hour expiry
     * window.
     */
    public void putPrices(Map<String, GoogleItemData> products) {
        items.putAll(products);
        lastUpdateTime = System.currentTimeMillis();
    }
}
