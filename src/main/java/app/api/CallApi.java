/*
 * Declares the call operations. Each method returns nothing and delivers its typed result through
 * a RequestDataCallback.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;

public interface CallApi {


    /**
     * Requesting and cancelling an Agora dialog both report an AgoraDialog. Cancelling takes only
     * the target uid.
     */
    void requestAgoraDialog(String to_uid, String from_uid, RequestDataCallback<AgoraDialog> callback);

    void cancelAgoraDialog(String to_uid, RequestDataCallback<AgoraDialog> callback);


    /**
     * Receives a CallRecordListP as an argument and also reports a CallRecordListP; uid and page
     * are passed as strings.
     */
    void fetchCallRecords(CallRecordListP callRecordList, String uid, String page, RequestDataCallback<CallRecordListP> callback);



    void closeCall(String to_uid, String channel_name, RequestDataCallback<Close> callback);

    /**
     * The first parameter is an int, unlike the string ids elsewhere in this interface, and the
     * result is again an AgoraDialog.
     */
    void sendAgoraInvite(int poductId, String callOrSms, String notice, String type, String receive, RequestDataCallback<AgoraDialog> callbak);


    void submitCallFeedback(String id, String type, String uid, String page, String callOrSms, String callingTime, RequestDataCallback<GeneralResultP> callback);

    /**
     * Heartbeats take only recive_uid and report a ReportHeart.
     */
    void reportHeartbeat(String recive_uid, RequestDataCallback<ReportHeart> callback);

    /**
     * Requesting and cancelling speed dating both report a SpeedDating. Cancelling takes a single
     * productId string.
     */
    void requestSpeedDating(String to_uid, String from_uid, RequestDataCallback<SpeedDating> callback);

    void cancelSpeedDating(String productId, RequestDataCallback<SpeedDating> callback);

    public void submitCallRating(String guid, String uid, RequestDataCallback<BaseProtocol> callback);

}
