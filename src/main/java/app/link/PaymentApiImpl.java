/*
 * Client-side gateway for payment, recharge, red packet, invite-share, client config and
 * event-report server calls, plus a file upload. Each endpoint method hands a response class, a
 * path constant from ApiPaths, the caller's callback and alternating string keys and values to the
 * statically imported post helper. The string literals, not the Java parameter names, are the keys
 * paired with each value. uploadFile reads a local file, Base64-encodes it and posts it with
 * HTTPCaller's postSync, and uploadWithProgress runs that same upload on the shared thread pool.
 * The class keeps no mutable state beyond its eager singleton.
 */
package app.link;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.app.model.CustomerProgress;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.RedPacket;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.api.PaymentApi;
import app.callback.ChatDataCallback;
import thread.ThreadPools;

import static app.link.ApiPaths.*;

public class PaymentApiImpl implements PaymentApi {
    /**
     * Built when the class loads, so getInstance needs no locking and always returns this one
     * object.
     */
    private static final PaymentApiImpl instance = new PaymentApiImpl();

    public static PaymentApiImpl getInstance() {
        return instance;
    }

    @Override
    public void uploadWithProgress(final String filePath, final String type, final ChatDataCallback callback, CustomerProgress progress) {
        // The upload runs on the shared executor instead of the caller's thread. The callback then
        // fires on that worker thread with the URL or an empty string, plus a null second
        // argument.
        ThreadPools.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.weexCallback(uploadFile(filePath, type), null);
            }
        });
    }

    @Override
    public String uploadFile(String filePath, String type) {
        File file = new File(filePath);
        // The whole file is buffered in memory. The length is read before the file is opened, so a
        // missing file gives length 0 here and then fails when the FileInputStream below is
        // created.
        byte[] bytes = new byte[(int) file.length()];
        // readFully fills exactly bytes.length bytes or throws EOFException, an IOException. A
        // file that shrinks after its length was read therefore also ends in the empty-string
        // result.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            // Any read failure, including a missing file, returns the same empty string as a
            // server rejection, so callers cannot tell the two apart.
            return "";
        }
        // NO_WRAP keeps the Base64 text on one line with no line breaks; a 3-byte file, for
        // example, becomes 4 characters. The upload type, the bare file name and the encoded bytes
        // go out together in one request.
        JSONObject reply = HTTPCaller.Instance().postSync(JSONObject.class, RuntimeData.getInstance().getURL(UPLOAD),
                params("type", type, "name", file.getName(), "file", Base64.encodeToString(bytes, Base64.NO_WRAP)));
        // The url field is returned only for a non-null reply whose error field reads 0; every
        // other outcome yields an empty string.
        return reply != null && reply.getIntValue("error") == 0 ? reply.getString("url") : "";
    }

    @Override
    public void createPayment(String payInfo, String payType, String not_used, RequestDataCallback<PaymentsP> callback) {
        // The third argument is sent under the key not_used exactly as given.
        post(PaymentsP.class, PAYMENT_CREATE, callback, "pay_info", payInfo, "pay_type", payType, "not_used", not_used);
    }

    @Override
    public void reportClientLog(String fileUrl, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, CLIENT_USER_LOG, callback, "file_url", fileUrl);
    }

    @Override
    public void fetchPayments(String type, RequestDataCallback<PaymentsP> callback) {
        post(PaymentsP.class, PAYMENTS, callback, "type", type);
    }

    @Override
    public void fetchOrderStatus(String payInfo, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, ORDER_STATUS, callback, "pay_info", payInfo);
    }

    @Override
    public void fetchRechargeResult(String payInfo, String code1, String code2, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, RECHARGE_RESULT, callback, "pay_info", payInfo, "code1", code1, "code2", code2);
    }

    @Override
    public void fetchRedPacketByCode(String code, RequestDataCallback<RedPacket> callback) {
        post(RedPacket.class, RED_PACKET_BY_CODE, callback, "code", code);
    }

    @Override
    public void submitAppInfo(String mediaId, String openId, String token, String source, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, APP_INFO, callback, "media_id", mediaId, "open_id", openId, "token", token, "source", source);
    }

    @Override
    public void fetchRedPacketDetail(String redPacketId, RequestDataCallback<RedPacket> callback) {
        // The red packet id is sent under the key pkid.
        post(RedPacket.class, RED_PACKET_DETAIL, callback, "pkid", redPacketId);
    }

    @Override
    public void fetchInviteShare(String type, String sys, RequestDataCallback<InviteShareP> callback) {
        post(InviteShareP.class, INVITE_SHARE, callback, "type", type, "sys", sys);
    }

    @Override
    public void fetchClientConfig(RequestDataCallback<ClientConfigP> callback) {
        // No key/value pairs are passed, only the response class, path and callback.
        post(ClientConfigP.class, CLIENT_CONFIG, callback);
    }

    @Override
    public void submitRecharge(String cGuid, String SkGuid, RequestDataCallback<GeneralResultP> callback) {
        // Keys are c_guid and sk_guid, in that order.
        post(GeneralResultP.class, RECHARGE, callback, "c_guid", cGuid, "sk_guid", SkGuid);
    }

    @Override
    public void reportEvent(String event, String value, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, EVENT_REPORT, callback, "event", event, "value", value);
    }

    @Override
    public void fetchProductChannels(RequestDataCallback<ProductChannels> callback) {
        // Sends no fields, like fetchClientConfig, and parses the reply as ProductChannels.
        post(ProductChannels.class, PRODUCT_CHANNELS, callback);
    }
}
