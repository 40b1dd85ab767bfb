package com.tormelin.bookread.text.readfile;

/** The narrow "more" entry at the end of a horizontal bundle row; a click selects it like a card. */
public class MoreChargeEntryHolder extends PayCoinBundleAdapter.BundleHolder {
    public MoreChargeEntryHolder() {
        super(null);
    }
}
