package com.tormelin.localprice.data;

/**
 * A store item's price as Google Play gives it for the user's country: the amount in micro-units
 * (4.99 is 4990000), its ISO currency code, the store's own formatted text ("NT$150.00") and
 * the app's title format for it ("%s / month", may be empty).
 */
public class GoogleItemData {
    private long priceLong;
    private String priceCurrencyCode;
    private String formatPrice;
    private String titleFormat;

    public GoogleItemData() {
    }

    public GoogleItemData(long priceLong, String priceCurrencyCode, String formatPrice, String titleFormat) {
        this.priceLong = priceLong;
        this.priceCurrencyCode = priceCurrencyCode;
        this.formatPrice = formatPrice;
        this.titleFormat = titleFormat;
    }

    public long getPriceLong() {
        return priceLong;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getFormatPrice() {
        return formatPrice;
    }

    public String getTitleFormat() {
        return titleFormat;
    }
}
