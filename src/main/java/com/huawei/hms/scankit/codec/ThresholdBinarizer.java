/*
 * Turns one row of a luminance image into black and white bits by local thresholding, and
 * otherwise passes calls through to the wrapped LuminanceSource. getBlackRow builds running sums
 * of the row and tests each pixel against a 45-pixel window. It either compares the pixel with the
 * window mean or hands the sums to thresholdRow, which also uses the window's standard deviation.
 * The full bit matrix comes from the source once and is cached until setMatrix replaces it.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.aiscan.common.ScanException;

public final class ThresholdBinarizer {
    private BitMatrix bitMatrix;
    private final LuminanceSource source;

    // Marks pixels not brighter than a local threshold taken from the neighbourhood's mean and standard deviation
    private BitArray thresholdRow(int width, int size, int[] integral, int[] squareIntegral, byte[] rowLum, int windowSize) {
        BitArray outRow = new BitArray(size);
        for (int i = 1; i < size; i++) {
            squareIntegral[i] = squareIntegral[i - 1] + (rowLum[i] & 255) * (rowLum[i] & 255);
        }
        double k = 0.5d;
        double r = 127.0d;
        int start = windowSize + 1;
        int end = size - windowSize;
        for (int x = start; x < end; x++) {
            int xwindow_start = (x - windowSize) - 1;
            int x_window_end = x + windowSize;
            // Each sum covers x − windowSize to x + windowSize inclusive; with windowSize 22 that
            // is 45 pixels.
            double sum = integral[x_window_end] - integral[xwindow_start];
            double mean = sum / width;
            double variance = ((squareIntegral[x_window_end] - squareIntegral[xwindow_start]) - sum * sum / width) / (width - 1);
            double std = Math.sqrt(variance);
            if ((rowLum[x] & 255) <= mean * (k * (std / r - 1.0d) + 1.0d)) {
                outRow.set(x);
            }
        }
        // Pixels too near an edge for a full window follow the nearest computed pixel: if that
        // pixel is black, the whole edge strip becomes black.
        if (outRow.get(start)) {
            outRow.setRange(0, start);
        }
        if (outRow.get(end - 1)) {
            outRow.setRange(end, size);
        }
        return outRow;
    }

    public ThresholdBinarizer(LuminanceSource source) {
        if (source != null) {
            this.source = source;
            return;
        }
        String message = StringDecryptor._se_v1("").intern();
        try {
            throw new IllegalArgumentException(message);
        } catch (Exception e) {
            throw e;
        }
    }

    public LuminanceSource getSource() {
        return this.source;
    }

    public ThresholdBinarizer crop(int left, int top, int width, int height) {
        // The cropped luminance is wrapped in a new source and binarizer; this instance and its
        // cached matrix are left unchanged.
        return new ThresholdBinarizer(this.source.create(this.source.getLuminanceData().crop(left, top, width, height)));
    }

    public BitArray getBlackRow(int y, int invert) throws ScanException {
        int width = getWidth();
        // Rows narrower than one 45-pixel window throw ScanException.
        if (width >= 45) {
            BitArray outRow = new BitArray(width);
            byte[] rowLum = new byte[width];
            getSource().getLuminanceData().getRow(y, rowLum);
            int[] integral = new int[width];
            int[] integralSquare = new int[width];
            integral[0] = rowLum[0] & 255;
            integralSquare[0] = integral[0] * integral[0];
            for (int i = 1; i < width; i++) {
                integral[i] = integral[i - 1] + (rowLum[i] & 255);
            }
            int binarizerWindow = 45;
            int windowSize = binarizerWindow / 2;
            // invert 0 selects the mean-only test; any other value selects thresholdRow.
            if (invert == 0) {
                // Plain mean threshold over the neighbourhood, with a margin of 5
                int end = width - windowSize;
                for (int x = windowSize + 1; x < end; x++) {
                    // A pixel is black only when it is more than 5 below the integer mean; e.g. a
                    // window summing to 5400 has mean 120, so 114 is black and 115 is not.
                    if ((rowLum[x] & 255) + 5 < ((integral[x + windowSize] - integral[(x - windowSize) - 1]) / binarizerWindow)) {
                        outRow.set(x);
                    }
                }
                if (outRow.get(windowSize + 1)) {
                    outRow.setRange(0, windowSize + 1);
                }
                if (outRow.get(end - 1)) {
                    outRow.setRange(end, width);
                }
                return outRow;
            }
            return thresholdRow(binarizerWindow, width, integral, integralSquare, rowLum, windowSize);
        }
        throw ScanException.getInstance();
    }

    public BitArray getRow(int y, BitArray row) throws ScanException {
        return this.source.getRow(y, row);
    }

    public void setMatrix(BitMatrix bitMatrix) {
        this.bitMatrix = bitMatrix;
    }

    public BitMatrix getMatrix() throws ScanException {
        // Loaded from the source on the first call and reused afterwards, unless setMatrix has
        // already supplied one.
        if (this.bitMatrix == null) {
            this.bitMatrix = this.source.getBitMatrix();
        }
        return this.bitMatrix;
    }

    public int getHeight() {
        return this.source.getHeight();
    }

    public byte[] getLuminanceBytes() {
        return this.source.getLuminanceData().getMatrix();
    }

    public int getWidth() {
        return this.source.getWidth();
    }
}
