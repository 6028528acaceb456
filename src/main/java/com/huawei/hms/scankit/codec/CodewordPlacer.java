package com.huawei.hms.scankit.codec;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * Appends the Reed-Solomon error correction codewords of a Data Matrix symbol (ECC 200, by zxing) to its data codewords.
 */
final class CodewordPlacer {
    private CodewordPlacer() {
    }

    static String place(String codewords, final Version version) {
        SymbolInfo info = new SymbolInfo(false, version.getDataCapacity(), version.getDataCodewords(), version.width,
            version.height, 1) {
            @Override
            public int getInterleavedBlockCount() {
                return version.blockCapacity();
            }

            @Override
            public int getDataLengthForInterleavedBlock(int index) {
                return version.getEccPerBlock(index);
            }
        };
        return ErrorCorrection.encodeECC200(codewords, info);
    }
}
