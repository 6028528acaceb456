package com.huawei.hms.scankit.codec;

/**
 * The one-dimensional writer base under the name the EAN writers use.
 */
public abstract class OneDimensionalWriter extends AbstractBarcodeWriter {
}
