/*
 * Holds one server answer and, when built from an HTTP reply, parses it inside the constructor:
 * parseResponse runs parseHeaders, then parseJsonBody. Header parsing first reduces the
 * multi-valued header map to single values. For a 200 reply it then sets an absolute expiry time;
 * for a 503 reply it sets a retry delay in milliseconds. Body parsing reads a JSON object from the
 * raw bytes and sets status, body, redirect URL, or error code and message. The exception
 * constructor skips all parsing, and callers fill retry count, max age, URL and fetch time
 * afterwards through setters.
 */
package com.huawei.hms.framework.network.grs.query;

import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务响应
 *
 */
public class GrsResponse {
    private static final String TAG = "";

    /**
     * HTTP status code of the reply, 0 for exception responses; only 200 and 503 lead to any
     * header parsing.
     */
    private int statusCode;

    private int retryCount;

    private Map<String, List<String>> headers;

    private byte[] rawBody;

    /**
     * JSON text of the body object, set only when the body parse succeeds; otherwise it stays
     * null.
     */
    private String body;

    /**
     * Service status read from the JSON; 2 is both the initial default and the value every failure
     * path sets.
     */
    private int status;

    private int errorCode;

    private String errorMessage;

    private String redirectUrl;

    /**
     * Absolute expiry as epoch milliseconds in decimal text, set only for a 200 reply with a
     * non-empty header map; otherwise it stays empty.
     */
    private String expireDate = "";

    private long timestamp;

    /**
     * Retry delay in milliseconds from a 503 reply's headers; 0 when absent or for any other code.
     */
    private long cacheDuration = 0L;

    private long fetchTime;

    private long maxAge;

    private String url;

    private Exception exception;

    /**
     * Parsing finishes before the constructor returns, so every getter already reflects the reply;
     * rawBody must be non-null because ByteBuffer.wrap rejects null.
     */
    public GrsResponse(int statusCode, Map<String, List<String>> headers, byte[] rawBody, long timestamp) {
        this.status = 2;
        this.errorCode = 9001;
        this.errorMessage = "";
        this.redirectUrl = "";
        this.expireDate = "";
        this.cacheDuration = 0L;

        this.statusCode = statusCode;
        this.headers = headers;
        this.rawBody = ByteBuffer.wrap(rawBody).array();
        this.timestamp = timestamp;
        parseResponse();
    }

    /**
     * Used when the request threw; statusCode 0 makes isSuccess and isServiceUnavailable false,
     * and status and errorCode keep their failure defaults.
     */
    public GrsResponse(Exception exception, long timestamp) {
        this.statusCode = 0;
        this.status = 2;
        this.errorCode = 9001;
        this.errorMessage = "";
        this.redirectUrl = "";
        this.expireDate = "";
        this.cacheDuration = 0L;

        this.exception = exception;
        this.timestamp = timestamp;
    }

    /**
     * 解析缓存时间
     */
    private void parseCacheTime(Map<String, String> headers) {
        // Without headers no expiry is set, so expireDate stays empty.
        if (headers == null || headers.size() <= 0) {
            Logger.w(TAG, H44104b5d._se_v1("").intern());
            return;
        }

        long cacheTime = 0L;
        String cacheHeaderKey = H44104b5d._se_v1("").intern();
        // The second header is consulted only when the first is absent entirely, not when the
        // first one's value lacks the prefix.
        if (headers.containsKey(cacheHeaderKey)) {
            String cacheHeaderValue = headers.get(cacheHeaderKey);
            if (!TextUtils.isEmpty(cacheHeaderValue)) {
                String secondsPrefix = H44104b5d._se_v1("").intern();
                if (cacheHeaderValue.contains(secondsPrefix)) {
                    try {
                        // The number is read from eight characters past the start of the prefix to
                        // the end of the value, so any trailing text fails the parse and leaves
                        // cacheTime at 0.
                        int prefixLength = 8;
                        int secondsStart = cacheHeaderValue.indexOf(secondsPrefix) + prefixLength;
                        cacheTime = Long.parseLong(cacheHeaderValue.substring(secondsStart));
                        Logger.v(TAG, H44104b5d._se_v1("").intern(), Long.valueOf(cacheTime));
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, H44104b5d._se_v1("").intern(), e);
                    }
                }
            }
        } else {
            String expiryHeaderKey = H44104b5d._se_v1("").intern();
            if (headers.containsKey(expiryHeaderKey)) {
                String expiryValue = headers.get(expiryHeaderKey);
                Logger.v(TAG, H44104b5d._se_v1("").intern(), expiryValue);

                Locale locale = Locale.ROOT;
                String datePattern = H44104b5d._se_v1("").intern();
                DateFormat dateFormat = new SimpleDateFormat(datePattern, locale);
                String referenceDate = null;
                String referenceDateKey = H44104b5d._se_v1("").intern();
                if (headers.containsKey(referenceDateKey)) {
                    referenceDate = headers.get(referenceDateKey);
                }
                try {
                    Date expiredTime = dateFormat.parse(expiryValue);
                    // The reply's own reference-date header is used when present, else the device
                    // clock; e.g. an expiry two hours after the reference gives 7200 seconds, and
                    // a past expiry gives a negative value.
                    Date dateTime = TextUtils.isEmpty(referenceDate) ? new Date() : dateFormat.parse(referenceDate);
                    cacheTime = (expiredTime.getTime() - dateTime.getTime()) / 1000L;
                } catch (ParseException e) {
                    Logger.w(TAG, H44104b5d._se_v1("").intern(), e);
                    cacheTime = 0L;
                }
            } else {
                Logger.i(TAG, H44104b5d._se_v1("").intern());
            }
        }

        // 超出范围时默认一天
        long ttl = (cacheTime <= 0L || cacheTime > 2592000L ? 86400L : cacheTime) * 1000L;

        Logger.v(TAG, H44104b5d._se_v1("").intern(), ttl);
        // Values outside 1..2592000 seconds fall back to 86400 before conversion; e.g. 3600 stores
        // now plus 3600000 ms, while 0 or 2592001 stores now plus 86400000 ms.
        setExpireDate(String.valueOf(ttl + System.currentTimeMillis()));
    }

    /**
     * 设置错误码
     */
    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置过期时间
     */
    private void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * 解析重试时间
     */
    private void parseRetryDelay(Map<String, String> headers) {
        // Without headers, cacheDuration keeps its 0 default.
        if (headers == null || headers.size() <= 0) {
            Logger.w(TAG, H44104b5d._se_v1("").intern());
            return;
        }

        long cacheTime = 0L;
        String retryHeaderKey = H44104b5d._se_v1("").intern();
        if (headers.containsKey(retryHeaderKey)) {
            String cacheTimeGet = headers.get(retryHeaderKey);
            if (!TextUtils.isEmpty(cacheTimeGet)) {
                try {
                    // The value must be a plain count of seconds; anything else leaves 0.
                    cacheTime = Long.parseLong(cacheTimeGet);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, H44104b5d._se_v1("").intern(), e);
                }
            }
        }

        // Seconds to milliseconds, e.g. 30 becomes 30000; unlike the cache time, no range limit is
        // applied.
        cacheTime *= 1000L;

        Logger.v(TAG, H44104b5d._se_v1("").intern(), cacheTime);

        setCacheDuration(cacheTime);
    }

    /**
     * 设置状态
     */
    private void setStatus(int status) {
        this.status = status;
    }

    /**
     * 设置缓存时长
     * @param cacheDuration 时长
     */
    private void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    /**
     * 设置错误信息
     * @param errorMessage 错误信息
     */
    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 设置重定向地址
     */
    private void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * 设置响应体
     */
    private void setBody(String body) {
        this.body = body;
    }

    private void parseJsonBody() {
        String errorMessageKey = H44104b5d._se_v1("").intern();
        String redirectUrlKey = H44104b5d._se_v1("").intern();
        String errorCodeKey = H44104b5d._se_v1("").intern();
        String statusKey = H44104b5d._se_v1("").intern();

        // A 503 reply therefore ends with status 2, even though its retry delay was already
        // parsed.
        if (!isSuccess()) { // 200外其他返回码不处理
            Logger.i(TAG, H44104b5d._se_v1("").intern());
            this.setStatus(2);
        } else {
            try {
                // 请求成功
                String result = StringUtils.byte2Str(rawBody);// 转成字符串
                JSONObject jsonObject = new JSONObject(result);// json解析
                // -1 means neither status key was found; it matches neither branch below, so such
                // a reply ends in the error branch with status 2.
                int status = -1;
                if (jsonObject.has(statusKey)) {
                    status = jsonObject.getInt(statusKey);
                } else {
                    String fallbackStatusKey = H44104b5d._se_v1("").intern();
                    if (jsonObject.has(fallbackStatusKey)) {
                        statusKey = fallbackStatusKey;
                        status = jsonObject.getInt(statusKey);// 服务返回码
                    } else {
                        Logger.e(TAG, H44104b5d._se_v1("").intern());
                    }
                }
                this.setStatus(status);

                String bodyKey = H44104b5d._se_v1("").intern();
                // contains tests the raw text, not the JSON keys, so the key name appearing
                // anywhere qualifies; if no object sits under that key, getJSONObject throws and
                // the catch sets status 2.
                boolean bodyKeyContained =
                    status == 0 && result.contains(bodyKey);
                // 该字段内容为JSONObject格式
                if (status == 1 || bodyKeyContained) {
                    this.setBody(jsonObject.getJSONObject(bodyKey).toString());// body体
                    // The redirect URL is read only for status 0; for status 1 it stays empty.
                    if (bodyKeyContained) {
                        String redirectURL = jsonObject.has(redirectUrlKey) ? jsonObject.getString(redirectUrlKey)
                            : "";// 重定向地址
                        this.setRedirectUrl(redirectURL);
                    }
                } else {
                    // Reached for any other status, including status 0 when the body key is absent
                    // from the text.
                    this.setStatus(2);
                    // 9001 matches the constructor default when the JSON carries no error code.
                    int errorCode = jsonObject.has(errorCodeKey) ? jsonObject.getInt(errorCodeKey)
                        : 9001;
                    this.setErrorCode(errorCode);
                    String errorMessage =
                        jsonObject.has(errorMessageKey) ? jsonObject.getString(errorMessageKey) : "";
                    this.setErrorMessage(errorMessage);
                }
            } catch (JSONException e) {
                Logger.w(TAG, H44104b5d._se_v1("").intern(), e);
                // Any JSON error forces status 2, and fields set before the throw keep their
                // values.
                this.setStatus(2);
            }
        }
    }

    private void parseHeaders() {
        // 200 and 503 are exclusive, so at most one of the two header parsers below runs.
        if (!isSuccess() && !isServiceUnavailable()) {
            return;
        }

        Map<String, String> headers = this.toHeaderMap();
        if (this.isSuccess()) {
            this.parseCacheTime(headers);// 200，解析缓存时间
        }

        if (this.isServiceUnavailable()) {
            this.parseRetryDelay(headers);// 503，解析重试时间
        }
    }

    private Map<String, String> toHeaderMap() {
        Map<String, String> newHeaders = new HashMap<String, String>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Only the first value of each header name is kept, and later lookups are by exact
                // key, so header-name case must match the keys the parsers use.
                newHeaders.put(entry.getKey(), entry.getValue().get(0));
            }
        } else {
            Logger.v(TAG, H44104b5d._se_v1("").intern());
        }

        return newHeaders;
    }

    private void parseResponse() {
        // Neither step reads what the other writes; both depend only on statusCode and their own
        // input.
        this.parseHeaders();
        this.parseJsonBody();
    }

    /**
     * 数据有效时间
     *
     */
    public String getExpireDate() {
        // Empty unless a 200 reply with headers was parsed.
        return this.expireDate;
    }

    /** The error message of the answer's body. */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** The index of the server in the list that gave this answer. */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * 请求地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取请求状态码
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 设置请求时间
     * @param fetchTime 请求时间
     */
    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    /**
     * 获取错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 异常
     */
    public Exception getException() {
        return exception;
    }

    /**
     * 获取状态
     */
    public int getStatus() {
        return status;
    }

    public long getMaxAge() {
        return maxAge;
    }

    /**
     * 获取请求时间
     */
    public long getFetchTime() {
        return fetchTime;
    }

    /**
     * 获取时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 获取响应体
     */
    public String getBody() {
        return body;
    }

    /**
     * 获取缓存时间
     * @return 缓存时间
     */
    public long getCacheDuration() {
        return cacheDuration;
    }

    /**
     * 请求地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * 服务不可用
     */
    public boolean isServiceUnavailable() {
        // The only code whose headers feed cacheDuration.
        return statusCode == 503;
    }

    /**
     * 请求成功
     */
    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }
}
