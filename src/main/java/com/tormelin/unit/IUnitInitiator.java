/*
 * Supplies the executor service that CDUnitInitiator forwards from its delegate.
 */
package com.tormelin.unit;

import java.util.concurrent.ExecutorService;

public interface IUnitInitiator {

    ExecutorService getExecutorService();
}
