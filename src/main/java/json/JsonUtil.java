/*
 * Serializes any object to a JSON string with fastjson.
 */
package json;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
