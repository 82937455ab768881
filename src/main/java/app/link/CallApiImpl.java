/*
 * Sends call and speed dating requests by mapping each method's arguments to named fields and
 * posting them to the matching path through ApiPaths.post, which passes the response class and
 * callback on to HTTPCaller.
 */
package app.link;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;

import app.api.CallApi;

import static app.link.ApiPaths.*;

public class CallApiImpl implements CallApi {
    /**
     * Created when the class loads; the class keeps no other fields, so this one instance is
     * shared by all callers.
     */
    private static final CallApiImpl instance = new CallApiImpl();

    public static CallApiImpl getInstance() {
        return instance;
    }

    @Override
    public void requestAgoraDialog(String to_uid, String from_uid, RequestDataCallback<AgoraDialog> callback) {
        // Both sides of the call are sent, the callee as to_uid and the caller as from_uid.
        post(AgoraDialog.class, CALL_REQUEST, callback, "to_uid", to_uid, "from_uid", from_uid);
    }

    @Override
    public void cancelAgoraDialog(String to_uid, RequestDataCallback<AgoraDialog> callback) {
        post(AgoraDialog.class, CALL_CANCEL, callback, "to_uid", to_uid);
    }

    @Override
    public void fetchCallRecords(CallRecordListP callRecordList, String uid, String page, RequestDataCallback<CallRecordListP> callback) {
        // callRecordList is neither a string nor a number, so params sends it as JSON text under
        // list.
        post(CallRecordListP.class, CALL_RECORDS, callback, "list", callRecordList, "uid", uid, "page", page);
    }

    @Override
    public void closeCall(String to_uid, String channel_name, RequestDataCallback<Close> callback) {
        post(Close.class, CALL_CLOSE, callback, "to_uid", to_uid, "channel_name", channel_name);
    }

    @Override
    public void sendAgoraInvite(int poductId, String callOrSms, String notice, String type, String receive, RequestDataCallback<AgoraDialog> callback) {
        // The int product id is sent as its decimal string, e.g. 7 becomes "7"; null strings stay
        // null fields.
        post(AgoraDialog.class, CALL_INVITE, callback, "product_id", poductId, "call_or_sms", callOrSms, "notice", notice, "type", type, "receive", receive);
    }

    @Override
    public void submitCallFeedback(String id, String type, String uid, String page, String callOrSms, String callingTime, RequestDataCallback<GeneralResultP> callback) {
        // All six values are strings and are sent under snake_case names, with callingTime going
        // out as calling_time.
        post(GeneralResultP.class, CALL_FEEDBACK, callback, "id", id, "type", type, "uid", uid, "page", page, "call_or_sms", callOrSms, "calling_time", callingTime);
    }

    @Override
    public void reportHeartbeat(String recive_uid, RequestDataCallback<ReportHeart> callback) {
        // The receiver id travels under the field user_id.
        post(ReportHeart.class, CALL_HEARTBEAT, callback, "user_id", recive_uid);
    }

    @Override
    public void requestSpeedDating(String to_uid, String from_uid, RequestDataCallback<SpeedDating> callback) {
        post(SpeedDating.class, SPEED_DATING, callback, "to_uid", to_uid, "from_uid", from_uid);
    }

    @Override
    public void cancelSpeedDating(String productId, RequestDataCallback<SpeedDating> callback) {
        // Cancelling sends only the product id, not the user ids that requestSpeedDating sends.
        post(SpeedDating.class, SPEED_DATING_CANCEL, callback, "product_id", productId);
    }

    @Override
    public void submitCallRating(String guid, String uid, RequestDataCallback<BaseProtocol> callback) {
        // Both ids are sent as plain strings under guid and uid.
        post(BaseProtocol.class, CALL_RATING, callback, "guid", guid, "uid", uid);
    }
}
