/*
 * Declares gift operations: fetching a GiftListP and sending a gift, each reported through a
 * RequestDataCallback.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;

public interface GiftApi {


    public void fetchGiftList(String customDataList,String payload,String orderBy,RequestDataCallback<GiftListP> callback);

    /**
     * 发送礼物
     */
    public void sendGift(String kind, String userId, String giftCode, int num,String extra, RequestDataCallback<Gift> callback);

}
