/*
 * Carries a finished deep-link fetch result back to the activity's thread and hands it, with the
 * fetch task's activity, start time and launch flags, to DynamicLinkHandler.handleResponse.
 */
package com.tormelin.reader.common;

import com.tormelin.beandata.base.BaseData;

class DeepLinkDispatchRunnable implements Runnable {
    final DeepLinkFetchTask task;
    final BaseData ndData;

    DeepLinkDispatchRunnable(DeepLinkFetchTask deepLinkFetchTask, BaseData data) {
        this.task = deepLinkFetchTask;
        this.ndData = data;
    }
    @Override
    public void run() {
        DynamicLinkHandler.handleResponse(ndData, task.inActivity, task.startTime, task.isFromBackground, task.isFirst);
    }
}
