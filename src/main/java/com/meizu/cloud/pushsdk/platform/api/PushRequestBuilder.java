/*
 * Sends signed HTTP requests to the push service and returns each call's PushResponse. The
 * constructor resolves a host prefix, joins it with fixed paths into one endpoint URL per
 * operation, and rebuilds every URL from a second prefix when MzSystemUtils.isOverseas() is true.
 * Each request method follows the same steps: it puts the caller's values into an ordered map,
 * copies that map, signs the original with a key, adds the signature to the copy, logs the copy,
 * and executes a GET, POST or upload through HttpRequestFactory.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.core.PushResponse;
import com.meizu.cloud.pushsdk.network.HttpRequestFactory;
import com.meizu.cloud.pushsdk.platform.RequestSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds signed requests to the push service; overseas devices use a separate host.
 */
public class PushRequestBuilder {

    /**
     * Set by its field initializer before the constructor body runs, so the first set of endpoint
     * URLs is built on this prefix; the overseas branch then replaces it.
     */
    private String hostPrefix = StringDecryptor._se_v1("").intern();

    /**
     * Full request URLs, each made of hostPrefix plus a path, fixed once the constructor returns;
     * they are read-only afterwards.
     */
    private String endpointOne;
    private String endpointTwo;
    private String endpointThree;
    private String endpointFour;
    private String typedSwitchEndpoint;
    private String switchEndpoint;
    private String endpointSeven;
    private String endpointEight;
    private String endpointNine;
    private String endpointTen;
    private String endpointEleven;
    private String endpointTwelve;
    private String subscribeAliasEndpoint;
    private String unsubscribeAliasEndpoint;


    /**
     * The context argument is not read here; construction only builds URLs and initializes
     * HttpRequestFactory.
     */
    public PushRequestBuilder(Context context) {
        // Each path is kept in a local so the overseas branch can join the same paths to a new
        // prefix without resolving them again.
        String pathOne = StringDecryptor._se_v1("").intern();
        endpointOne = hostPrefix + pathOne;
        String pathTwo = StringDecryptor._se_v1("").intern();
        endpointTwo = hostPrefix + pathTwo;
        String pathThree = StringDecryptor._se_v1("").intern();
        endpointThree = hostPrefix + pathThree;
        String pathFour = StringDecryptor._se_v1("").intern();
        endpointFour = hostPrefix + pathFour;
        String typedSwitchPath = StringDecryptor._se_v1("").intern();
        typedSwitchEndpoint = hostPrefix + typedSwitchPath;
        String switchPath = StringDecryptor._se_v1("").intern();
        switchEndpoint = hostPrefix + switchPath;
        String pathSeven = StringDecryptor._se_v1("").intern();
        endpointSeven = hostPrefix + pathSeven;
        String pathEight = StringDecryptor._se_v1("").intern();
        endpointEight = hostPrefix + pathEight;
        String pathNine = StringDecryptor._se_v1("").intern();
        endpointNine = hostPrefix + pathNine;
        String pathTen = StringDecryptor._se_v1("").intern();
        endpointTen = hostPrefix + pathTen;
        String pathEleven = StringDecryptor._se_v1("").intern();
        endpointEleven = hostPrefix + pathEleven;
        String pathTwelve = StringDecryptor._se_v1("").intern();
        endpointTwelve = hostPrefix + pathTwelve;
        String subscribeAliasPath = StringDecryptor._se_v1("").intern();
        subscribeAliasEndpoint = hostPrefix + subscribeAliasPath;
        String unsubscribeAliasPath = StringDecryptor._se_v1("").intern();
        unsubscribeAliasEndpoint = hostPrefix + unsubscribeAliasPath;
        // Runs before the overseas check, so the factory is initialized whichever host is chosen.
        HttpRequestFactory.initialize();
        // When this is true, every endpoint field is overwritten with the same path on the new
        // prefix, so each request method sends to the overseas host without checking the region
        // again.
        if (MzSystemUtils.isOverseas()) {
            hostPrefix = StringDecryptor._se_v1("").intern();
            endpointOne = hostPrefix + pathOne;
            endpointTwo = hostPrefix + pathTwo;
            endpointThree = hostPrefix + pathThree;
            endpointFour = hostPrefix + pathFour;
            typedSwitchEndpoint = hostPrefix + typedSwitchPath;
            switchEndpoint = hostPrefix + switchPath;
            endpointSeven = hostPrefix + pathSeven;
            endpointEight = hostPrefix + pathEight;
            endpointNine = hostPrefix + pathNine;
            endpointTen = hostPrefix + pathTen;
            endpointEleven = hostPrefix + pathEleven;
            endpointTwelve = hostPrefix + pathTwelve;
            subscribeAliasEndpoint = hostPrefix + subscribeAliasPath;
            unsubscribeAliasEndpoint = hostPrefix + unsubscribeAliasPath;
        }
    }

    /**
     * The three-string overload of buildPrimaryRequest; a call with three strings lands here and
     * POSTs to endpointOne, while the four-string overload below uses endpointSeven.
     */
    public PushResponse buildPrimaryRequest(String appId, String appSecret, String deviceId) {
        // LinkedHashMap keeps insertion order, so the values reach RequestSigner in the order they
        // are put here; reordering these puts may change the signature.
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), deviceId);
        // The copy is taken before signing so the signature entry goes only into the sent map and
        // is never part of the signed input.
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        // appSecret is used only as the signing key; it is not put into either map.
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        // The signature is the last entry, after every signed value, in the map that is sent.
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        // Logs the full outgoing parameter map, signature included.
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        // Builds and executes the POST in one chain, returning the service's PushResponse to the
        // caller.
        return HttpRequestFactory.post(endpointOne).params(signedParams).build().execute();
    }

    /**
     * Same sign-then-send steps as buildPrimaryRequest, but the alias is sent as a GET to
     * endpointTwo.
     */
    public PushResponse buildSecondaryRequest(String appId, String appSecret, String alias) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), alias);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.get(endpointTwo).params(signedParams).build().execute();
    }

    /**
     * Signs the app id and package name with appSecret and sends them as a GET to endpointFour.
     */
    public PushResponse buildTertiaryRequest(String appId, String appSecret, String packageName) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), packageName);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.get(endpointFour).params(signedParams).build().execute();
    }

    /**
     * Signs the app id and tags string with appSecret and POSTs them to endpointNine.
     */
    public PushResponse buildQuaternaryRequest(String appId, String appSecret, String tags) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), tags);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(endpointNine).params(signedParams).build().execute();
    }

    /**
     * Four values go into the signed map, appSecret among them, and appSecret is then also passed
     * to RequestSigner as the key; the request is POSTed to endpointEleven.
     */
    public PushResponse buildQuinaryRequest(String appId, String appSecret, String esoId, String esoContent) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appSecret);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), esoId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), esoContent);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(endpointEleven).params(signedParams).build().execute();
    }

    /**
     * No app id or secret here: strategyData serves only as the signing key, while strategyId and
     * esoType are the signed and sent values, sent as a GET to endpointTen.
     */
    public PushResponse buildSenaryRequest(String strategyId, String strategyData, String esoType) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), strategyId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), esoType);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        // The key is strategyData, so a change to it changes the signature without changing any
        // sent value.
        String sign = RequestSigner.sign(unSignedParams, strategyData);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.get(endpointTen).params(signedParams).build().execute();
    }

    /**
     * Signs the app id, command and expiry time in that order and POSTs them to endpointTwelve;
     * expire_time is passed on as the caller's string without checking.
     */
    public PushResponse buildSeptenaryRequest(String appId, String appSecret, String cmd, String expire_time) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), cmd);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), expire_time);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(endpointTwelve).params(signedParams).build().execute();
    }

    /**
     * Signs only the app id and appSecret, adds the alias when present, and uploads the file as
     * multipart; its URL is resolved inline rather than from hostPrefix, so the overseas switch in
     * the constructor does not change it.
     */
    public PushResponse<String> buildUploadRequest(String appId, String appSecret, String alias, File file) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appSecret);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        // Upload requests are signed with a fixed key rather than a caller-supplied one
        String sign = RequestSigner.sign(unSignedParams, StringDecryptor._se_v1("").intern());
        // As in the other methods, the signature covers only the two values put before the copy
        // was taken.
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        // The alias goes in after signing, so it is sent but not covered by the signature; a null
        // or empty alias leaves it out entirely.
        if(!TextUtils.isEmpty(alias)) {
            signedParams.put(StringDecryptor._se_v1("").intern(), alias);
        }
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        // Unlike the other methods, this uses the upload builder and attaches the file under its
        // own field name next to the signed params.
        return HttpRequestFactory.upload(StringDecryptor._se_v1("").intern()).params(signedParams).file(StringDecryptor._se_v1("").intern(), file).build().execute();
    }

    /**
     * Turns the boolean into one of two fixed strings, signs it after the app id and esoId, and
     * POSTs to switchEndpoint.
     */
    public PushResponse buildSwitchRequest(String appId, String appSecret, String esoId, boolean esoEnable) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), esoId);
        // The flag is sent as one of two resolved strings, so the service never sees Java's true
        // or false text.
        String value = esoEnable?StringDecryptor._se_v1("").intern():StringDecryptor._se_v1("").intern();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), value);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        // Unlike most methods, the log line starts with the target URL, so the host chosen in the
        // constructor shows in the output.
        DebugLogger.i(StringDecryptor._se_v1("").intern(), switchEndpoint + StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(switchEndpoint).params(signedParams).build().execute();
    }

    /**
     * Like buildSwitchRequest, but it also signs a numeric type between the push id and the on/off
     * value, and POSTs to typedSwitchEndpoint.
     */
    public PushResponse buildTypedSwitchRequest(String appId, String appSecret, String pushId, int type, boolean switchOn) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), pushId);
        // The int is sent as its decimal text; for example a type of 3 becomes "3" and -1 becomes
        // "-1" in both the signed and sent maps.
        String typeValue = String.valueOf(type);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), typeValue);
        String value = switchOn?StringDecryptor._se_v1("").intern():StringDecryptor._se_v1("").intern();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), value);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), typedSwitchEndpoint + StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(typedSwitchEndpoint).params(signedParams).build().execute();
    }

    /**
     * The four-string overload: it signs the app id, signType and platform with appSecret and
     * POSTs to endpointSeven, apart from the three-string version's URL.
     */
    public PushResponse buildPrimaryRequest(String appId, String appSecret, String signType,String platform) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), signType);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), platform);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(endpointSeven).params(signedParams).build().execute();
    }

    /**
     * Sends one named setting: param and value are signed after the app id and POSTed to
     * endpointEight.
     */
    public PushResponse buildOctonaryRequest(String appId, String appSecret, String param, String value) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), param);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), value);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appSecret);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(endpointEight).params(signedParams).build().execute();
    }

    /**
     * Signs appId, pushId and alias with appKey and POSTs to subscribeAliasEndpoint;
     * unsubscribeAlias builds the same map and differs only in its URL.
     */
    public PushResponse subscribeAlias(String appId, String appKey, String pushId, String alias) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), pushId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), alias);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        // appKey is the signing key here and, like appSecret elsewhere, is not sent.
        String sign = RequestSigner.sign(unSignedParams, appKey);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(subscribeAliasEndpoint).params(signedParams).build().execute();
    }

    /**
     * Identical parameters and signing to subscribeAlias, POSTed to unsubscribeAliasEndpoint
     * instead.
     */
    public PushResponse unsubscribeAlias(String appId, String appKey, String pushId, String alias) {
        Map<String, String> unSignedParams = new LinkedHashMap<>();
        unSignedParams.put(StringDecryptor._se_v1("").intern(), appId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), pushId);
        unSignedParams.put(StringDecryptor._se_v1("").intern(), alias);
        Map<String, String>signedParams = new LinkedHashMap(unSignedParams);
        String sign = RequestSigner.sign(unSignedParams, appKey);
        signedParams.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + signedParams);
        return HttpRequestFactory.post(unsubscribeAliasEndpoint).params(signedParams).build().execute();
    }
}
