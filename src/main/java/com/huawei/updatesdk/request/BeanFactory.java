/*
 * Creates an empty response bean for a request method name by looking up its class in a static
 * table, which is filled once at class load, and then instantiating that class reflectively; an
 * unregistered name raises InstantiationException whose message ends with that name.
 */
package com.huawei.updatesdk.request;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.framework.support.request.model.ServerResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppDetailBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    private static final Map<String, Class> beanTypes = new HashMap();

    /**
     * Each call returns a new instance through the class's no-argument constructor, so every
     * registered class needs one; a null or unknown method falls through to the exception.
     */
    public static ServerResponse create(String method) throws IllegalAccessException, InstantiationException {
        Class cls = beanTypes.get(method);
        if (cls != null) {
            return (ServerResponse) cls.newInstance();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecryptor._se_v1("").intern());
        stringBuilder.append(method);
        throw new InstantiationException(stringBuilder.toString());
    }

    static {
        beanTypes.put(StringDecryptor._se_v1("").intern(), AppInfoBean.class);
        beanTypes.put(StringDecryptor._se_v1("").intern(), AppDetailBean.class);
    }
}
