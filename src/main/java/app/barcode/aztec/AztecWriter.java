/*
 * Implements the ZXing Writer interface for Aztec codes. encode reads the optional hints into a
 * charset, an error-correction percentage and a layer count, falling back to defaults.
 * encodeString then rejects any other format, turns the text into bytes and runs the ZXing Aztec
 * Encoder. renderMatrix scales the resulting module grid into a BitMatrix that is at least the
 * requested size.
 */
package app.barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {

    private static BitMatrix encodeString(
            String contents, BarcodeFormat format, int width, int height, Charset charset,
            int eccPercent, int layers) {
        // Any format other than AZTEC throws before any encoding is done.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        } else {
            byte[] encodedData;
            // The bytes depend on the chosen charset, and String.getBytes replaces characters the
            // charset cannot represent.
            encodedData = contents.getBytes(charset);
            AztecCode aztec = Encoder.encode(encodedData,eccPercent,layers);
            return renderMatrix(aztec, width, height);
        }
    }

    // Scales every module of the code to a multiple x multiple block, centered in the output.
    private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
        BitMatrix input = aztec.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        } else {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // The output is never smaller than the code itself, so a requested size of 0 or too
            // small gives a 1:1 rendering.
            int outputWidth = Math.max(width, inputWidth);
            int outputHeight = Math.max(height, inputHeight);
            // Example: a 15x15 code at 100x80 gives min(100/15, 80/15) = min(6, 5) = 5,
            // leftPadding (100-75)/2 = 12 and topPadding (80-75)/2 = 2.
            int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int topPadding = (outputHeight - inputHeight * multiple) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);

            int inputY = 0;

            // The loops stop on input coordinates while output coordinates step by multiple, so
            // each module fills exactly one block.
            for(int outputY = topPadding; inputY < inputHeight; outputY += multiple) {
                int inputX = 0;

                for(int outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
                    if (input.get(inputX, inputY)) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return output;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // Defaults are ISO-8859-1, 33 percent error correction and 0 layers, which the ZXing
        // encoder treats as choosing the size automatically.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
          if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
              // The hint value is read through toString, so a Charset or a charset name both work,
              // and an unknown name makes Charset.forName throw.
              charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
          }
          if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
              // A value that is not an integer string throws NumberFormatException here.
              eccPercent=Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
          }
          if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
              layers=Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
          }
        }

        return encodeString(contents, format, width, height, charset, eccPercent, layers);
    }
}
