package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: its path, its query and form parameters (looked up without case), headers and body. */
final class Call {
    final String method;
    final String path;
    final String query;
    final byte[] body;
    final Map<String, String> params = new LinkedHashMap<>();
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        query = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            body = bytes.toByteArray();
        }
        parse(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(header("Content-Type"));
        if (!type.contains("json") && !type.contains("multipart") && text().matches("(?s)[^=&\\s]+=.*")) {
            parse(text());
        }
    }

    private void parse(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(key.toLowerCase(), value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The first parameter present among the given names, or "". */
    String p(String... names) {
        for (String name : names) {
            String v = params.get(name.toLowerCase());
            if (v != null) {
                return v;
            }
        }
        return "";
    }

    int i(String name, int fallback) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * False when the query carries a sign that is not the lowercase hex MD5 of the query before
     * "&sign=" (the app's UrlSign); an unsigned query passes.
     */
    boolean signatureValid() throws Exception {
        int at = query == null ? -1 : query.lastIndexOf("&sign=");
        if (at < 0) {
            return true;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(query.substring(0, at).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equals(query.substring(at + 6));
    }

    boolean json() {
        return "1".equals(p("showjson"));
    }
}
