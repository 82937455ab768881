/*
 * Declares payment, upload, red-packet and client-configuration operations. Most report a typed
 * result through a RequestDataCallback. uploadFile returns its string directly, and
 * uploadWithProgress reports through a ChatDataCallback together with a CustomerProgress.
 */
package app.api;

import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.RedPacket;

import app.callback.ChatDataCallback;

public interface PaymentApi {

    /**
     * Takes payInfo, payType and a third string, and reports a PaymentsP.
     */
    public void createPayment(String payInfo, String payType, String not_used, RequestDataCallback<PaymentsP> callback);

    /**
     * Takes a ChatDataCallback and a CustomerProgress instead of a RequestDataCallback.
     */
    public void uploadWithProgress(String filePath, String type, ChatDataCallback callback, CustomerProgress progress);


    /**
     * Runs synchronously: uploads the file and returns its URL, with no callback.
     */
    public String uploadFile(String filePath, String type);

    public void reportClientLog(String fileUrl, RequestDataCallback<BaseProtocol> callback);

    public void fetchPayments(String type, RequestDataCallback<PaymentsP> callback);

    public void fetchOrderStatus(String payInfo, RequestDataCallback<BaseProtocol> callback);


    /**
     * Takes payInfo and two code strings, and reports a BaseProtocol.
     */
    public void fetchRechargeResult(String payInfo, String code1, String code2, RequestDataCallback<BaseProtocol> callback);

    /**
     * Both red-packet lookups take one string and report a RedPacket.
     */
    public void fetchRedPacketByCode(String code, RequestDataCallback<RedPacket> callback);

    public void submitAppInfo(String mediaId, String openId, String token, String source, RequestDataCallback<GeneralResultP> callback);

    public void fetchRedPacketDetail(String redPacketId, RequestDataCallback<RedPacket> callback);

    /**
     * Takes type and sys and reports an InviteShareP.
     */
    public void fetchInviteShare(String type, String sys, RequestDataCallback<InviteShareP> callback);

    public void fetchClientConfig(RequestDataCallback<ClientConfigP> callback);
    public void submitRecharge(String cGuid, String SkGuid, RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes event and value and reports a BaseProtocol.
     */
    public void reportEvent(String event, String value, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes no arguments and reports ProductChannels, as fetchClientConfig does with
     * ClientConfigP.
     */
    public void fetchProductChannels(RequestDataCallback<ProductChannels> callback);

}
