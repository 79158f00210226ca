/*
 * Stand-in for the QR image service of WeChat's official-account API (showqrcode?ticket=), which
 * can't be had: the backend replacement draws the QR code of a ticket's link itself. A QR code
 * (ISO/IEC 18004) in byte mode, error correction level M, versions 1-6, mask 0, written as a
 * grayscale PNG.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class QrCode {
    /** Level M, versions 1-6: error correction codewords per block, and blocks. */
    private static final int[] ECC_PER_BLOCK = {0, 10, 16, 26, 18, 24, 16};
    private static final int[] BLOCKS = {0, 1, 1, 1, 2, 2, 4};

    private final int size;
    private final boolean[][] dark;
    private final boolean[][] function;

    private QrCode(int version) {
        size = version * 4 + 17;
        dark = new boolean[size][size];
        function = new boolean[size][size];
    }

    /** The modules of the text's QR code: [y][x], true for dark. */
    static boolean[][] encode(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        for (int version = 1; version < ECC_PER_BLOCK.length; version++) {
            int dataCodewords = rawModules(version) / 8 - ECC_PER_BLOCK[version] * BLOCKS[version];
            if (4 + 8 + data.length * 8 <= dataCodewords * 8) {
                QrCode qr = new QrCode(version);
                qr.drawFunctionPatterns(version);
                qr.drawCodewords(qr.addEcc(version, qr.dataCodewords(data, dataCodewords)));
                qr.applyMask();
                qr.drawFormatBits();
                return qr.dark;
            }
        }
        throw new IllegalArgumentException("text too long for a QR code here");
    }

    /** The QR code as a PNG: scale pixels per module and a four-module quiet zone. */
    static byte[] png(String text, int scale) {
        boolean[][] modules = encode(text);
        int side = (modules.length + 8) * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int py = 0; py < side; py++) {
            raw.write(0);
            for (int px = 0; px < side; px++) {
                int x = px / scale - 4;
                int y = py / scale - 4;
                boolean on = x >= 0 && y >= 0 && x < modules.length && y < modules.length && modules[y][x];
                raw.write(on ? 0 : 255);
            }
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0};
            putInt(header, 0, side);
            putInt(header, 4, side);
            chunk(png, "IHDR", header);
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws java.io.IOException {
        byte[] length = new byte[4];
        putInt(length, 0, body.length);
        out.write(length);
        byte[] typed = new byte[4 + body.length];
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, typed, 0, 4);
        System.arraycopy(body, 0, typed, 4, body.length);
        out.write(typed);
        CRC32 crc = new CRC32();
        crc.update(typed);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static int rawModules(int version) {
        int result = (16 * version + 128) * version + 64;
        if (version >= 2) {
            int align = version / 7 + 2;
            result -= (25 * align - 10) * align - 55;
        }
        return result;
    }

    private void set(int x, int y, boolean on) {
        dark[y][x] = on;
        function[y][x] = true;
    }

    private void drawFunctionPatterns(int version) {
        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        drawFinder(3, 3);
        drawFinder(size - 4, 3);
        drawFinder(3, size - 4);
        if (version >= 2) {
            // Versions 2-6 have one alignment pattern, at the last alignment position.
            int p = size - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(p + dx, p + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }
        drawFormatBits();
    }

    private void drawFinder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int x = cx + dx;
                int y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) {
                    set(x, y, dist != 2 && dist != 4);
                }
            }
        }
    }

    /** Format bits of level M (00) and mask 0, with their BCH code, in both copies. */
    private void drawFormatBits() {
        int data = 0;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            set(8, i, bit(bits, i));
        }
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(8, size - 15 + i, bit(bits, i));
        }
        set(8, size - 8, true);
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    /** Byte-mode segment, terminator and padding up to the version's data capacity. */
    private byte[] dataCodewords(byte[] data, int capacity) {
        int[] bits = new int[capacity * 8];
        int n = 0;
        n = append(bits, n, 0x4, 4);
        n = append(bits, n, data.length, 8);
        for (byte b : data) {
            n = append(bits, n, b & 0xff, 8);
        }
        n += Math.min(4, bits.length - n);
        n = (n + 7) / 8 * 8;
        byte[] out = new byte[capacity];
        for (int i = 0; i < n && i < bits.length; i++) {
            out[i / 8] |= bits[i] << (7 - i % 8);
        }
        for (int i = n / 8, pad = 0xec; i < capacity; i++, pad ^= 0xec ^ 0x11) {
            out[i] = (byte) pad;
        }
        return out;
    }

    private static int append(int[] bits, int n, int value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            bits[n++] = (value >>> i) & 1;
        }
        return n;
    }

    /** Splits the data into blocks, adds Reed-Solomon codewords and interleaves them. */
    private byte[] addEcc(int version, byte[] data) {
        int blocks = BLOCKS[version];
        int eccLen = ECC_PER_BLOCK[version];
        int raw = rawModules(version) / 8;
        int shortBlocks = blocks - raw % blocks;
        int shortLen = raw / blocks;
        byte[] divisor = divisor(eccLen);
        byte[][] all = new byte[blocks][];
        for (int i = 0, k = 0; i < blocks; i++) {
            int len = shortLen - eccLen + (i < shortBlocks ? 0 : 1);
            byte[] dat = java.util.Arrays.copyOfRange(data, k, k + len);
            k += len;
            byte[] ecc = remainder(dat, divisor);
            byte[] block = new byte[shortLen + 1];
            System.arraycopy(dat, 0, block, 0, len);
            System.arraycopy(ecc, 0, block, block.length - eccLen, eccLen);
            all[i] = block;
        }
        byte[] out = new byte[raw];
        int n = 0;
        for (int i = 0; i < all[0].length; i++) {
            for (int j = 0; j < blocks; j++) {
                if (i != shortLen - eccLen || j >= shortBlocks) {
                    out[n++] = all[j][i];
                }
            }
        }
        return out;
    }

    private static byte[] divisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) multiply(result[j] & 0xff, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = multiply(root, 0x02);
        }
        return result;
    }

    private static byte[] remainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xff;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) multiply(divisor[i] & 0xff, factor);
            }
        }
        return result;
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11d);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    /** Places the codewords in the zigzag order, two columns at a time from the right. */
    private void drawCodewords(byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!function[y][x] && i < data.length * 8) {
                        dark[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
    }

    /** Mask 0: modules where (x + y) is even are inverted. */
    private void applyMask() {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (!function[y][x] && (x + y) % 2 == 0) {
                    dark[y][x] = !dark[y][x];
                }
            }
        }
    }
}
