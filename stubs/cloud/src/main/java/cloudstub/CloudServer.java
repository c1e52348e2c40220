// Stand-in for the cloud REST service that the uploader's ApiClient calls (the real service can't
// be had here): login, device info with session, and therapy data upload, with the requests'
// HMAC-SHA256 signatures and timestamps checked. Start: CloudServer <port> <accounts file> <upload folder>
package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CloudServer {
    /** The application key the uploader signs its login with. */
    static final String APPLICATION_KEY_ID = "YOUR_APPLICATION_KEY_ID";
    static final String APPLICATION_SECRET = "YOUR_APPLICATION_SECRET";

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, Long> maxSessionIds = new HashMap<>();
    /** Session key id to {session key, account email}. */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final File uploadFolder;
    private final HttpServer server;
    private int uploads;

    /**
     * Reads the accounts, one a line: email, password, model number, max session id, then the
     * device serials, separated by spaces; '#' starts a comment line.
     */
    public CloudServer(int port, File accountsFile, File uploadFolder) throws IOException {
        for (String line : Files.readAllLines(accountsFile.toPath())) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length >= 4 && !fields[0].startsWith("#")) {
                accounts.put(fields[0].toLowerCase(), fields);
                for (int i = 4; i < fields.length; i++) {
                    maxSessionIds.put(fields[i], Long.parseLong(fields[3]));
                }
            }
        }
        this.uploadFolder = uploadFolder;
        uploadFolder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: CloudServer <port> <accounts file> <upload folder>");
            System.exit(2);
        }
        new CloudServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2])).start();
        System.out.println("Cloud service stand-in listening on http://localhost:" + args[0]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String answer;
        String[] signer = checkSignature(exchange, path, query, body);
        if (signer.length == 1) {
            answer = signer[0];
        } else if (path.endsWith("/login") && signer[1] == null) {
            answer = login(field(body, "Email"), field(body, "Password"));
        } else if (path.endsWith("/infowithsession") && signer[1] != null) {
            answer = deviceInfo(accounts.get(signer[1]), query.replaceAll(".*deviceSerialNumber=", ""));
        } else if (path.endsWith("/data") && signer[1] != null) {
            answer = upload(accounts.get(signer[1]), field(body, "SerialNumber"), field(body, "Base64"));
        } else {
            answer = "{\"Error\":\"Unknown request\"}";
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Returns {error body} when the request is not signed right, else {key id, account email},
     * the email being null for the application key.
     */
    private String[] checkSignature(HttpExchange exchange, String path, String query, String body) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String timeStamp = exchange.getRequestHeaders().getFirst("TimeStamp");
        if (authorization == null || timeStamp == null || !authorization.contains(":")) {
            return new String[]{"{\"Error\":\"Authorization missing\"}"};
        }
        String keyId = authorization.substring(0, authorization.indexOf(':'));
        String[] session = keyId.equals(APPLICATION_KEY_ID) ? new String[]{APPLICATION_SECRET, null} : sessions.get(keyId);
        try {
            LocalDateTime sent = LocalDateTime.parse(timeStamp, TIMESTAMP);
            if (Duration.between(sent, LocalDateTime.now(ZoneOffset.UTC)).abs().compareTo(Duration.ofMinutes(10)) > 0) {
                return new String[]{"{\"Error\":\"Timestamp differs by more than 00:10:00\"}"};
            }
            String signed = path + "?" + query + (body.isEmpty() ? "" : body.length()) + timeStamp;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(session[0].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
            if (signature.equals(authorization.substring(keyId.length() + 1))) {
                return new String[]{keyId, session[1]};
            }
        } catch (Exception e) {
            // An unknown key id or an unreadable timestamp is answered as a bad signature.
        }
        return new String[]{"{\"Error\":\"Signature does not match\"}"};
    }

    private String login(String email, String password) {
        String[] account = accounts.get(email.toLowerCase());
        if (account == null) {
            return "{\"LoginSuccessful\":false,\"Reason\":\"UserNameNotFound\"}";
        }
        if (password.isEmpty() || !password.equals(account[1])) {
            return "{\"LoginSuccessful\":false,\"Reason\":\"PasswordDoesNotMatch\"}";
        }
        String keyId = Integer.toString(sessions.size() + 1);
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(keyId, new String[]{sessionKey, account[0].toLowerCase()});
        return "{\"LoginSuccessful\":true,\"SessionKey\":\"" + sessionKey + "\",\"SessionKeyId\":\"" + keyId + "\"}";
    }

    /**
     * The asked serial where the account has that device, else its first device, or null for an
     * account with none.
     */
    private String deviceInfo(String[] account, String serialNumber) {
        List<String> serials = Arrays.asList(account).subList(4, account.length);
        String serial = accountSerial(account, serialNumber).orElse(serials.isEmpty() ? null : serials.get(0));
        return "{\"SerialNumber\":" + (serial == null ? "null" : "\"" + serial + "\"")
                + ",\"SerialNumbers\":\"" + String.join(" ", serials) + "\""
                + ",\"MaxSessionId\":" + (serial == null ? 0 : maxSessionIds.get(serial))
                + ",\"ModelNumber\":\"" + account[2] + "\"}";
    }

    /**
     * Stores the bytes in a file of their own and raises the device's max session id to the
     * highest id among the entries of type 2 (length little-endian in bytes 1-2, session id
     * little-endian in bytes 7-10).
     */
    private String upload(String[] account, String serialNumber, String base64) throws IOException {
        String serial = accountSerial(account, serialNumber).orElse(null);
        if (serial == null) {
            return "{\"Success\":false}";
        }
        byte[] data = Base64.getDecoder().decode(base64);
        Files.write(new File(uploadFolder, serial + "-" + (++uploads) + ".bin").toPath(), data);
        int entry = 0;
        while (entry + 11 <= data.length) {
            int size = (data[entry + 1] & 0xFF) | (data[entry + 2] & 0xFF) << 8;
            if (data[entry] == 2) {
                long sessionId = (data[entry + 7] & 0xFFL) | (data[entry + 8] & 0xFFL) << 8
                        | (data[entry + 9] & 0xFFL) << 16 | (data[entry + 10] & 0xFFL) << 24;
                maxSessionIds.merge(serial, sessionId, Math::max);
            }
            entry += Math.max(size, 7);
        }
        return "{\"Success\":true}";
    }

    /**
     * The account's own spelling of the serial, compared ignoring case, when it has that device.
     */
    private static Optional<String> accountSerial(String[] account, String serialNumber) {
        return Arrays.stream(account, 4, account.length).filter(s -> s.equalsIgnoreCase(serialNumber)).findFirst();
    }

    /**
     * The text value of a "name":"value" pair in a JSON body, or "" when there is none.
     */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }
}
