package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server addresses, in the form "scheme://host:port" (push socket) or a URL (HTTP). The code names none:
 * they are set from the configuration (the start, the server's config, or a test pointing at loopback).
 */
public final class SDKUrlConfig {
    private static String connectAddress = "";
    private static String[] xfrAddress = new String[0];
    private static String[] idcConfigUrl = new String[0];
    private static String biUploadServiceUrl = "";
    private static String location = "";

    private SDKUrlConfig() {
    }

    public static synchronized String getConnectAddress() {
        return connectAddress;
    }

    public static synchronized void setConnectAddress(String address) {
        connectAddress = address;
    }

    public static synchronized String[] getXfrAddress() {
        return xfrAddress;
    }

    public static synchronized void setXfrAddress(String[] addresses) {
        xfrAddress = addresses;
    }

    public static synchronized boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    /** A new list of the host addresses: callers change it. */
    public static synchronized List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    public static synchronized String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static synchronized void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls;
    }

    public static synchronized String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static synchronized void setBiUploadServiceUrl(String url) {
        biUploadServiceUrl = url;
    }

    public static synchronized void setLocation(String value) {
        location = value;
    }
}
