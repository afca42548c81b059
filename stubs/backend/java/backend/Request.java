package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One parsed request: method, path without surrounding slashes, text params and uploaded files.
 * GET and DELETE read params from the query string; POST from an urlencoded or multipart body.
 */
final class Request {
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final HttpExchange exchange;

    private Request(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
    }

    static Request parse(HttpExchange exchange) throws IOException, BackendServer.ApiError {
        Request req = new Request(exchange);
        if (!"POST".equals(req.method)) {
            req.parseUrlEncoded(exchange.getRequestURI().getRawQuery());
            return req;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String type = req.header("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            req.parseMultipart(body.toByteArray(), type);
        } else {
            req.parseUrlEncoded(new String(body.toByteArray(), StandardCharsets.UTF_8));
        }
        return req;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The trimmed value of a param that must be present and non-blank. */
    String require(String name) throws BackendServer.ApiError {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) throw new BackendServer.ApiError(400, "缺少参数：" + name);
        return value.trim();
    }

    int requireInt(String name) throws BackendServer.ApiError {
        return toInt(name, require(name));
    }

    /** An optional int param, null when absent or blank. */
    Integer optInt(String name) throws BackendServer.ApiError {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? null : toInt(name, value.trim());
    }

    private static int toInt(String name, String value) throws BackendServer.ApiError {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "参数格式错误：" + name);
        }
    }

    private void parseUrlEncoded(String text) throws BackendServer.ApiError {
        if (text == null || text.isEmpty()) return;
        try {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            throw new BackendServer.ApiError(400, "请求参数格式错误");
        }
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the rest to params. */
    private void parseMultipart(byte[] body, String contentType) throws BackendServer.ApiError {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        BackendServer.ApiError malformed = new BackendServer.ApiError(400, "multipart 请求体格式错误");
        if (boundary == null || boundary.isEmpty()) throw malformed;
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, first, 0);
        if (pos < 0) throw malformed;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headerEnd = indexOf(body, blankLine, pos);
            int dataEnd = headerEnd < 0 ? -1 : indexOf(body, next, headerEnd + blankLine.length);
            if (dataEnd < 0) throw malformed;
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + blankLine.length, dataEnd);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                // a part without a name carries nothing we can use
            } else if (FILENAME.matcher(headers).find()) {
                files.put(name.group(1), data);
            } else {
                params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = dataEnd + next.length;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
