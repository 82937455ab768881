/*
 * A fastjson JSONObject under its own name, adding no behavior.
 */
package params;

import com.alibaba.fastjson.JSONObject;

public class Params extends JSONObject {
}
