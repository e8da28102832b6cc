/*
 * Initialises process-wide services once, when the application is created, and keeps the instance
 * in a static field for global access. Order matters where one step reads another. Configuration
 * comes first because routing's debug switches read AppConfig.debug. The activity stack is
 * registered before any activity exists. isAppRunning is set only after every other step. The
 * class also builds full image addresses from keys on the image host.
 */
package com.quatelio.suona.application;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quatelio.suona.BuildEnvirUtil;
import com.quatelio.suona.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import cn.jpush.android.api.JPushInterface;
import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.ChineseDateFormat;
import unnamed.EventTracker;
import unnamed.HttpClientFactory;
import unnamed.HttpEngine;
import unnamed.ImageType;
import unnamed.ImageUrlBuilder;
import unnamed.ScreenAdapter;
import unnamed.UserSession;

/**
 * The application: settings, routing, screen density, the HTTP client, the session, analytics, push
 * and the refresh header are set up here before the first screen starts.
 */
public class FeimuApp extends Application {

    /**
     * The design width in dp that screens are laid out for.
     */
    private static final float DESIGN_WIDTH = 375;

    private static FeimuApp instance;

    public static FeimuApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so code that runs during initialisation can already call
        // getInstance.
        instance = this;
        AppConfig.init(this);
        // Routing's log and debug mode are switched on before ARouter.init so that they apply to
        // it.
        if (AppConfig.debug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        ScreenAdapter.init(this, DESIGN_WIDTH);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        // HTTP CLIENT: the one call site of the network part's client setup (adjust this line only).
        HttpEngine.getInstance().setOkHttpClient(HttpClientFactory.newClientBuilder().build());
        // Reads the stored session (and with it the key/value store) before the first screen.
        UserSession.getInstance();
        initAnalytics();
        JPushInterface.init(this);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
            return new ClassicsHeader(context).setAccentColorId(R.color.color_666666)
                    .setTimeFormat(new ChineseDateFormat("最后更新: %s"));
        });
        // Set last, so the flag reads true only once every step above has run.
        AppConfig.isAppRunning = true;
    }

    /**
     * SensorsData without a server URL: events are kept on the device and nothing is sent. The
     * install event is recorded once per installation.
     */
    private void initAnalytics() {
        SAConfigOptions options = new SAConfigOptions("");
        options.enableLog(AppConfig.debug);
        SensorsDataAPI.startWithConfigOptions(this, options);
        EventTracker.getInstance().trackAppInstall(BuildEnvirUtil.UMCHANNEL);
    }

    public String getQiNiuWholeAdress(String key) {
        // Uses the default image style.
        return getQiNiuWholeAdress(key, ImageType.DEFAUT);
    }

    /**
     * The image's address on the image host with the style of its slot. A key that is already an
     * address (http, https or file) is returned unchanged, so calling this twice is harmless.
     */
    public String getQiNiuWholeAdress(String key, ImageType imageType) {
        // Null or empty keys come back as they are.
        if (TextUtils.isEmpty(key) || key.startsWith("http://") || key.startsWith("https://")
                || key.startsWith("file://")) {
            return key;
        }
        // A null imageHost becomes empty; key x.jpg then gives /x.jpg.
        String host = AppConfig.imageHost == null ? "" : AppConfig.imageHost;
        // Exactly one slash joins host and key. Host a.com/ with key /x.jpg drops the key's slash.
        // Host a.com with key x.jpg adds one. a.com with /x.jpg, or a.com/ with x.jpg, join as
        // they are.
        if (host.endsWith("/") && key.startsWith("/")) {
            key = key.substring(1);
        } else if (!host.endsWith("/") && !key.startsWith("/")) {
            host = host + "/";
        }
        return ImageUrlBuilder.appendStyle(host + key, imageType);
    }
}
