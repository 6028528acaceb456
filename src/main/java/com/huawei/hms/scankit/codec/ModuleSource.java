package com.huawei.hms.scankit.codec;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;

/**
 * Places Data Matrix codewords into the data region's modules (the standard's placement, by zxing).
 */
final class ModuleSource extends DefaultPlacement {
    ModuleSource(String codewords, int numcols, int numrows) {
        super(codewords, numcols, numrows);
    }

    void populate() {
        place();
    }

    boolean isDark(int col, int row) {
        return getBit(col, row);
    }
}
