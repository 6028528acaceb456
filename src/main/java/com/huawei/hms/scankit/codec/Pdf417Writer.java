/*
 * Renders text as a PDF417 barcode in a BitMatrix. encode rejects any other format and starts from
 * a margin of 30 and an error correction level of 2. Hints can change these values or configure
 * the PdfEncoder. encodeMatrix then generates the barcode and picks an integer scale that fits the
 * requested size, and renderMatrix copies the set modules into a BitMatrix surrounded by the
 * margin.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.zxing.pdf417.encoder.Compaction;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
  private static BitMatrix encodeMatrix(PdfEncoder pdf417,
                                                  String content, int errorCorrectionLevel,
                                                  int outputWidth, int outputHeight,
                                                  int margin) throws WriterException {
    pdf417.generateBarcode(content, errorCorrectionLevel);
    // Get the barcode bit matrix (2-dimesional one bit image) data
    byte[][] originalScale = pdf417.getBarcodeMatrix().getScaledMatrix(1, 4);
    // Scale the matrix up when the output size allows it
    int ratio = outputWidth / originalScale[0].length;
    // The ratio is the smaller of the width and height fits; e.g. a 100×40 base matrix in a
    // 400×200 request gives 4 and 5, so 4 is used and the matrix is rebuilt at scales 4 and 16.
    if (ratio >= outputHeight / originalScale.length) {
      ratio = outputHeight / originalScale.length;
    }
    // At a ratio of 0 or 1 the base matrix is used as is, so a request smaller than the barcode
    // does not shrink it.
    if (ratio > 1) {
      return renderMatrix(pdf417.getBarcodeMatrix().getScaledMatrix(ratio, ratio * 4),
          margin);
    } else {
      return renderMatrix(originalScale, margin);
    }
  }

  private static BitMatrix renderMatrix(byte[][] originalScale, int margin) {
    // The output is the matrix plus the margin on every side, so it exceeds the requested width
    // and height by up to 2*margin.
    int height = originalScale.length + 2 * margin;
    int width = originalScale[0].length + 2 * margin;
    BitMatrix scaledMatrix = new BitMatrix(width, height);
    scaledMatrix.clear();
    // first row leave out space (margin), begin with space
    int yOutput = scaledMatrix.getHeight() - margin - 1;
    for (int i = 0; i < originalScale.length; i++) {
      byte[] row = originalScale[i];
      // column leave out space (margin), begin with space
      for (int j = 0; j < originalScale[0].length; j++) {
        if (row[j] == 1) {
          scaledMatrix.set(j + margin, yOutput);
        }
      }
      yOutput--;
    }
    return scaledMatrix;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodeHintType,?> hints) throws WriterException {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + format);
    }

    PdfEncoder pdf417 = new PdfEncoder();
    int margin = 30;
    int errorCorrectionLevel = 2;
    
    
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.AUTO_ECI)) {
        boolean autoECI = Boolean.valueOf(hints.get(EncodeHintType.AUTO_ECI).toString());
        pdf417.setAutoEci(autoECI);
      }

      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION_LEVEL)) {
        // The hint's value must be the name of a Compaction constant, or valueOf throws
        // IllegalArgumentException.
        Compaction compaction =
          Compaction.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION_LEVEL).toString());
        pdf417.setCompaction(compaction);
      }

      if (hints.containsKey(EncodeHintType.REGION)) {
        // The value must be a Region; its bounds are passed in max x, min x, max y, min y order.
        Region r = (Region) hints.get(EncodeHintType.REGION);
        pdf417.setRegion(r.getMaxX(), r.getMinX(), r.getMaxY(), r.getMinY());
      }

      if (hints.containsKey(EncodeHintType.MARGIN)) {
        try {
          // A non-numeric value throws NumberFormatException, which the catch rethrows unchanged.
          margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        } catch (Exception e) {
          throw e;
        }
      }
      
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        try {
          errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
        } catch (Exception e) {
          throw e;
        }
      }

      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
          // An unknown or illegal charset name makes Charset.forName throw.
          pdf417.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }

    return encodeMatrix(pdf417, contents, errorCorrectionLevel, width, height, margin);
  }
}
