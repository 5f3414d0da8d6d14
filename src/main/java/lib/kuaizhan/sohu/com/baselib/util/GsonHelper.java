/*
 * Supplies one shared Gson for config parsing, caching and Retrofit conversion.
 */
package lib.kuaizhan.sohu.com.baselib.util;

import com.google.gson.Gson;

public class GsonHelper {
    private static final Gson sGson = new Gson();

    public static Gson getInstance() {
        return sGson;
    }
}
