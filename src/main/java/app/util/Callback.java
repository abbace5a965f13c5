package app.util;

/**
 * A function of one input.
 */
public interface Callback<I, O> {
    O invoke(I input);
}
