// Stand-in for the buoy data server the app reads (Buoys, BouyService), written for this project:
// it serves the app's two paths from the made-up stations in stubs/buoy-server/stations.csv.
package com.quarotro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 (a free port) answering
 * <ul>
 * <li>{@code GET /ndbcmapstations.json}: {@code {"station":[{"id":..,"lat":..,"lon":..},..]}};
 * with no stations in the data file it answers 204 No Content (no body);</li>
 * <li>{@code GET /get_observation.php?station=ID&fmt=xml}: that station's latest readings as
 * {@code <observation>} with one element per reading it has ({@code datetime, winddir,
 * windspeed, pressure, airtemp, watertemp, windgust, waveht, domperiod, meanwavedir}), or only a
 * {@code <msg>} when it has none; 404 Not Found for a station it does not know.</li>
 * </ul>
 */
public final class BuoyServer {

    /** The shipped data file, relative to the project directory (Maven's working directory). */
    public static final File DATA = new File("stubs/buoy-server/stations.csv");

    private static final String[] READINGS = { "datetime", "winddir", "windspeed", "pressure",
            "airtemp", "watertemp", "windgust", "waveht", "domperiod", "meanwavedir" };

    private final Map<String, String[]> stations = new LinkedHashMap<>();
    private final HttpServer server;

    private BuoyServer(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",", -1);
            stations.put(fields[0], fields);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ndbcmapstations.json", this::list);
        server.createContext("/get_observation.php", this::observation);
        server.start();
    }

    /** Starts a server answering from {@code data} (a file in the format of {@link #DATA}). */
    public static BuoyServer start(File data) throws IOException {
        return new BuoyServer(data);
    }

    /** The base URL to give the app, e.g. {@code http://127.0.0.1:40123/}. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void list(HttpExchange exchange) throws IOException {
        if (stations.isEmpty()) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        StringBuilder json = new StringBuilder("{\"station\":[");
        for (String[] s : stations.values()) {
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"id\":\"").append(s[0]).append("\",\"lat\":").append(s[1])
                    .append(",\"lon\":").append(s[2]).append('}');
        }
        send(exchange, 200, "application/json", json.append("]}").toString());
    }

    private void observation(HttpExchange exchange) throws IOException {
        String[] s = null;
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith("station=")) {
                s = stations.get(pair.substring("station=".length()));
            }
        }
        if (s == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        List<String> elements = new ArrayList<>();
        for (int i = 0; i < READINGS.length; i++) {
            if (!s[3 + i].isEmpty()) {
                elements.add("  <" + READINGS[i] + ">" + s[3 + i] + "</" + READINGS[i] + ">\n");
            }
        }
        if (elements.isEmpty()) {
            elements.add("  <msg>No recent meteorological data for this station.</msg>\n");
        }
        send(exchange, 200, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<observation id=\"" + s[0]
                        + "\">\n" + String.join("", elements) + "</observation>\n");
    }

    private static void send(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
