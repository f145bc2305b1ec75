// Stand-in for JCore's JCollectionAuth (cn.jiguang.api.utils): the user's consent that the push SDK may start and collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean granted) {
        auth = granted;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
