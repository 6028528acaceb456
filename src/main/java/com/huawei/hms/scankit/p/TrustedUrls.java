/*
 * Decides whether a URL's host matches a listed domain. isTrusted tries each list entry with
 * matchesDomain, which gets the host with getHost, cuts it to its last two segments with
 * lastSegments, and compares the digests of the full host and of that suffix with the entry. A
 * suffix match also needs the remaining prefix to pass a separator and pattern check. Failures
 * along the way are logged and give false.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.codec.CryptoUtils;
import com.huawei.hms.scankit.codec.Logger2;
import com.huawei.hms.scankit.codec.MessageBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class TrustedUrls {
    /**
     * Entries are compared with CryptoUtils.digest of host names, so they hold digest strings, not
     * host names.
     */
    public static final String[] trustedDomains;
    
    static {
        trustedDomains = new String[] { StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()};
    }
    
    // Joins the last count segments of the given string, or returns "" if there are fewer.
    public static String lastSegments(String url, int count) {
        // Empty input or a count of zero or less returns the input unchanged, null included.
        if(TextUtils.isEmpty(url) || count <= 0) {
            Logger2.info(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return url;
        }
        String[] segments;
        // The separator is a regular expression for String.split; fewer segments than count gives
        // an empty string, which matchesDomain rejects.
        if((segments = url.split(StringDecryptor._se_v1("").intern())).length < count) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        // Example: segments s0 to s3 with count 2 give s2, the join string, then s3.
        buffer.append(segments[segments.length - count]);
        for(int i = 1; i < count; ++i) {
            buffer.append(StringDecryptor._se_v1("").intern()).append(segments[segments.length - count + i]);
        }
        return buffer.toString();
    }
    
    public static boolean isTrusted(String url) {
        // With the debug switch set, every URL passes without any check.
        if(DebugSwitch.trustAllUrls) {
            return true;
        }
        String[] domains = TrustedUrls.trustedDomains;
        for(int i = 0; i < domains.length; ++i) {
            // Level 2 makes each entry match on the host's last two segments.
            if(TrustedUrls.matchesDomain(url, domains[i], 2)) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean matchesDomain(String url, String trustedUrl, int level) {
        String format;
        String host;
        if(TextUtils.isEmpty(host = TrustedUrls.getHost(url)) || TextUtils.isEmpty(trustedUrl)) {
            format = StringDecryptor._se_v1("").intern();
        }
        else {
            // A host with fewer than level segments yields an empty suffix here and is rejected
            // with a log.
            String urlTrimSeg = TrustedUrls.lastSegments(host, level);
            if(TextUtils.isEmpty(urlTrimSeg)) {
                format = StringDecryptor._se_v1("").intern();
            }
            else {
                // A digest match of the whole host succeeds at once.
                if(trustedUrl.equals(CryptoUtils.digest(host))) {
                    return true;
                }
                // A suffix digest match still needs the prefix check below; any other mismatch
                // returns false without a log.
                if(trustedUrl.equals(CryptoUtils.digest(urlTrimSeg))) {
                    try {
                        // The prefix is the host minus the suffix, and it must both end with a
                        // fixed string and match a fixed pattern.
                        String domainSep = host.substring(0, host.length() - urlTrimSeg.length());
                        return(domainSep.endsWith(StringDecryptor._se_v1("").intern())) && (domainSep.matches(StringDecryptor._se_v1("").intern()));
                    }
                    catch(IndexOutOfBoundsException e) {
                        // Substring or matching errors are logged with their message and the
                        // method falls through to return false.
                        format = MessageBuilder.begin(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString();
                    }
                    catch(Exception e) {
                        format = MessageBuilder.begin(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString();
                    }
                }
                else return false;
            }
        }
        Logger2.warn(StringDecryptor._se_v1("").intern(), format);
        return false;
    }
    
    // Returns the host of a network URL, or null if the URL is not accepted or cannot be parsed.
    public static String getHost(String url) {
        if(TextUtils.isEmpty(url)) {
            Logger2.info(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return url;
        }
        try {
            // Only URLs that URLUtil.isNetworkUrl accepts pass, and one whose lowercase form
            // starts with a fixed prefix is refused too; refused URLs log a warning and give null.
            if(URLUtil.isNetworkUrl(url) && !url.toLowerCase(Locale.US).startsWith(StringDecryptor._se_v1("").intern())) {
                // URI.getHost can itself return null when the URL has no parsable host, and
                // matchesDomain then rejects it.
                return new URI(url).getHost();
            }
            Logger2.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return null;
        }
        catch(URISyntaxException e) {
            Logger2.warn(StringDecryptor._se_v1("").intern(), MessageBuilder.begin(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }
}
