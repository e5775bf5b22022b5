/*
 * Stand-in for the app-list server that the app calls (Globals.strURL + list + "/" + Globals.AppId),
 * for the tests and the start: an HTTP server on a loopback port that answers from a data file
 * (apps.json beside this folder: app id, then its links and lists) and serves the icon files
 * that the file names from its own address.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppListServer {
    private final HttpServer server;
    private final File folder;
    private final JsonObject apps;

    /** Port 0 takes a free one. */
    public AppListServer(File dataFile, int port) throws IOException {
        folder = dataFile.getAbsoluteFile().getParentFile();
        apps = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        byte[] body;
        if (path.length == 2 && path[0].equals("icons")) {
            File icon = new File(folder, "icons/" + path[1]);
            if (!icon.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(icon.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            body = reply(path).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** path is list, app id. An unknown list or app id gets {"status":false}. */
    private JsonObject reply(String[] path) {
        JsonObject reply = new JsonObject();
        JsonObject app = path.length == 2 ? apps.getAsJsonObject(path[1]) : null;
        JsonArray list = app == null ? null : app.getAsJsonArray(path[0]);
        reply.addProperty("status", list != null);
        if (list != null) {
            JsonArray data = list.deepCopy();
            for (JsonElement entry : data) {
                JsonObject item = entry.getAsJsonObject();
                item.addProperty("icon_link", url() + "icons/" + item.get("icon_link").getAsString());
            }
            reply.add("privacy_link", app.get("privacy_link"));
            reply.add("ac_link", app.get("ac_link"));
            reply.add("data", data);
        }
        return reply;
    }
}
