/*
 * A HashSet filled at construction with the four source names that CountryCodeResolver wraps
 * read-only and checks listed names against.
 */
package com.huawei.hms.framework.network.grs.b;

import apkmanager.stringen.v1.H44104b5d;

import java.util.HashSet;

/**
 * Set of supported keys.
 */
final class CountrySourceSet extends HashSet<String> {
    CountrySourceSet(int initialCapacity) {
        super(initialCapacity);
        add(H44104b5d._se_v1("").intern());
        add(H44104b5d._se_v1("").intern());
        add(H44104b5d._se_v1("").intern());
        add(H44104b5d._se_v1("").intern());
    }
}
