/*
 * One request to the store server stand-in (see StoreServer): its text fields and uploaded files.
 * Parses the app's bodies leniently, as they arrive:
 * - form bodies, URL-encoded by some screens and not by others: split on '&', then on the first '=';
 *   valid %XX escapes are decoded and '+' is a space, the bytes are read as UTF-8 (bad bytes become
 *   U+FFFD);
 * - multipart bodies (boundary from the Content-Type): parts with a filename are files, kept by part
 *   name (myImage, myImage1, ...), the rest are UTF-8 text fields; empty file parts are skipped.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    static Request parse(String contentType, byte[] body) {
        Request r = new Request();
        String ct = contentType == null ? "" : contentType;
        int b = ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b >= 0) {
            String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
            r.parseMultipart(boundary, body);
        } else {
            r.parseForm(body);
        }
        return r;
    }

    /** The field's value, trimmed; "" when absent or when the app sent the text "null". */
    String get(String name) {
        String v = fields.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    private void parseForm(byte[] body) {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key).trim(), decode(value).trim());
        }
    }

    /** Decodes valid %XX escapes and '+' as a space; every other character is kept as it is. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private void parseMultipart(String boundary, byte[] body) {
        // ISO-8859-1 maps every byte to one char, so positions in the text are positions in the bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            int next = all.indexOf(delim, start);
            if (all.startsWith("--", start) || next < 0) {
                break;
            }
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            if (part.endsWith("\r\n")) {
                part = part.substring(0, part.length() - 2);
            }
            int h = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (name.find()) {
                String headers = part.substring(0, h);
                byte[] content = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (FILENAME.matcher(headers).find()) {
                    if (content.length > 0) {
                        files.put(name.group(1), content);
                    }
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8).trim());
                }
            }
            pos = next;
        }
    }
}
