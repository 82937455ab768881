/*
 * Fetches the gift list and sends gifts through ApiPaths.post, mapping each argument to a
 * snake_case form field on the gift paths.
 */
package app.link;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;

import app.api.GiftApi;

import static app.link.ApiPaths.*;

public class GiftApiImpl implements GiftApi {
    private static final GiftApiImpl instance = new GiftApiImpl();

    public static GiftApiImpl getInstance() {
        return instance;
    }

    @Override
    public void fetchGiftList(String customDataList, String payload, String orderBy, RequestDataCallback<GiftListP> callback) {
        post(GiftListP.class, GIFTS, callback, "custom_data_list", customDataList, "payload", payload, "order_by", orderBy);
    }

    @Override
    public void sendGift(String kind, String userId, String giftCode, int num, String extra, RequestDataCallback<Gift> callback) {
        // num is an int, so a count of 3 is sent as "3"; null strings stay null fields.
        post(Gift.class, GIFT_SEND, callback, "kind", kind, "user_id", userId, "gift_code", giftCode, "num", num, "extra", extra);
    }
}
