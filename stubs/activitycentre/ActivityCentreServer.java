/*
 * Stand-in for the activity centre's server (the SDK's "sdkcenter", "sdkonline3" and "actrelated"
 * API, its layouts, pages and images), which can't be had. A small HTTP server on 127.0.0.1 that
 * answers from the files in a data folder (stubs/activitycentre-data): in JSON and HTML files
 * ${base} becomes its own address and ${appid} the appid asked for. The API's answers are
 * <name>-<appid>.json when that file exists, else <name>.json. It reads the raw, unencoded query
 * the SDK sends, which strict URI parsers refuse.
 *
 * Alone: java -cp target/classes activitycentre.ActivityCentreServer [port] [data folder]
 */
package activitycentre;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCentreServer implements AutoCloseable {
    private final ServerSocket socket;
    private final File data;
    private final String base;
    /** The request lines received, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Listens on 127.0.0.1:port (0: a free port) and serves the files of the data folder. */
    public ActivityCentreServer(int port, File data) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.data = data;
        this.base = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        Thread acceptor = new Thread(this::accept, "activity-centre-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Its address without the trailing slash, as LanveriaData.setUrl takes it. */
    public String url() {
        return base.substring(0, base.length() - 1);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            if (requestLine == null) return;
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            requests.add(requestLine);
            String target = requestLine.split(" ")[1];
            if (target.startsWith("http")) target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, String> query = query(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
            File file = route(path, query);
            if (file == null || !file.isFile()) {
                respond(c.getOutputStream(), 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String name = file.getName();
            if (name.endsWith(".json") || name.endsWith(".html")) {
                String appid = query.getOrDefault("appid", "");
                body = new String(body, StandardCharsets.UTF_8).replace("${base}", base)
                        .replace("${appid}", appid).getBytes(StandardCharsets.UTF_8);
            }
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
                    : "application/json; charset=utf-8";
            respond(c.getOutputStream(), 200, type, body);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The file that answers the request: the API by its "p" parameter, anything else by path. */
    private File route(String path, Map<String, String> query) {
        String p = query.get("p");
        if (p == null) return new File(data, path.substring(1));
        if (p.equals("index") || p.equals("show")) return new File(data, "page.html");
        String name = p.equals("sdkonline3") ? "actlist" : p;
        File own = new File(data, name + "-" + query.get("appid") + ".json");
        return own.isFile() ? own : new File(data, name + ".json");
    }

    /** Splits a raw query at & and the first = of each pair; nothing is decoded. */
    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && !params.containsKey(pair.substring(0, eq))) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/activitycentre-data");
        ActivityCentreServer server = new ActivityCentreServer(port, data);
        System.out.println("Activity centre stand-in at " + server.url() + ", serving " + data);
        Thread.currentThread().join();
    }
}
