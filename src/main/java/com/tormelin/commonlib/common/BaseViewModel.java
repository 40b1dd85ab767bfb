package com.tormelin.commonlib.common;

import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models; they live as long as the activity that obtains them.
 */
public class BaseViewModel extends ViewModel {
}
