/*
 * Turns scanned text into an email result. The whole text must first match a gate pattern. Three
 * format patterns are then tried in order, and the first full match supplies address, subject and
 * body from groups 1 to 3. Subject and body are URL-decoded but the address is not. Failures yield
 * null rather than an exception.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ContactDetailHolder;
import com.huawei.hms.scankit.aiscan.common.ScanResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailResultParser extends ScanResultParser {
    private static final Pattern emailPattern = Pattern.compile(StringDecryptor.decrypt("")
            .intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern firstFormatPattern = Pattern.compile(StringDecryptor.decrypt("")
            .intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern secondFormatPattern = Pattern.compile(StringDecryptor.decrypt("")
            .intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern thirdFormatPattern = Pattern.compile(StringDecryptor.decrypt("")
            .intern(), Pattern.CASE_INSENSITIVE);


    /**
     * Decodes with URLDecoder using the charset named by decodes, and returns the input unchanged
     * if that charset is unsupported.
     */
    static String decodeUrl(String s1) {
        String decodes = StringDecryptor.decrypt("");
        try {
            return URLDecoder.decode(s1, decodes.intern());
        } catch (UnsupportedEncodingException ignore) {
        }
        return s1;
    }

    @Override
    public HmsScan parseResult(ScanResult rawScanData){
        String result = extractText(rawScanData);
        // TextUtils.isEmpty covers both null and empty text.
        if (TextUtils.isEmpty(result)){
            return null;
        }
        Matcher matcher = emailPattern.matcher(result);
        if (!matcher.matches()) {
            return null;
        }
        String emailAddress;
        String subject;
        String body;
        // A format pattern with fewer than three groups makes group() throw, and the catch below
        // turns that into null like a failed match.
        try {

            Matcher template = firstFormatPattern.matcher(result);
            Matcher template2 = secondFormatPattern.matcher(result);
            Matcher template3 = thirdFormatPattern.matcher(result);
            if (template.matches()) {
                emailAddress = template.group(1);
                subject = template.group(2);
                body = template.group(3);
            } else if (template2.matches()) {
                emailAddress = template2.group(1);
                subject = template2.group(2);
                body = template2.group(3);
            } else if (template3.matches()) {
                emailAddress = template3.group(1);
                subject = template3.group(2);
                body = template3.group(3);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        subject = decodeUrl(subject);
        body = decodeUrl(body);
        // The address becomes the displayed value of the result, and the email details ride along
        // inside a ContactDetailHolder.
        HmsScan.EmailContent emailContent = new HmsScan.EmailContent(emailAddress, subject, body, HmsScan.EmailContent.OTHER_USE_TYPE);
        return new HmsScan(rawScanData.getText(),toScanType(rawScanData.getFormat()),emailAddress, HmsScan.EMAIL_CONTENT_FORM,rawScanData.getRawBytes(),toCornerPoints(rawScanData.getResultPoints()),null, new ContactDetailHolder(emailContent));
    }
}
