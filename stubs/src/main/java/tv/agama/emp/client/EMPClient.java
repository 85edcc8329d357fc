/*
 * Stand-in for the playback-monitoring (QoE) client library, which no package registry serves.
 * It has only the members the app calls and keeps what it is told (configuration, device data,
 * stream parameters, metrics and view states) instead of reporting to a monitoring server.
 * Not part of the app.
 */
package tv.agama.emp.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import monitoring.emp.client.model.DeviceMetadataField;
import monitoring.emp.client.model.LogLevel;
import monitoring.emp.client.model.MetricType;
import monitoring.emp.client.model.PlaybackState;
import monitoring.emp.client.model.ShutdownReason;
import monitoring.emp.client.model.StreamParameter;
import monitoring.emp.client.model.StreamType;
import tv.agama.emp.client.exception.AgamaException;

public class EMPClient {

    /** Receives client events; the app's listener adds no method of its own. */
    public interface Listener {
    }

    /** The last client made, for looking at what it was told. */
    public static volatile EMPClient last;

    public final Map<String, String> configuration = new LinkedHashMap<>();
    public final LogLevel logLevel;
    public final Map<DeviceMetadataField, String> deviceMetadata = new LinkedHashMap<>();
    public final Map<StreamParameter, Object> streamParameters = new LinkedHashMap<>();
    public final Map<MetricType, Long> metrics = new LinkedHashMap<>();
    public final List<String> viewStates = new ArrayList<>();
    public String streamUrl;
    public StreamType streamType;
    public String streamTitle;
    public boolean stopped;
    public ShutdownReason shutdownReason;

    /** params: "key=value;" pairs; a report host is required. */
    public EMPClient(String params, LogLevel logLevel) throws AgamaException {
        for (String pair : params.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) configuration.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        String host = configuration.containsKey("emp_service") ? configuration.get("emp_service") : configuration.get("agg_server_host");
        if (host == null || host.isEmpty() || host.contains("://:")) {
            throw new AgamaException("no report server configured");
        }
        this.logLevel = logLevel;
        last = this;
    }

    public synchronized void setDeviceMetadata(DeviceMetadataField field, String value) {
        deviceMetadata.put(field, value);
    }

    public synchronized void setStreamParameter(StreamParameter parameter, long value) {
        streamParameters.put(parameter, value);
    }

    public synchronized void setStreamParameter(StreamParameter parameter, String value) {
        streamParameters.put(parameter, value);
    }

    public synchronized void reportMetric(MetricType metric, long value) {
        metrics.put(metric, value);
    }

    /** A new stream: its parameters, metrics and states start over. */
    public synchronized void loadStream(String url, StreamType type, String title) {
        if (url == null || url.isEmpty()) throw new IllegalArgumentException("no stream url");
        streamUrl = url;
        streamType = type;
        streamTitle = title;
        stopped = false;
        streamParameters.clear();
        metrics.clear();
        viewStates.clear();
        viewStates.add(PlaybackState.INITIAL_BUFFERING.name());
    }

    public synchronized void setViewState(PlaybackState state) {
        viewStates.add(state.name());
    }

    public synchronized void setViewState(PlaybackState state, String code, String message) {
        viewStates.add(code == null || code.isEmpty() ? state.name() : state.name() + " " + code);
    }

    public synchronized void stop() {
        stopped = true;
    }

    public synchronized void shutdown(ShutdownReason reason) {
        stopped = true;
        shutdownReason = reason;
    }
}
