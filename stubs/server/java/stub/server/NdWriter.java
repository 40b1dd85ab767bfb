package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes the binary reply that the app's NetReader reads: little-endian ints, strings as an int
 * byte length and UTF-8 bytes, records as an int length counted from that length field, arrays as
 * an int count followed by one record per element. {@link #reply} adds the header (total length,
 * status, server time, error message, error code, message) and the body count: 1 and the body
 * record, or 0 when there is no body.
 */
final class NdWriter {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Deque<ByteArrayOutputStream> open = new ArrayDeque<>();

    NdWriter i(int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
        return this;
    }

    NdWriter l(long v) {
        for (int k = 0; k < 8; k++) {
            out.write((int) (v >>> (8 * k)));
        }
        return this;
    }

    NdWriter f(float v) {
        return i(Float.floatToIntBits(v));
    }

    NdWriter b(boolean v) {
        out.write(v ? 1 : 0);
        return this;
    }

    NdWriter s(Object v) {
        byte[] bytes = v == null ? new byte[0] : String.valueOf(v).getBytes(StandardCharsets.UTF_8);
        i(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /** Opens a record; {@link #end} closes it and writes its length in front. */
    NdWriter begin() {
        open.push(out);
        out = new ByteArrayOutputStream();
        return this;
    }

    NdWriter end() {
        byte[] body = out.toByteArray();
        out = open.pop();
        i(body.length + 4);
        out.write(body, 0, body.length);
        return this;
    }

    /** Count, then each element written by the given writer inside its own record. */
    <T> NdWriter array(Iterable<T> items, java.util.function.BiConsumer<NdWriter, T> item) {
        int n = 0;
        for (T ignored : items) {
            n++;
        }
        i(n);
        for (T t : items) {
            begin();
            item.accept(this, t);
            end();
        }
        return this;
    }

    /** The whole reply: the NetReader header, then what was written to this writer as body. */
    byte[] reply(int status, String errMsg, String message) {
        byte[] body = out.toByteArray();
        NdWriter head = new NdWriter();
        head.i(status).i((int) (System.currentTimeMillis() / 1000)).s(errMsg).i(status).s(message).i(body.length > 0 ? 1 : 0);
        byte[] h = head.out.toByteArray();
        NdWriter all = new NdWriter();
        all.i(4 + h.length + body.length);
        all.out.write(h, 0, h.length);
        all.out.write(body, 0, body.length);
        return all.out.toByteArray();
    }
}
