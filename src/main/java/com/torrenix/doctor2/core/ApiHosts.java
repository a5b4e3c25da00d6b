/*
 * Builds absolute request URLs for the app's backend services by joining caller-supplied path
 * segments onto a host chosen for the current environment. buildUrl takes its host from
 * AppUrlProvider. Every other method picks one of three fixed base addresses by switching on
 * GlobalEnv.getEnvModel(), then hands that base and the varargs path to FormatUtils.joinUrl.
 * Nothing is cached, and the environment is read on each call, so a changed env model affects the
 * next URL built.
 */
package com.torrenix.doctor2.core;

import com.torrenix.doctor.app.AppUrlProvider;
import com.torrenix.doctor.app.GlobalEnv;

import app.common.FormatUtils;

/**
 * api地址库，按当前环境返回对应域名拼接后的地址
 */
public class ApiHosts {

    /** A path on the app's API host of the current environment. */
    public static String buildUrl(String path) {
        // The host comes from AppUrlProvider's instance on every call rather than from the
        // env-model switch the other builders use, and this method takes no class lock.
        return FormatUtils.joinUrl(AppUrlProvider.getInstance().getApiHost(), path);
    }

    /**
     * Env model 0 selects the test host and 2 the stage host. The default branch, though written
     * first, catches every other value, so an unrecognised model resolves to the production host.
     * Like each switch-based builder here, this method is static synchronized, so concurrent
     * callers serialize on the ApiHosts class lock.
     */
    public synchronized static String getAiMessageUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                // This base already carries a path segment, so the joined path lands beneath it
                // instead of at the host root.
                return FormatUtils.joinUrl("https://api-store.appcorp-com.example/aimessage", path);
            case 0:
                return FormatUtils.joinUrl("https://api-store-test.appcorp-com.example/aimessage", path);
            case 2:
                return FormatUtils.joinUrl("https://api-store-stage.appcorp-com.example/aimessage", path);
        }
    }

    /**
     * Same three-way environment switch as above: 0 gives test, 2 gives stage, and any other value
     * gives production.
     */
    public synchronized static String getAiAdminUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://aiadmin.appcorp.example", path);
            case 0:
                return FormatUtils.joinUrl("https://aiadmin-test.appcorp.example", path);
            case 2:
                return FormatUtils.joinUrl("https://aiadmin-stage.appcorp.example", path);
        }
    }

    public synchronized static String getMAiCenterUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://m-aicenter.appcorp.example", path);
            case 0:
                return FormatUtils.joinUrl("https://m-aicenter-test.appcorp.example", path);
            case 2:
                return FormatUtils.joinUrl("https://m-aicenter-stage.appcorp.example", path);
        }
    }
    public synchronized static String getAiCenterUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://aicenter.appcorp.example", path);
            case 0:
                return FormatUtils.joinUrl("https://aicenter-test.appcorp.example", path);
            case 2:
                return FormatUtils.joinUrl("https://aicenter-stage.appcorp.example", path);
        }
    }
    public synchronized static String getAiCenterServerUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://aicenterserver.appcorp.example", path);
            case 0:
                return FormatUtils.joinUrl("https://aicenterserver-test.appcorp.example", path);
            case 2:
                return FormatUtils.joinUrl("https://aicenterserver-stage.appcorp.example", path);
        }
    }
    public synchronized static String getAiLiveApiUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://ailive-api.appcorp.example", path);
            case 0:
                return FormatUtils.joinUrl("https://ailive-api-test.appcorp.example", path);
            case 2:
                return FormatUtils.joinUrl("https://ailive-api-stage.appcorp.example", path);
        }
    }
    /**
     * The host is fixed per environment here, unlike buildUrl, which reads it from AppUrlProvider.
     */
    public synchronized static String getApiUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://api.appcorp.example", path);
            case 0:
                return FormatUtils.joinUrl("https://api-test.appcorp.example", path);
            case 2:
                return FormatUtils.joinUrl("https://api-stage.appcorp.example", path);
        }
    }

    public synchronized static String getMobileUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://mobile.appcorp.example", path);
            case 0:
                return FormatUtils.joinUrl("https://mobile-test.appcorp.example", path);
            case 2:
                return FormatUtils.joinUrl("https://mobile-stage.appcorp.example", path);
        }
    }

    /**
     * Unlike the other bases, these three end with a slash, so how the separator combines with the
     * path depends on FormatUtils.joinUrl.
     */
    public synchronized static String getAiLiveUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://ailive.appcorp.example/", path);
            case 0:
                return FormatUtils.joinUrl("https://ailive-test.appcorp.example/", path);
            case 2:
                return FormatUtils.joinUrl("https://ailive-stage.appcorp.example/", path);
        }
    }

    public synchronized static String getTyformUrl(String... path) {
        switch (GlobalEnv.getEnvModel()) {
            default:
                return FormatUtils.joinUrl("https://tyform.appcorp.example", path);
            case 0:
                return FormatUtils.joinUrl("https://tyform-test.appcorp.example", path);
            case 2:
                return FormatUtils.joinUrl("https://tyform-stage.appcorp.example", path);
        }
    }
}
