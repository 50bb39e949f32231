package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The account server's addresses: the domains the server config gave, first one in use, else the
 * app's "pw_server_url" setting.
 */
public class DomainStore {
    private static final String PREFS = "pwrdsdk_domains";
    private static final String KEY_DOMAINS = "domains";

    public static void saveDomains(Context context, List<String> domains) {
        prefs(context).edit().putString(KEY_DOMAINS, TextUtils.join(" ", domains)).apply();
    }

    public static String getDomain(Context context) {
        List<String> domains = load(context);
        return domains.isEmpty() ? ResourceUtil.getString(context, "pw_server_url") : domains.get(0);
    }

    /**
     * After a network failure the next domain takes the first place; the failed one goes last.
     */
    public static void switchDomain(Context context) {
        List<String> domains = load(context);
        if (domains.size() > 1) {
            domains.add(domains.remove(0));
            saveDomains(context, domains);
        }
    }

    private static List<String> load(Context context) {
        String saved = prefs(context).getString(KEY_DOMAINS, "");
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split(" ")));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
