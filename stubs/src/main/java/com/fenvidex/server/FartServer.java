// Stand-in for the Fart-o-Matic server (005): gives a phone a name and password when it connects, lets a remote
// (browser or curl) choose a fart for that phone, and hands the choice to the phone when it polls.
package com.fenvidex.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * HTTP on localhost. The phone: GET connect?name=N (answers "name\npassword\n": N's, or a new name's if the server
 * gave no N), poll?name=N (answers the number 0-8 of the fart chosen since the last poll, or nothing),
 * disconnect?name=N.
 * The remote: GET / (a form), fart?name=N&amp;password=P&amp;sound=S (S 0-8).
 */
public final class FartServer {

    private static final class Phone {
        String password;
        boolean connected;
        String sound = "";
    }

    private final HttpServer http;
    private final Map<String, Phone> phones = new HashMap<String, Phone>();
    private final Random random = new Random();

    private FartServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port; java com.fenvidex.server.FartServer [port] (default 8765). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Fart-o-Matic server: http://localhost:" + port + "/");
    }

    public static FartServer start(int port) throws IOException {
        return new FartServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String name = query.containsKey("name") ? query.get("name") : "";
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        synchronized (phones) {
            Phone phone = phones.get(name);
            if (path.equals("/connect")) {
                if (phone == null) {
                    do {
                        name = "fart" + (1000 + random.nextInt(9000));
                    } while (phones.containsKey(name));
                    phone = new Phone();
                    phone.password = String.valueOf(1000 + random.nextInt(9000));
                    phones.put(name, phone);
                }
                phone.connected = true;
                answer = name + "\n" + phone.password + "\n";
            } else if (path.equals("/poll") && phone != null && phone.connected) {
                answer = phone.sound;
                phone.sound = "";
            } else if (path.equals("/disconnect") && phone != null) {
                phone.connected = false;
                answer = "";
            } else if (path.equals("/fart")) {
                String sound = query.containsKey("sound") ? query.get("sound") : "";
                if (phone == null || !phone.password.equals(query.get("password"))) {
                    status = 403;
                    answer = "wrong name or password\n";
                } else if (!sound.matches("[0-8]")) {
                    status = 400;
                    answer = "sound must be 0-8\n";
                } else if (!phone.connected) {
                    status = 409;
                    answer = "the phone is not connected\n";
                } else {
                    phone.sound = sound;
                    answer = "fart " + sound + " goes to " + name + "\n";
                }
            } else if (path.equals("/")) {
                StringBuilder page = new StringBuilder("<html><body><h1>Fart-o-Matic</h1><form action=\"fart\">"
                        + "Name <input name=\"name\"> Password <input name=\"password\" type=\"password\"> "
                        + "Fart <select name=\"sound\">");
                for (int i = 0; i < 9; i++) {
                    page.append("<option>").append(i).append("</option>");
                }
                answer = page.append("</select> <input type=\"submit\" value=\"Fire\"></form></body></html>\n")
                        .toString();
            } else {
                status = 404;
                answer = "no such phone or request\n";
            }
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", path.equals("/") ? "text/html" : "text/plain");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
