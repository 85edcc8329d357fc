/*
 * Entry point of the local stand-in servers, for local runs and tests: the backend REST API
 * (stubs.BackendServer), the HALO configuration service (stubs.HaloServer) and the image host
 * (stubs.ImageServer), the feedback form SDK's deployment API (stubs.FormServer) and the stream host
 * (stubs.StreamServer), each on its own fixed port of 127.0.0.1. The app reaches them through its own
 * settings (string resources base_url, the HALO address and the image base URL), which hold the URLs
 * below; the form SDK's client stand-in (sdk.network.request.Uploader) through the system property
 * stubs.deployment.url, which start() sets. None of this is part of the app.
 *
 * From a test: StandIns.start() ... StandIns.stop(). Alone: java ... stubs.StandIns
 */
package stubs;

import java.io.IOException;

public final class StandIns {

    public static final int BACKEND_PORT = 18080;
    public static final int HALO_PORT = 18081;
    public static final int IMAGES_PORT = 18082;
    public static final int FORMS_PORT = 18084;
    public static final int STREAMS_PORT = 18085;

    public static final String BACKEND_URL = "http://127.0.0.1:" + BACKEND_PORT + "/";
    public static final String HALO_URL = "http://127.0.0.1:" + HALO_PORT + "/";
    public static final String IMAGES_URL = "http://127.0.0.1:" + IMAGES_PORT + "/";
    public static final String FORMS_URL = "http://127.0.0.1:" + FORMS_PORT + "/";
    public static final String STREAMS_URL = "http://127.0.0.1:" + STREAMS_PORT + "/";

    private static BackendServer backend;
    private static HaloServer halo;
    private static ImageServer images;
    private static FormServer forms;
    private static StreamServer streams;

    private StandIns() {
    }

    /** Starts all three servers with fresh state; a running set is stopped first. */
    public static synchronized void start() {
        stop();
        try {
            images = new ImageServer(IMAGES_PORT);
            halo = new HaloServer(HALO_PORT, IMAGES_URL);
            backend = new BackendServer(BACKEND_PORT, BACKEND_URL, IMAGES_URL, STREAMS_URL);
            streams = new StreamServer(STREAMS_PORT);
            forms = new FormServer(FORMS_PORT);
            System.setProperty("stubs.deployment.url", FORMS_URL);
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("stand-in servers could not start", e);
        }
    }

    public static synchronized void stop() {
        if (backend != null) backend.stop();
        if (halo != null) halo.stop();
        if (images != null) images.stop();
        if (forms != null) forms.stop();
        if (streams != null) streams.stop();
        backend = null;
        halo = null;
        images = null;
        forms = null;
        streams = null;
    }

    /** How many requests the stand-ins are answering now (a test waits for none before it ends). */
    public static int requestsOut() {
        return Http.ANSWERING.get();
    }

    /** The running backend stand-in (for example to let its sessions expire), or null. */
    public static synchronized BackendServer backend() {
        return backend;
    }

    /** The running HALO stand-in (for example to change a module's values), or null. */
    public static synchronized HaloServer halo() {
        return halo;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in servers running (Ctrl+C stops them):");
        System.out.println("  backend REST API  " + BACKEND_URL);
        System.out.println("  HALO              " + HALO_URL);
        System.out.println("  images            " + IMAGES_URL);
        System.out.println("  feedback forms    " + FORMS_URL);
        System.out.println("  streams           " + STREAMS_URL);
        Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stop));
        Thread.currentThread().join();
    }
}
