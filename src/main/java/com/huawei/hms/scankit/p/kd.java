package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.codec.ContactParser;

import java.util.List;

/**
 * The card field reader of {@link ContactParser} under the short name the event parser uses.
 */
final class kd {
    private kd() {
    }

    static List<List<String>> a(CharSequence key, String text, boolean trimValues, boolean appendOnSemicolon) {
        return ContactParser.parseFieldGroups(key, text, trimValues, appendOnSemicolon);
    }
}
