// Stand-in for the feature-flag assignment service: a replacement server that assigns treatments from a local table.
package replacement;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Replacement of the weblab assignment service: answers {@code POST /mwl/assignments/v2} (body
 * {@code {"Weblabs":[names]}}, query session-id and marketplace-id) on port 443 of the address the
 * hosts file gives {@code na.prod.example} (com.amazon.mwac.assignment.EndpointResolver's hosts),
 * with the replacement key (see {@link ReplacementServer}). It writes its own HTTP: the client
 * reads the headers "Content-Type" and "Cache-Control" by their exact case, which the JDK's server
 * would change.
 *
 * <p>The table is a JSON file, read on every request:
 * {@code {"MaxAgeSeconds":3600,"Weblabs":{"NAME_1":{"AllocationVersion":"2","Treatments":{"C":50,"T1":50}}}}}.
 * A session gets each weblab's treatment by the weights, from a hash of the session id and the
 * weblab name, so it keeps it from request to request; a weblab not in the table is answered as
 * invalid. The answer may be cached for MaxAgeSeconds. No readable table answers 500.
 */
public class AssignmentServer implements Runnable {
    private final File mTable;
    private final SSLServerSocket mSocket;

    public AssignmentServer(File table) throws IOException, GeneralSecurityException {
        mTable = table;
        SSLContext context = ReplacementServer.sslContext();
        mSocket = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(443, 0, InetAddress.getByName("na.prod.example"));
    }

    public void start() {
        Thread thread = new Thread(this, "AssignmentServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        mSocket.close();
    }

    @Override
    public void run() {
        while (!mSocket.isClosed()) {
            try (Socket socket = mSocket.accept()) {
                serve(socket);
            } catch (IOException e) {
                // closed, or a client that went away
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String[] request = readLine(in).split(" ");
        int length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring("content-length:".length()).trim());
            }
        }
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        int status = 200;
        String json;
        long maxAge = 0;
        URI uri = URI.create(request[1]);
        Map<String, String> query = query(uri.getRawQuery());
        if (!"POST".equals(request[0]) || !"/mwl/assignments/v2".equals(uri.getPath())) {
            status = 404;
            json = "{\"Message\":\"not found\"}";
        } else if (query.get("session-id") == null || query.get("marketplace-id") == null) {
            status = 400;
            json = "{\"Message\":\"session-id and marketplace-id are required\"}";
        } else {
            try {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode table = mapper.readTree(mTable);
                maxAge = table.path("MaxAgeSeconds").asLong(3600);
                json = mapper.writeValueAsString(assign(mapper, table.path("Weblabs"), mapper.readTree(body).path("Weblabs"), query.get("session-id")));
            } catch (IOException e) {
                status = 500;
                json = "{\"Message\":\"no assignment table: " + e.getMessage().replace('"', '\'') + "\"}";
            }
        }
        System.out.println("AssignmentServer: " + request[0] + " " + uri.getPath() + " " + body + " -> " + status + " " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nContent-Type: application/json"
                + "\r\nCache-Control: max-age=" + maxAge + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static ObjectNode assign(ObjectMapper mapper, JsonNode table, JsonNode weblabs, String session) {
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode assignments = answer.putObject("Assignments");
        ObjectNode invalid = answer.putObject("InvalidWeblabs");
        for (JsonNode weblab : weblabs) {
            String name = weblab.asText();
            JsonNode entry = table.get(name);
            if (entry == null) {
                invalid.put(name, "Weblab " + name + " is not in the assignment table");
                continue;
            }
            JsonNode treatments = entry.path("Treatments");
            int total = 0;
            for (JsonNode weight : treatments) {
                total += weight.asInt();
            }
            int bucket = total == 0 ? 0 : Math.floorMod((session + name).hashCode(), total);
            String treatment = null;
            for (Iterator<Map.Entry<String, JsonNode>> it = treatments.fields(); it.hasNext() && treatment == null; ) {
                Map.Entry<String, JsonNode> option = it.next();
                bucket -= option.getValue().asInt();
                if (bucket < 0) {
                    treatment = option.getKey();
                }
            }
            ObjectNode assignment = assignments.putObject(name);
            assignment.put("Treatment", treatment);
            assignment.put("AllocationVersion", entry.path("AllocationVersion").asText("1"));
            assignment.put("MayTrigger", true);
        }
        return answer;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }
}
