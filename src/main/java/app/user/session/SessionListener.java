package app.user.session;

/**
 * Hears the backend's session answers: 401 (login expired) and 402 (payment required).
 */
public interface SessionListener {
    void onUnauthorized();

    void onPaymentRequired();
}
