// Stand-in: the game's CDN images. Makes plain solid-colour PNG placeholders, the colour taken from a hash of the path.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Placeholder {

    private static final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    private Placeholder() {}

    /** A size x size PNG whose colour comes from the path, so each path keeps its own colour. */
    static byte[] forPath(String path, int size) {
        return cache.computeIfAbsent(size + ":" + path, k -> png(size, size, colorOf(path), colorOf(path), 0));
    }

    /** A w x h PNG of one colour with a centred square of a second colour (the share image). */
    static byte[] twoColor(int w, int h, int color, int inner) {
        return png(w, h, color, inner, Math.min(w, h) / 2);
    }

    /** A mid-tone RGB colour from the hash of the text. */
    static int colorOf(String text) {
        int h = text.hashCode() * 0x9E3779B1;
        int r = 0x40 + ((h >>> 16) & 0xff) % 0x90;
        int g = 0x40 + ((h >>> 8) & 0xff) % 0x90;
        int b = 0x40 + (h & 0xff) % 0x90;
        return (r << 16) | (g << 8) | b;
    }

    /** Parses "ff0000" (no #); the fallback when it is missing or not hex. */
    static int parseColor(String hex, int fallback) {
        try {
            return hex == null ? fallback : Integer.parseInt(hex.trim(), 16) & 0xffffff;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] png(int w, int h, int color, int inner, int innerSize) {
        byte[] raw = new byte[(w * 3 + 1) * h];
        int x0 = (w - innerSize) / 2, y0 = (h - innerSize) / 2;
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                boolean in = innerSize > 0 && x >= x0 && x < x0 + innerSize && y >= y0 && y < y0 + innerSize;
                int c = in ? inner : color;
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type: RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
