/*
 * The stub keeps the seed's notifications in memory. Updates change only that copy and are never
 * written to the file, so each new instance starts again from the seed.
 */
package com.solnerex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the notification server that the app talks to (the real one can't be had here). Serves, on
 * localhost, POST /GetNotificationsList (pages of 5 from a seed file such as stubs/notifications.json) and
 * POST /UpdateNotificationWithId (keeps the given actionStatus), form-encoded, answering as the app expects.
 */
public class NotificationServer {

    private static final int PAGE_SIZE = 5;

    private interface Endpoint {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private final JSONArray notifications;
    private final HttpServer server;

    public NotificationServer(int port, Path seed) throws Exception {
        notifications = new JSONArray(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/GetNotificationsList", exchange -> serve(exchange, this::list));
        server.createContext("/UpdateNotificationWithId", exchange -> serve(exchange, this::update));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject list(Map<String, String> form) throws Exception {
        int page = Integer.parseInt(form.get("page_number"));
        JSONArray messages = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, notifications.length()); i++) {
            messages.put(notifications.get(i));
        }
        if (messages.length() == 0) {
            return reply(404, "No notifications found");
        }
        return reply(200, "Success").put("Payload", new JSONObject().put("messages", messages));
    }

    private synchronized JSONObject update(Map<String, String> form) throws Exception {
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject notification = notifications.getJSONObject(i);
            if (notification.getString("id").equals(form.get("notification_id"))) {
                notification.put("actionStatus", form.get("action_status"));
                return reply(200, "Notification updated");
            }
        }
        return reply(404, "Notification not found");
    }

    private static JSONObject reply(int code, String message) throws Exception {
        return new JSONObject().put("Code", code).put("Message", message);
    }

    private static void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        String body;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            body = endpoint.answer(form).toString();
        } catch (Exception e) {
            body = "{\"Code\":400,\"Message\":\"Bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
