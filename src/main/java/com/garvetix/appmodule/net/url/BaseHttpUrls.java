package com.garvetix.appmodule.net.url;

import com.garvetix.appmodule.netty.NettyChatClient;

/**
 * Every backend host. They all come from one setting, the system property "tougu.backend"
 * (default http://127.0.0.1:18080/, the backend replacement in stubs/server on this machine,
 * port 18080). Each REST host is that base plus its url_name tag and "/", so one server tells
 * them apart: info/, fei/, live/, mdc/, logger/, behavior/. The quote socket is ws://host:port/mdc-ws;
 * the message socket address comes from GET /live/url.
 */
public class BaseHttpUrls {

    public static final String BACKEND_KEY = "tougu.backend";
    public static final String BACKEND_DEFAULT = "http://127.0.0.1:18080/";

    public static boolean isTest = false;
    public static String apiVersion = "";

    public static String urlInfo;
    public static String urlLive;
    public static String urlMdc;
    public static String urlBase;
    public static String urlLog;
    public static String urlBehavior;
    public static String urlMdcSocket;

    static {
        setBaseUrl(false, apiVersion);
    }

    /**
     * @param isTest     测试环境（测试与正式都指向同一设置的后端）
     * @param apiVersion 接口版本
     */
    public static void setBaseUrl(boolean isTest, String apiVersion) {
        BaseHttpUrls.isTest = isTest;
        BaseHttpUrls.apiVersion = apiVersion;
        String base = System.getProperty(BACKEND_KEY, BACKEND_DEFAULT);
        if (!base.endsWith("/")) base = base + "/";
        urlInfo = base + "info/";
        urlBase = base + "fei/";
        urlLive = base + "live/";
        urlMdc = base + "mdc/";
        urlLog = base + "logger/";
        urlBehavior = base + "behavior/";
        urlMdcSocket = base.replaceFirst("^http", "ws") + "mdc-ws";
    }

    /**
     * 行情 Netty 服务地址
     */
    public static void setSocketMarket(String ip, int port) {
        NettyChatClient.getNettyChatClient().setIpOrPort(ip, port);
    }

    public static String getApiVersion() {
        return apiVersion;
    }

    public static String getUrlInfo() {
        return urlInfo;
    }

    public static String getUrlLive() {
        return urlLive;
    }

    public static String getUrlMdc() {
        return urlMdc;
    }

    public static String getUrlBase() {
        return urlBase;
    }

    public static String getUrlLog() {
        return urlLog;
    }

    public static String getUrlBehavior() {
        return urlBehavior;
    }
}
