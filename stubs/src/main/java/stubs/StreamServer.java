/*
 * Stand-in for the stream host whose addresses the backend stand-in (stubs.BackendServer) hands out,
 * for local runs and tests; not part of the app. GET or HEAD /stream/{type}/{id}/manifest.mpd?seconds=N
 * answers a plain DASH manifest of clear content (no licence needed), static and N seconds long: one
 * video representation in segments of SEGMENT seconds. Other paths answer 404, the segments too: the
 * player under Robolectric has no decoder for the track, selects none and asks for no segment.
 *
 * Its own small HTTP/1.1 on a plain socket, one request per connection: like common web servers it
 * skips a header line it cannot parse (the app's data source sends a header whose name has a space,
 * which the JDK's HttpServer refuses with 400).
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

final class StreamServer {

    static final int SEGMENT = 4;
    private static final Pattern MANIFEST = Pattern.compile("/stream/[a-z]+/\\d+/manifest\\.mpd");

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-streams");
        t.setDaemon(true);
        return t;
    });

    StreamServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Http.ANSWERING.incrementAndGet();
                    pool.execute(() -> {
                        try {
                            answer(client);
                        } finally {
                            Http.ANSWERING.decrementAndGet();
                        }
                    });
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void answer(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            // the header lines, whatever they hold, up to the blank line; none decides the answer
            String line;
            do line = in.readLine(); while (line != null && !line.isEmpty());
            int status = 404;
            String body = "Not found";
            String type = "text/plain";
            if (request.length == 3 && (request[0].equals("GET") || request[0].equals("HEAD"))) {
                URI uri = URI.create(request[1]);
                long seconds = Http.toLong(Http.query(uri.getRawQuery()).get("seconds"), -1);
                if (MANIFEST.matcher(uri.getRawPath()).matches() && seconds > 0) {
                    status = 200;
                    body = manifest(seconds);
                    type = "application/dash+xml";
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + bytes.length + "\r\nCache-Control: no-store\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            if (!request[0].equals("HEAD")) out.write(bytes);
            out.flush();
        } catch (IOException | IllegalArgumentException e) {
            // the client went away or sent no request line
        }
    }

    private static String manifest(long seconds) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\""
                + " type=\"static\" minBufferTime=\"PT2S\" mediaPresentationDuration=\"PT" + seconds + "S\">\n"
                + " <Period id=\"0\" start=\"PT0S\">\n"
                + "  <AdaptationSet contentType=\"video\" mimeType=\"video/mp4\" segmentAlignment=\"true\">\n"
                + "   <SegmentTemplate timescale=\"1\" duration=\"" + SEGMENT + "\" startNumber=\"1\""
                + " initialization=\"init.mp4\" media=\"$Number$.m4s\"/>\n"
                + "   <Representation id=\"video\" codecs=\"avc1.64001f\" width=\"1280\" height=\"720\" bandwidth=\"2000000\"/>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n";
    }
}
