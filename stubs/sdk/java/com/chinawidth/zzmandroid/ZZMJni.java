// Stand-in for the ChinaWidth ZZM barcode decoder (a native library), decoding with ZXing instead.
// decode(luminance, width, height) reads one byte per pixel, row by row, and returns null when it
// finds no code, else a code-type digit followed by the code's text:
//   "1" for one-dimensional barcodes (EAN-8, EAN-13, UPC-A, UPC-E, UPC/EAN extension, Code 39,
//       Code 93, Code 128, ITF, Codabar, RSS-14, RSS expanded),
//   "2" for two-dimensional codes (QR Code, Data Matrix, Aztec, PDF417, MaxiCode).
// (Callers swap the two digits before handing the type to the server.)
package com.chinawidth.zzmandroid;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZZMJni {

    public String decode(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return codeType(result.getBarcodeFormat()) + result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private static String codeType(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
            case DATA_MATRIX:
            case AZTEC:
            case PDF_417:
            case MAXICODE:
                return "2";
            default:
                return "1";
        }
    }
}
