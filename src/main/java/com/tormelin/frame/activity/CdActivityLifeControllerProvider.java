package com.tormelin.frame.activity;

/**
 * Implemented by the Application that tracks its activities; ActivityBase hands each new activity
 * to its controller.
 */
public interface CdActivityLifeControllerProvider {
    CdActivityLifeController getActivityLifeController();
}
