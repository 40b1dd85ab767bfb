/*
 * Singleton that forwards each report string to the implementation supplied through setReporter.
 * Reports made while no reporter is set are discarded.
 */
package com.tormelin.analytics;

/**
 * 单位埋点上报的单例，转发给外部设置的实现
 */
public class UnitReport implements UnitSaInterface {
    private static UnitReport instance;
    private UnitSaInterface reporter;

    public static UnitReport getInstance() {
        if (instance == null) {
            synchronized (UnitReport.class) {
                if (instance == null) {
                    instance = new UnitReport();
                }
            }
        }
        return instance;
    }

    @Override
    public void report(String content) {
        if (reporter != null) {
            reporter.report(content);
        }
    }

    public void setReporter(UnitSaInterface reporter) {
        this.reporter = reporter;
    }
}
