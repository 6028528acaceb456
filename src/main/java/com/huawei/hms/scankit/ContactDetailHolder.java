package com.huawei.hms.scankit;

/**
 * Carries the typed detail of a scan result (contact, driver licence, e-mail, event, link, location, SMS, phone or
 * Wi-Fi).
 */
public class ContactDetailHolder {
    public final Object detail;

    public ContactDetailHolder(Object detail) {
        this.detail = detail;
    }
}
