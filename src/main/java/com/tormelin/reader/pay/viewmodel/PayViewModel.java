package com.tormelin.reader.pay.viewmodel;

import com.tormelin.commonlib.common.BaseViewModel;

/**
 * The pay state a shop screen shares with its sections.
 */
public class PayViewModel extends BaseViewModel {
}
