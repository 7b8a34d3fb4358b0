/*
 * Each load starts one request through RequestClientFactory with its own Receiver. The Receiver
 * parses the reply with fastjson into the class it names and passes the result to that singleton's
 * init. Each request has its own Receiver, so a failure posts its own fail event and leaves the
 * other stores alone. FailRetryRunnable uses the canonical name in that event to repeat only the
 * load that failed.
 */
package com.coloring.app;

import com.alibaba.fastjson.JSON;
import com.brarodex.coloringbook.http.RequestClientFactory;
import com.brarodex.coloringbook.item.AppConfig;
import com.brarodex.coloringbook.item.BannerData;
import com.brarodex.coloringbook.item.CategoryData;
import com.brarodex.coloringbook.item.DataResponseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches the content server's config, banners and categories into their singletons. Banners and
 * categories post their refresh event; a failed request or an unreadable reply posts
 * "com.receive.data.fail" with the canonical name of the class it was meant for.
 */
public class LocalDataLoader {

    public static final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            loadConfig();
            loadBanner();
            loadCategories();
        }
    };

    static void loadConfig() {
        RequestClientFactory.getConfig(new Receiver(AppConfig.class) {
            @Override
            void store(String response) {
                // Config is stored without posting any event; only banner and category data
                // announce themselves.
                AppConfig.getIns().init(JSON.parseObject(response, AppConfig.class));
            }
        });
    }

    static void loadBanner() {
        RequestClientFactory.listMainBanner(new Receiver(BannerData.class) {
            @Override
            void store(String response) {
                BannerData.Instance().init(JSON.parseObject(response, BannerData.class));
                // Posted after init, so a subscriber that reads BannerData.Instance() sees the new
                // data.
                EventBus.getDefault().post(new DataResponseEvent("com.receive.category.banner.data"));
            }
        });
    }

    static void loadCategories() {
        RequestClientFactory.listCategories(new Receiver(CategoryData.class) {
            @Override
            void store(String response) {
                CategoryData.Instance().init(JSON.parseObject(response, CategoryData.class));
                EventBus.getDefault().post(new DataResponseEvent("com.receive.category.data"));
            }
        });
    }

    private abstract static class Receiver implements RequestClientFactory.ResponseCallback {
        private final Class<?> target;

        Receiver(Class<?> target) {
            this.target = target;
        }

        abstract void store(String response);

        @Override
        public void success(String response) {
            try {
                // A parse or init error becomes failed(-1, ...), so an unreadable reply takes the
                // same path as a failed request.
                store(response);
            } catch (RuntimeException e) {
                failed(-1, e.toString());
            }
        }

        @Override
        public void failed(int code, String message) {
            // The second argument is the target class's canonical name, which FailRetryRunnable
            // matches. The message reads, for example, "BannerData:404:Not Found".
            DataResponseEvent event = new DataResponseEvent("com.receive.data.fail", target.getCanonicalName());
            event.setDotName("data_load_fail");
            event.setMsg(target.getSimpleName() + ":" + code + ":" + message);
            EventBus.getDefault().post(event);
        }
    }
}
