/*
 * Stores string values as files under the cache directory, one file per key named by
 * key.hashCode(); put() writes an expiry time in milliseconds on the first line, and getAsString()
 * returns the rest while that time lies ahead, deleting the file once it has passed.
 */
package lib.kuaizhan.sohu.com.baselib.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 带过期时间的文件缓存, 存在应用的缓存目录下; 每个文件首行是过期时刻
 */
public class ACache {
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value, int saveTime) {
        // saveTime is in seconds and 1000L makes the product a long; saveTime 20 written at time T
        // puts T+20000 on the first line.
        String data = (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value;
        try {
            Files.write(file(key).toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有或已过期时返回 null
     */
    public String getAsString(String key) {
        File file = file(key);
        try {
            String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int line = data.indexOf('\n');
            // Valid only while now is strictly before the expiry; the first read at or after it
            // deletes the file and returns null.
            if (System.currentTimeMillis() < Long.parseLong(data.substring(0, line))) {
                return data.substring(line + 1);
            }
            file.delete();
        } catch (IOException e) {
            // 没有缓存
        }
        return null;
    }
}
