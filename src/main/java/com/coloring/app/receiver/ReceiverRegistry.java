package com.coloring.app.receiver;

import com.brarodex.coloringbook.CompletedActivity;
import com.brarodex.coloringbook.config.AppConstants;
import com.brarodex.coloringbook.fragment.LibFragment;
import com.brarodex.coloringbook.fragment.MyArtFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's own actions, keyed by action. MainActivity broadcasts at start each one whose
 * condition holds.
 */
public class ReceiverRegistry {
    public static final String ALWAYS = "always";
    public static final String FIRST_LAUNCH = "first_launch";

    private static ReceiverRegistry instance;

    public final Map<String, RegisteredItem> items = new LinkedHashMap<>();

    private ReceiverRegistry() {
        add(new RegisteredItem("com.receive.refreash.myart.fragment", MyArtFragment.class, ALWAYS));
        add(new RegisteredItem("com.receive.select.lib.fragment", LibFragment.class, FIRST_LAUNCH));
        add(new RegisteredItem("com.receive.request_permissions_result_download", CompletedActivity.class, ALWAYS));
        add(new RegisteredItem("com.receive.request_permissions_result_share", CompletedActivity.class, ALWAYS));
    }

    public static synchronized ReceiverRegistry getInstance() {
        if (instance == null) {
            instance = new ReceiverRegistry();
        }
        return instance;
    }

    private void add(RegisteredItem item) {
        items.put(item.action, item);
    }

    /**
     * True when className names a loadable class and the condition holds: "always" always,
     * "first_launch" while the app has not been launched before. Any other condition is false.
     */
    public boolean checkCondition(String className, String condition) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (ALWAYS.equals(condition)) {
            return true;
        }
        if (FIRST_LAUNCH.equals(condition)) {
            return !AppConstants.hasLaunchedBefore;
        }
        return false;
    }
}
