package app.net;

/**
 * A form value whose inner value goes into the JSON body.
 */
public interface ValueWrapperInterface {
    Object getValue();
}
