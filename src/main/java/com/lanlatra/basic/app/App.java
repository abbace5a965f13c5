/*
 * Starts the application: it records the instance for static access, sets up storage and routing,
 * and registers the app's services in the ServiceLocator. It then runs the agreement-gated SDK
 * setup, the ad SDK and the player initializer. Registration comes before those steps, so the
 * listeners and filters are in place once start-up continues.
 */
package com.lanlatra.basic.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.service.api.ContentFilter;
import com.lanlatra.advlib.media.AdSdkInitializer;
import com.lanlatra.basic.global.GlobalManager;
import com.lanlatra.basic.initializer.BaseInitializer;
import com.lanlatra.basic.service.RewardSession;
import com.lanlatra.video.player.PlayerInitializer;
import com.tencent.mmkv.MMKV;

import app.user.session.AppSessionListener;
import app.user.session.SessionListener;
import component.service.core.registry.ServiceLocator;
import module.community.api.report.ContentBlockList;
import module.community.api.report.ReportService;

/**
 * The application: keeps its instance and runs the start-up work.
 */
public class App extends Application {
    /**
     * Null until onCreate runs.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the later steps and the services they register reach the app through
        // getInstance.
        instance = this;
        GlobalManager.setApplication(this);
        // Must run before AgreementInitializer, which reads the user_agreement flag from MMKV.
        MMKV.initialize(this);
        ARouter.init(this);
        ServiceLocator.getInstance().register(SessionListener.class, new AppSessionListener());
        // A different SessionListener interface from the one above, for the reward countdown
        // rather than 401/402 answers.
        ServiceLocator.getInstance().register(com.app.service.api.SessionListener.class, new RewardSession());
        // One block list is registered under two interfaces, so blocks added through ReportService
        // show up at once in ContentFilter checks.
        ContentBlockList blockList = new ContentBlockList();
        ServiceLocator.getInstance().register(ContentFilter.class, blockList);
        ServiceLocator.getInstance().register(ReportService.class, blockList);
        // third-party SDKs only once the user agreed (MMKV user_agreement)
        AgreementInitializer.init(this);
        AdSdkInitializer.INSTANCE.init();
        BaseInitializer.run(new PlayerInitializer());
    }
}
