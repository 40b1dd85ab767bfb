/*
 * Start and end callbacks around an action. DefaultImpls offers static no-op versions that
 * implementers can delegate to.
 */
package com.tormelin.welfare.common;

import org.jetbrains.annotations.NotNull;

public interface INdActionCallback {
    void onActionStart();
    void onActionEnd();

    final class DefaultImpls {
        public static void onActionStart(@NotNull INdActionCallback callback) {
        }

        public static void onActionEnd(@NotNull INdActionCallback callback) {
        }
    }
}
