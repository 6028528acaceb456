package com.igexin.b.a.base64;

/** The context handed along a filter chain; the chains here need none (callers pass null). */
public final class FilterContext {
    private FilterContext() {
    }
}
