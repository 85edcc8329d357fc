/*
 * Stand-in for the image host (the app's image base URL), for local runs and tests. Every GET answers
 * a plain placeholder: a solid PNG, sized from the path ("vod/1001/300x450.jpg" gives 300x450,
 * "logo/news-one/128.png" gives 128x128, anything else 256x256) and coloured from the path, so that
 * different images are told apart. The "blurred" and "round" parameters are ignored.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ImageServer {

    private static final Pattern SIZE = Pattern.compile("/(\\d{1,4})x(\\d{1,4})(?:[./]|$)");
    private static final Pattern SQUARE = Pattern.compile("/(\\d{1,4})\\.(?:png|jpe?g)$");
    private static final int MAX = 2048;

    private final HttpServer server;

    ImageServer(int port) throws IOException {
        server = Http.serve(port, this::handle);
    }

    void stop() {
        server.stop(0);
    }

    private Http.Reply handle(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method)) return new Http.Reply(405, "text/plain", new byte[0]);
        String path = exchange.getRequestURI().getPath();
        int w = 256;
        int h = 256;
        Matcher m = SIZE.matcher(path);
        Matcher sq = SQUARE.matcher(path);
        if (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        } else if (sq.find()) {
            w = h = Integer.parseInt(sq.group(1));
        }
        w = Math.max(1, Math.min(MAX, w));
        h = Math.max(1, Math.min(MAX, h));
        // the colour comes from the path without the size, so all sizes of one image match
        int rgb = colour(path.replaceAll("/[^/]*$", ""));
        return new Http.Reply(200, "image/png", png(w, h, rgb));
    }

    /** A mid-bright colour from the text (hue from its hash), dark enough for white text. */
    static int colour(String key) {
        double hue = ((key.hashCode() & 0x7fffffff) % 360) / 60.0;
        double chroma = 0.70 * 0.55;
        double second = chroma * (1 - Math.abs(hue % 2 - 1));
        double[] rgb = hue < 1 ? new double[] {chroma, second, 0} : hue < 2 ? new double[] {second, chroma, 0}
                : hue < 3 ? new double[] {0, chroma, second} : hue < 4 ? new double[] {0, second, chroma}
                : hue < 5 ? new double[] {second, 0, chroma} : new double[] {chroma, 0, second};
        double base = 0.70 - chroma;
        int value = 0;
        for (double c : rgb) value = (value << 8) | (int) Math.round((c + base) * 255);
        return value;
    }

    /** A solid-colour 8-bit RGB PNG. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
