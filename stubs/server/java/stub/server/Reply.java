package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A reply: HTTP status, content type and body; JSON replies carry the app's BaseData envelope. */
final class Reply {
    static final int OK = 10000;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int http;
    final String type;
    final byte[] body;

    Reply(int http, String type, byte[] body) {
        this.http = http;
        this.type = type;
        this.body = body;
    }

    static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** {"StatusCode":10000,"Description":"","ResponseObject":[bean]}; a null bean gives an empty list. */
    static Reply ok(Object bean) {
        return envelope(OK, "", bean == null ? List.of() : List.of(bean));
    }

    static Reply error(int status, String description) {
        return envelope(status, description, List.of());
    }

    static Reply envelope(int status, String description, List<?> objects) {
        return json(map("StatusCode", status, "Description", description, "ResponseObject", objects));
    }

    static Reply nd(NdWriter body, int status, String errMsg) {
        return new Reply(200, "application/octet-stream", body.reply(status, errMsg, State.SESSION));
    }

    static Reply text(int http, String text) {
        return new Reply(http, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply file(String type, byte[] bytes) {
        return new Reply(200, type, bytes);
    }

    /** An ordered map from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        return Arrays.asList(items);
    }
}
