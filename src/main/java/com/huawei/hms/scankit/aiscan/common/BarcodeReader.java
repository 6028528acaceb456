package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.codec.ThresholdBinarizer;

import java.util.Map;

/**
 * Reads one barcode from a binarized image.
 */
public interface BarcodeReader {
    RawScanData decode(ThresholdBinarizer image, Map<DecodeHint, ?> hints) throws ScanException;
}
