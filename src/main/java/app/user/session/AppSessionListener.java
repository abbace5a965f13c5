package app.user.session;

import com.lanlatra.basic.app.App;
import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.global.GlobalCache;
import com.lanlatra.basic.util.LoginUtilsKt;
import com.lanlatra.basic.util.ToastUtil;
import com.lanlatra.http_lib.R;

import auth.session.token.store.TokenStore;

/**
 * The app's session listener: an expired login is cleared and the login screen opened; a
 * payment request is shown to the user.
 */
public class AppSessionListener implements SessionListener {
    @Override
    public void onUnauthorized() {
        GlobalCache.instance().remove(User.class);
        TokenStore.clear();
        LoginUtilsKt.startLoginActivity(App.getInstance());
    }

    @Override
    public void onPaymentRequired() {
        ToastUtil.INSTANCE.show(App.getInstance(), R.string.payment_required);
    }
}
