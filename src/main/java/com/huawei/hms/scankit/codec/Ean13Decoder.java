package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.RawScanData;

public final class Ean13Decoder extends BaseDecoder {
    /**
     * Check whether the current barcode is a 13-digit EAN-13 code with an ISBN prefix, if true, return the reshaped data
     *
     * @param rawData the original scan data {@link RawScanData}
     *
     * @return the reshaped data {@link HmsScan}, or null
     */
    @Override
    public HmsScan parse(final RawScanData rawData) {
        if (toScanType(rawData.getFormat()) != HmsScanBase.EAN13_SCAN_TYPE) {
            return null;
        }
        String ret = extractText(rawData);
        if (ret.length() != 13) {
            return null;
        }

        if (ret.startsWith(StringDecryptor.decrypt("").intern())
                || ret.startsWith(StringDecryptor.decrypt("").intern())) {
            return new HmsScan(rawData.getText(),
                    toScanType(rawData.getFormat()), ret, HmsScan.ISBN_NUMBER_FORM,
                    rawData.getRawBytes(), toCornerPoints(rawData.getResultPoints()), null, null);
        } else {
            return null;
        }
    }
}
