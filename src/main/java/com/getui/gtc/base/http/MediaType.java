package com.getui.gtc.base.http;

/** A content type such as "application/json; charset=utf-8". */
public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    /** Null when the text is not of the form type/subtype[; params]. */
    public static MediaType parse(String value) {
        if (value == null) {
            return null;
        }
        String type = value.split(";", 2)[0].trim();
        int slash = type.indexOf('/');
        if (slash <= 0 || slash == type.length() - 1) {
            return null;
        }
        return new MediaType(value.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
