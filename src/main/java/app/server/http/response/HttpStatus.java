/*
 * Gives the HTTP statuses the server answers with, each a code and a reason phrase, written for
 * the status line and looked up by number.
 */
package app.server.http.response;

public enum HttpStatus implements ResponseStatus {
    OK(200, "OK"),
    PARTIAL_CONTENT(206, "Partial Content"),
    BAD_REQUEST(400, "Bad Request"),
    FORBIDDEN(403, "Forbidden"),
    NOT_FOUND(404, "Not Found"),
    INTERNAL_ERROR(500, "Internal Server Error"),
    BAD_GATEWAY(502, "Bad Gateway"),
    SERVICE_UNAVAILABLE(503, "Service Unavailable");

    private final int code;
    private final String text;

    HttpStatus(int code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public String getDescription() {
        // Code and phrase joined by one space, e.g. NOT_FOUND gives "404 Not Found".
        return code + " " + text;
    }

    /**
     * Null for a code not listed here.
     */
    public static HttpStatus fromCode(int code) {
        // Scans the eight constants in order, e.g. 206 returns PARTIAL_CONTENT.
        for (HttpStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return null;
    }
}
