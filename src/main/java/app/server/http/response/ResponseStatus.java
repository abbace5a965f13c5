package app.server.http.response;

/**
 * The status of a response, described as it goes on the status line, e.g. "200 OK".
 */
public interface ResponseStatus {
    String getDescription();
}
