package com.huawei.hms.scankit.codec;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Appends the Reed-Solomon error correction codewords of a Data Matrix symbol (ECC 200, by zxing) to its data codewords.
 */
final class CodewordPlacer {
    private CodewordPlacer() {
    }

    static String place(String codewords, Version version) {
        SymbolShapeHint shape = version.width == version.height ? SymbolShapeHint.FORCE_SQUARE : SymbolShapeHint.FORCE_RECTANGLE;
        return ErrorCorrection.encodeECC200(codewords, SymbolInfo.lookup(version.getDataCapacity(), shape, null, null, true));
    }
}
