/*
 * Response of the local proxy server: built through create, optionally given headers and a chunked
 * flag, then written to a socket by send. send writes the status line and its own headers, drops
 * caller headers that would clash with them, and streams the body in 8192-byte blocks. The body is
 * closed once sent, so a response can be sent only once.
 */
package app.server.http.response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A response of the local server: status, type, body (length -1 when unknown) and headers.
 */
public class HttpResponse {
    /** Headers that send() writes itself. */
    private static final List<String> OWN_HEADERS = Arrays.asList("content-type", "content-length", "transfer-encoding", "connection");
    private final ResponseStatus status;
    private final String mimeType;
    private final InputStream data;
    private final long contentLength;
    /**
     * LinkedHashMap keeps the order headers were added in; adding the same name again replaces its
     * value, matching names case-sensitively.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Only reported through isChunked; send does not read it.
     */
    private boolean chunked;

    private HttpResponse(ResponseStatus status, String mimeType, InputStream data, long contentLength) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
        this.contentLength = contentLength;
    }

    public static HttpResponse create(ResponseStatus status, String mimeType, InputStream data, long length) {
        return new HttpResponse(status, mimeType, data, length);
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public InputStream getData() {
        return data;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isChunked() {
        return chunked;
    }

    public void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Writes the response as HTTP/1.1 and closes the body. The connection closes after it, which
     * ends a body of unknown length.
     */
    public void send(OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
        if (mimeType != null) {
            head.append("Content-Type: ").append(mimeType).append("\r\n");
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            // Names are compared lower-cased, so a caller's "Content-Length" or "CONNECTION" is
            // dropped in favour of the header send writes itself.
            if (!OWN_HEADERS.contains(h.getKey().toLowerCase(Locale.ROOT))) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
        }
        // A length of -1 sends no Content-Length; with Connection: close, the client reads the
        // body until the socket closes.
        if (contentLength >= 0) {
            head.append("Content-Length: ").append(contentLength).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        // ISO-8859-1 turns each header character into exactly one byte.
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (data != null) {
            // try-with-resources closes the body even when a write to the client fails.
            try (InputStream in = data) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        // Flushes only; closing the output stream is left to the caller.
        out.flush();
    }
}
