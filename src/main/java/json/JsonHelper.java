/*
 * Parses JSON into the given class with fastjson, returning null instead of throwing when parsing
 * fails.
 */
package json;

import com.alibaba.fastjson.JSON;

public class JsonHelper {

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
