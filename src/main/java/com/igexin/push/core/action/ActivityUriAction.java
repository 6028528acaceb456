/*
 * Turns a JSON action definition into a UrlBuilder and later opens its URL as an activity intent.
 * parseAction requires the base URL, action id and follow-up id keys, rejects an empty base URL,
 * and sets two optional flags only when their value equals a decrypted flag string. executeAction
 * first calls extractParam, which moves one query parameter's value out of baseUrl into path so
 * that path can name the target package. It then starts the activity and forwards the follow-up
 * action id to PushCommandHandler. prepareExecuteAction always reports success, so no check
 * happens before execution.
 */
package com.igexin.push.core.action;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.action2.UrlBuilder;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityUriAction implements PushMessageInterface {

    private static final String tag = ConfigConstants.LOG_TAG;

    @Override
    public final boolean executeAction(PushTaskBean task, BaseActionBean action) {
        // The cast assumes the bean came from parseAction; any other BaseActionBean subtype throws
        // ClassCastException, which is not caught here.
        UrlBuilder urlBuilder = (UrlBuilder) action;
        // Must run before the intent is built, because it rewrites baseUrl and path, which the
        // intent's package and data are read from; if the key is absent both keep their earlier
        // values.
        extractParam(urlBuilder, StringDecryptor.decrypt("").intern());

        Intent intent = new Intent();
        intent.setAction(StringDecryptor.decrypt("").intern());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(urlBuilder.path);
        intent.setData(Uri.parse(urlBuilder.buildUrl()));

        // A failed start is ignored, so the follow-up id is still forwarded and the method still
        // returns true.
        try {
            PushConfig.context.startActivity(intent);
        } catch (Exception e) {
        }
        urlBuilder.buildUrl();

        // An empty id means no follow-up; parseAction fills this with getString, so it is never
        // null for beans it built.
        if (!action.getDoActionId().equals("")) {
            PushCommandHandler.getInstance().forwardCheck(
                    task.getTaskId(),
                    task.getMessageId(),
                    action.getDoActionId()
            );
        }

        return true;
    }

    // 从 baseUrl 中取出 key 对应的参数值存入 path，并把该参数从 baseUrl 中去掉
    private static void extractParam(UrlBuilder urlBuilder, String key) {
        String baseUrl = urlBuilder.baseUrl;
        if (baseUrl == null) {
            return;
        }

        // Only the first match is used, and the branches below read index targetStart - 1, so the
        // key must not sit at the very start of baseUrl.
        int targetStart = baseUrl.indexOf(key);
        if (targetStart == -1) {
            return;
        }

        String targetEndStr = StringDecryptor.decrypt("").intern();
        // Searched from the start of baseUrl, not from targetStart, so the '?' branch assumes the
        // end marker follows the key.
        int targetEnd = baseUrl.indexOf(targetEndStr);

        String newBaseUrl = "";
        String valueDelimiter = StringDecryptor.decrypt("").intern();
        String targetUrl = null;
        // With no end marker the parameter runs to the end of baseUrl, and the character before
        // the key is dropped along with it.
        if (targetEnd == -1) {
            newBaseUrl = baseUrl.substring(0, targetStart - 1);
            String param = baseUrl.substring(targetStart);
            if (param.contains(valueDelimiter)) {
                // The value is everything after the first delimiter; with no delimiter path ends
                // up null.
                targetUrl = param.substring(param.indexOf(valueDelimiter) + 1);
            }
        } else {
            // The '?' is kept and the text after the end marker is joined straight to it, dropping
            // the marker itself.
            if (baseUrl.charAt(targetStart - 1) == '?') {
                // 当前key是整个query的第一个参数

                newBaseUrl = baseUrl.substring(0, targetStart) + baseUrl.substring(targetEnd + 1);
                String param = baseUrl.substring(targetStart, targetEnd);
                if (param.contains(valueDelimiter)) {
                    targetUrl = param.substring(param.indexOf(valueDelimiter) + 1);
                }
            } else if (baseUrl.charAt(targetStart - 1) == '&') {
                // Here the end marker is looked up inside the parameter, the '&' is dropped and
                // the marker is kept at the start of tail.
                String head = baseUrl.substring(0, targetStart - 1);
                String param = baseUrl.substring(targetStart);
                String tail = "";
                int paramEnd = param.indexOf(targetEndStr);
                if (paramEnd != -1) {
                    tail = param.substring(paramEnd);
                    param = param.substring(0, paramEnd);
                }
                // Unlike the other branches there is no delimiter check: indexOf gives -1, so the
                // whole parameter becomes the value.
                targetUrl = param.substring(param.indexOf(valueDelimiter) + 1);
                newBaseUrl = head + tail;
            }
        }
        // When the key is preceded by neither '?' nor '&', newBaseUrl is still empty and targetUrl
        // null, so both fields are cleared.
        urlBuilder.baseUrl = newBaseUrl;
        urlBuilder.path = targetUrl;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonAction) {
        // 动作定义里面应该包含

        String appendSessionKey = StringDecryptor.decrypt("").intern();
        String appendSuffixKey = StringDecryptor.decrypt("").intern();
        String actionKey = StringDecryptor.decrypt("").intern();              // 当前动作key
        String fallbackActionKey = StringDecryptor.decrypt("").intern();
        String baseUrlKey = StringDecryptor.decrypt("").intern();

        try {
            // A missing required key yields null rather than a partly filled bean.
            if (!jsonAction.has(baseUrlKey)
                    || !jsonAction.has(fallbackActionKey)
                    || !jsonAction.has(actionKey)
            ) {
                return null;
            }
            String baseUrl = jsonAction.getString(baseUrlKey);
            if (baseUrl.equals("")) {
                return null;
            }

            UrlBuilder bean = new UrlBuilder();
            bean.setType(StringDecryptor.decrypt("").intern());
            bean.setActionId(jsonAction.getString(actionKey));
            bean.setDoActionId(jsonAction.getString(fallbackActionKey));
            bean.baseUrl = baseUrl;

            // Both optional flags compare against this one value; any other value leaves the field
            // at its default.
            String flagValue = StringDecryptor.decrypt("").intern();

            if (jsonAction.has(appendSuffixKey)) {
                if (flagValue.equals(jsonAction.getString(appendSuffixKey))) {
                    bean.appendSuffix = true;
                }
            }

            if (jsonAction.has(appendSessionKey)) {
                if (flagValue.equals(jsonAction.getString(appendSessionKey))) {
                    bean.appendSession = true;
                }
            }

            return bean;
        } catch (JSONException e) {
        }

        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
