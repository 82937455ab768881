package app.api;

import app.link.BaseFunctionRouterImpl;
import app.link.CallApiImpl;
import app.link.ChatApiImpl;
import app.link.GiftApiImpl;
import app.link.GroupChatApiImpl;
import app.link.PaymentApiImpl;
import app.link.UserApiImpl;
import app.link.UserListApiImpl;

/**
 * Gives static access to each API. Every accessor calls getInstance on its app.link implementation
 * each time it runs. The image and navigation accessors are inherited from ApiRoot.
 */
public class ApiLocator extends ApiRoot {
    public static ChatApi chat() {
        return ChatApiImpl.getInstance();
    }

    public static UserApi user() {
        return UserApiImpl.getInstance();
    }


    public static PaymentApi payment(){
        return PaymentApiImpl.getInstance();
    }

    /**
     * Returns the concrete router class rather than an interface.
     */
    public static BaseFunctionRouterImpl appService() {
        // Casts the helper of defaultApi(). If that helper is of another type, the cast throws
        // ClassCastException.
        return (BaseFunctionRouterImpl) defaultApi().getFunctionRouter();
    }

    public static GiftApi gift(){
        return GiftApiImpl.getInstance();
    }


    public static CallApi call(){
        return CallApiImpl.getInstance();
    }

    public static GroupChatApi groupChat(){
        return GroupChatApiImpl.getInstance();
    }

    public static UserListApi userList(){
        return UserListApiImpl.getInstance();
    }
}
