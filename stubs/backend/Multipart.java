/*
 * Stand-in for the app's backend server, which can't be had: reads the file parts of a
 * multipart/form-data upload (the app's uploadFiles: parts named "file" with a filename).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Multipart {
    /** The contents of every part that carries a filename. */
    static List<byte[]> files(byte[] body, String boundary) {
        List<byte[]> out = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int partStart = pos + delimiter.length;
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, partStart);
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.ISO_8859_1);
            int dataEnd = next - 2; // the CRLF before the next delimiter
            if (headers.toLowerCase().contains("filename=") && dataEnd >= headersEnd + 4) {
                out.add(Arrays.copyOfRange(body, headersEnd + 4, dataEnd));
            }
            pos = next;
        }
        return out;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[k + j] != pattern[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }
}
