package com.huawei.hms.scankit.codec;

import java.util.ArrayList;

/**
 * The driver licence (AAMVA) field codes, in the order of the {@code DriverInfo} fields: licence number, given,
 * middle and family name, birth date, sex, street, city, state, postal code, country, issue date, expiry date and
 * vehicle class.
 */
final class PrefixList extends ArrayList<String> {
    PrefixList() {
        super(14);
        String[] codes = {"DAQ", "DAC", "DAD", "DCS", "DBB", "DBC", "DAG", "DAI", "DAJ", "DAK", "DCG", "DBD", "DBA",
            "DCA"};
        for (String code : codes) {
            add(code);
        }
    }
}
