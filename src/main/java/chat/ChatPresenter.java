/*
 * Runs one one-to-one chat screen: it keeps the conversation's messages in memory and in the local
 * ChatMsgDM store, sends and receives them through the chat API, and forwards every result to an
 * IChatView. Outgoing messages start with status 0 and are persisted at once. Image and audio
 * messages are uploaded first and then sent; the server reply then sets status 1 and fills in the
 * real id and time, or sets status -1 on failure. Incoming session events for "chat",
 * "interaction" and "order" arrive through onMessages and are dropped unless they belong to
 * this conversation. setChatUser must run first, because most calls read userId, and loadUserInfo
 * fills currentUser, which the senders need.
 */
package chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.Remark;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Consetall;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoversGift;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserCard;
import com.app.model.protocol.bean.UserDynamic;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.WLog;
import com.cyretor.chat.R;
import com.luck.picture.lib.entity.LocalMedia;

import app.api.ApiLocator;
import app.api.ChatApi;
import app.api.GiftApi;
import app.api.PaymentApi;
import app.api.UserApi;
import app.callback.ChatDataCallback;
import app.session.MessageCallback;
import app.session.SessionManager;
import base.BasePresenter;
import clipboard.ClipboardUtil;
import db.QueryCallback;
import json.JsonUtil;
import params.Params;
import menu.MenuItem;
import mvp.IView;
import thread.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatPresenter extends BasePresenter implements MessageCallback {

	public IChatView view;
	public User currentUser; // 当前聊天用户
	/**
	 * Holds the photos picked in one batch. The send callbacks use it to chain the next picture
	 * after each reply, then set it back to null.
	 */
	public List<LocalMedia> selectedMedia; // 选中的照片或视频
	/**
	 * Position in selectedMedia of the picture being sent now. It goes back to 0 once the last
	 * picture has had its reply.
	 */
	public int mediaIndex=0; // 选中的照片或视频index
	public UserApi userApi;
	public ChatApi chatApi;
	public PaymentApi eventApi;
	public GiftApi giftApi;
	public AbilitiesP abilities; // 聊天可能需要的能力
	public List<ChatMsgDM> messages; // 聊天消息集合
	/**
	 * Every message in this conversation uses the negative of this id as its group id, for example
	 * user 42 gives group -42.
	 */
	public int userId; // 当前聊天对象的id
	/**
	 * Creation time of the oldest message loaded into the list. It is taken from element 0 after
	 * each load.
	 */
	public long minCreateAt = 0;
	/**
	 * Messages that addLocalMessage has saved with status 0 but not sent yet. sendUnsentMessages
	 * sends them in one request and then empties the list.
	 */
	public List<ChatMsgDM> unsentMessages;// 未发送消息集合
	public String giftCode; // 当前选中礼物code
	public Consetall consetAll; // 同意详情
	/**
	 * Local database id of the oldest loaded message, kept alongside minCreateAt.
	 */
	public long minLocalId = 0;
	/**
	 * Only messages newer than this time are reported by markLastMessageRead. This stops the same
	 * last message from being reported twice.
	 */
	public long lastReportedAt;//最后上报的消息时间戳
	public List<String> greetings;
	public List<GroupAbilitie> groupAbilities;
	public Recharge recharge; // 充值信息
	public List<MenuItem> menuItems;

	public ChatPresenter(IChatView view) {
		this.view = view;
		messages = new ArrayList<>();
		menuItems = new ArrayList<>();
		userApi = ApiLocator.user();
		chatApi = ApiLocator.chat();
		eventApi = ApiLocator.payment();
		giftApi = ApiLocator.gift();
		groupAbilities = new ArrayList<>();
		greetings = new ArrayList<>();
		unsentMessages = new ArrayList<>();
		// Registers this presenter on four session channels under the ChatPresenter class key.
		// onDestroy removes them with the same key, so any other instance registered under that
		// key is removed as well.
		SessionManager.getInstance().register(ChatPresenter.class, "chat", true, this);
		SessionManager.getInstance().register(ChatPresenter.class, "dialog", false, this);
		SessionManager.getInstance().register(ChatPresenter.class, "interaction", false, this);
		SessionManager.getInstance().register(ChatPresenter.class, "order", false, this);
	}

	// 第一条自己聊天页面发送过的消息生成用户卡片
	public synchronized ChatMsgDM addUserCardMessage(UserCard userCard) {
		// Looks up the oldest message in this conversation to decide whether a card is needed. A
		// type-22 card is sorted first because its created_at is -1.
		ChatMsgDM item = (ChatMsgDM) ChatMsgDM.dbOperator()
				.findFirstBy(new QueryCallback() {
					@Override
					public void setWhereOrOrder(QueryBuilder builder) {
						builder.where(ChatMsgDMDao.Properties.GroupId.eq(-userId)).orderAsc(ChatMsgDMDao.Properties.Created_at).limit(0);
					};
				});
		// 若没有记录或没有动态卡片
		if (item == null) {
			ChatMsgDM card = new ChatMsgDM();
			card.setContent(JsonUtil.toJSONString(userCard));
			card.setStatus(1); // 发送成功
			card.setType(22); // 卡片消息
			card.setCreated_at(-1); // 设置为最早一条消息
			card.setGroupId(-userId);
			card.setSender_id(userId);
			card.setSender(currentUser);
			card.setReceiver(getLoginUser());
			card.setRead_status(3); // 动态卡片设为已读
			card.create();
			// The list is cleared before reloadMessages, so reloadMessages passes a size of 0 to
			// getUserMessages.
			messages.clear();
			reloadMessages();
			view.notifyItemRangeInserted(0, messages.size());
		} else {
			MLog.i("user_card", item.toString());
			if (item.getType() == 22) {
				MLog.i("lukas", "动态卡片已存在，不再添加");
				
				// 更新动态卡片
				if (userCard != null) {
					item.setCreated_at(-1);
					item.setContent(JsonUtil.toJSONString(userCard));
					item.update();
					view.notifyDataChanged(messages.isEmpty(), true);
				}
				
			} else {
				// The oldest message is an ordinary one, so a card is inserted with created_at -1
				// so that it sorts before that message.
				ChatMsgDM card = new ChatMsgDM();
				card.setContent(JsonUtil.toJSONString(userCard));
				card.setStatus(1); // 发送成功
				card.setType(22); // 卡片消息
				card.setCreated_at(-1); // 设置为最早一条消息
				card.setGroupId(-userId);
				card.setSender_id(userId);
				card.setSender(currentUser);
				card.setReceiver(getLoginUser());
				card.setRead_status(3); // 动态卡片设为已读
				card.create();
				messages.clear();
				reloadMessages();
				view.notifyItemRangeInserted(0, messages.size());
			}
		}
		// Returns the stored first message found before any insert. This is null when the
		// conversation was empty and the card was just created.
		return item;
	}

	// 对方发布了新动态 自己判断是否需要说明此消息
	public void addDynamicMessage(final UserDynamic dynamic) {
		// The dynamic's id becomes the message id, so the store lookup below finds a dynamic that
		// was already added and stops a duplicate.
		if (dynamic == null) {
			return;
		}
		// 检查是否已存在
		ChatMsgDM item = (ChatMsgDM) ChatMsgDM.dbOperator()
				.findFirstBy(new QueryCallback() {
					@Override
					public void setWhereOrOrder(QueryBuilder builder) {
						builder.where(ChatMsgDMDao.Properties.Id.eq(dynamic.getId()));
					}
				});
		if (item != null) {
			MLog.i("tomas", "动态已存在，不再添加");
			return;
		}
		// The notice is stored and added first, so it appears just above the dynamic message.
		addSystemMessage("对方发布了动态");// 添加系统消息
		ChatMsgDM message = new ChatMsgDM();
		message.setId(dynamic.getId());
		message.setAction(dynamic.getClick_url());
		message.setContent(JsonUtil.toJSONString(dynamic));
		message.setStatus(1); // 发送成功
		message.setType(17); // 动态消息
		message.setCreated_at(System.currentTimeMillis());
		message.setGroupId(-userId);
		message.setSender_id(getLoginUser().getId());
		message.setSender(getLoginUser());
		message.setReceiver(currentUser);
		message.setRead_status(3); // 对方发布的动态默认已读
		message.create();
		messages.add(message);
		view.refreshList(messages.isEmpty());
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the loaded list.
	 */
	public ChatMsgDM getMessage(int index) {
		return messages.get(index);
	}

	// 与上一条消息间隔超过5分钟时显示时间
	public boolean shouldShowTime(int position) {
		ChatMsgDM item = getMessage(position);
		return position == 0 || item != null && item.getCreated_at() - getMessage(position - 1).getCreated_at() > 300000L
				|| position == 1 && getMessage(position - 1).isUsercard();
	}

	public User getChatUser() {
		return currentUser;
	}
	
	public List<ChatMsgDM> getMessageList() {
		return messages;
	}

	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}

	public int getChatUserId() {
		return userId;
	}

	public AbilitiesP getAbilities() {
		if (abilities==null)
			return null;
		return abilities;
	}
		
	public Consetall getConsetAll() {
		return consetAll;
	}

	public Recharge getRecharge() {
		return recharge;
	}

	public List<GroupAbilitie> getGroupAbilities() {
		return groupAbilities;
	}
	
	public List<String> getGreetingList() {
		return greetings;
	}
	
	public String getGreeting(int position) {
		// Turns a null entry into an empty string. The position must still be within the list.
		return greetings.get(position) == null ? "" : greetings.get(position);
	}

	/**
	 * userId has to be set before initMenuItems and clearUnreadCount, since both read it.
	 * Recording the current chat user in ChatListDM ties the list entry to this screen until
	 * onDestroy resets it to 0.
	 */
	public void setChatUser(int userId) {
		this.userId = userId;
		initMenuItems();
		MLog.i("peter", "当前聊天用户：" + userId);
		ChatListDM.setCurrentChatUserId(userId);
		clearUnreadCount();
	}

	public void followUser() {
		// Sends userApi.followUser for this user. When the error code is 0, it marks
		// currentUser as followed and tells the view. The server's message is shown in every case.
		userApi.followUser(userId, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				view.showToast(object.getError_reason());
				if (object.getError() == 0) {
					currentUser.setFollowing(true);
					view.onFollowed();
				}
			}
		});
	}

	public void unfollowUser() {
		// Sends userApi.unfollowUser for this user. When the error code is 0, it marks currentUser as
		// not followed. On any other code the reason toast is shown a second time.
		userApi.unfollowUser(userId, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				view.showToast(object.getError_reason());
				if (object.getError() == 0) {
					currentUser.setFollowing(false);
					view.onUnfollowed();
				} else {
					view.showToast(object.getError_reason());
				}
			}
		});
	}
	
	public void reportUser() {
		// Sends userApi.reportUser with the id as a string and shows the server's reason, or the
		// network error when no reply arrived.
		userApi.reportUser(userId + "", new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				getIView().showToast(object.getError_reason());
			}
		});
	}

	public void loadLoversGift() {
		// The lovers-gift panel is shown only for a non-null, successful reply.
		userApi.fetchLoversGift(String.valueOf(userId), new RequestDataCallback<LoversGift>() {
			@Override
			public void dataCallback(LoversGift object) {
				super.dataCallback(object);
				if (object != null && object.isSuccess()) {
					view.showLoversGift(object);
				}
			}
		});
	}

	public void reportLocation(String content) {
		// Submits a "location" feedback item about this user with the given content, then toasts
		// the server's reason.
		userApi.submitFeedback("location", userId + "", "", content, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				super.dataCallback(object);
				if (!checkCallbackData(object, true)) {
					return;
				}
				getIView().showToast(object.getError_reason());
			}
		});
	}
	
	public void agreeLocation(String content,String des) {
		// Submits an "agree" authorisation of kind "location" for this user, with a description
		// and content.
		userApi.submitAuth("location", "agree", "", String.valueOf(userId), des, content, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				super.dataCallback(object);
				if (!checkCallbackData(object, true)) {
					return;
				}
				getIView().showToast(object.getError_reason());
			}
		});
	}

	public void shareToWeixin(String content) {
		// Calls userApi.submitShareRequest with "weixin", the user id and the content. Any reply that
		// passes the check triggers onWeixinShared, whatever its error code.
		userApi.submitShareRequest("weixin", userId + "", content, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				view.onWeixinShared();
				getIView().showToast(object.getError_reason());
			}
		});
	}
	
	public void acceptWeixinShare(String reason,String imgUrl) {
		// Submits an "agree" verification of kind "weixin", with an image URL and a reason, for
		// this user.
		userApi.submitVerification("weixin","agree",imgUrl, String.valueOf(userId), reason, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				getIView().showToast(object.getError_reason());
			}
		});
	}

	/**
	 * Fetches the "chat_card" profile of the user. On success it replaces currentUser and the
	 * recharge info, copies the profile into the chat list entry and replaces the greetings only
	 * when the server sends some.
	 */
	public void loadUserInfo(boolean isloading) {
		if (isloading) {
			view.showProgress();
		}
		userApi.fetchUserByKeys(String.valueOf(userId), "chat_card", new RequestDataCallback<User>(false, false, this) {
			
			@Override
			public void dataCallback(User object) {
				view.requestDataFinish();
				if (!checkCallbackData(object, true)) {
					return;
				}
				if (object.getError() == 0) {
					recharge = object.getRecharge();
					currentUser = object;
					ChatListDM.updateUserInfo(currentUser);
					if (object.getGreet() != null) {
						if (greetings.size() > 0) {
							greetings.clear();
						}
						greetings.addAll(object.getGreet());
					}
					view.onUserInfoLoaded(currentUser);
					// 更新第一条动态卡片
					UserCard userCard = buildUserCard();
					if (!currentUser.isHidden_card())
						addUserCardMessage(userCard);
					view.updateCupid(null);
				} else {
					view.showToast(object.getError_reason());
				}
			}
		});
	}

	public void sendTextMessage(String text) {
		sendMessageOfType(0, text);
	}
	
	public void sendSystemMessage(String text) {
		sendMessageOfType(1, text);
	}

	/**
	 * Only reports a status of the given type and text to the chat API. It creates no local
	 * message.
	 */
	public void sendMessageOfType(int type, String message) {
		chatApi.reportChatStatus(userId,String.valueOf(type), message, null);
	}

	public void sendPictureUrl(String url, String size) {
		sendImageByUrl(url, size,false);
	}

	/**
	 * Sends a message with no content. The type alone decides the content block, so the game types
	 * 5 and up still get their Game JSON.
	 */
	public void sendEmptyMessage(int type) {
		buildAndSend(type, "", "", 0, "");
	}

	public void sendRawText(String content) {
		buildAndSend(0, content, "", 0, "");
	}

	/**
	 * When noSend is true, nothing is built or sent.
	 */
	public void sendImageByUrl(String url, String size, boolean noSend) {
		if (!noSend)
			buildAndSend(2, "", url, 0, size);
	}

	public void sendAudioByUrl(String url, long duration){
		buildAndSend(4, "", url, duration, "");
	}
	
	// 构造消息发送
	public void buildAndSend(int type, String content, String url, long ms, String size) {
		if (currentUser == null) {
			return;
		}
		ChatMsgDM item = new ChatMsgDM();
		item.setStatus(0); // 未确认发送

		item.setType(type);
		if (item.isText()) {
			Content textContent = new Content();
			textContent.setContent(content);
			item.setContent(JsonUtil.toJSONString(textContent));
		} else if (item.isImage()) {
			Image image = new Image();
			image.setBig_url(url);
			image.setPreview_url(url);
			image.setLocal_url(url);
			image.setSize(size);
			item.setContent(JsonUtil.toJSONString(image));
		} else if (item.isAudio()) {
			Audio audio = new Audio();
			audio.setAudio_url(url);
			// Duration goes from ms to whole seconds, and anything up to 1000 ms counts as 1. For
			// example 2500 gives 2, and 800 or 1000 gives 1.
			audio.setDuration(ms > 1000 ? ms / 1000 : 1); // <1秒按照1秒上传
			item.setContent(JsonUtil.toJSONString(audio));
		} else if (item.isGameFinger()) {
			Game game = new Game();
			game.setContent("猜拳");
			item.setContent(JsonUtil.toJSONString(game));
		} else if (item.isGameDice()) {
			Game game = new Game();
			game.setContent("骰子");
			item.setContent(JsonUtil.toJSONString(game));
		}

		// 设置发送者和接收者
		item.setGroupId(-userId);// 设置为userId的负数
		item.setSender_id(getLoginUser().getId());
		item.setCreated_at(System.currentTimeMillis());
		item.setSender(getLoginUser());
		item.setReceiver(currentUser);
		MLog.i("tomas", "插入数据库前的chat：" + item.toString());
		// 添加到列表显示效果
		messages.add(item);
		view.onMessageAdded();
		// Game messages are not refreshed here. They show a progress dialog instead, which the
		// send callback hides.
		if (!item.isGameDice() && !item.isGameFinger())
			view.refreshList(messages.isEmpty());
		item.create();
		// When this is the only message in the list, it also becomes the oldest, so the paging
		// markers point to it.
		if (messages != null && messages.size() == 1) {
			MLog.i("tomas", "getLocalId:" + item.getLocalId());
			minLocalId = item.getLocalId();
			minCreateAt = item.getCreated_at();
		}
		// Media must be uploaded first. uploadMedia calls sendMessage once the upload URL is
		// known.
		if (item.isImage() || item.isAudio()) {
			uploadMedia(item);
			return;
		}
		if (item.isGameDice() || item.isGameFinger()) {
			view.showProgress(R.string.loading,false,true);
		}
		sendMessage(item);
	}
	
	/**
	 * Matches buildAndSend, but file_oss_url is set to the given URL so no upload step follows.
	 * The message is queued in unsentMessages for sendUnsentMessages rather than sent.
	 */
	public void addLocalMessage(int type, String content, String url, long ms, String size,boolean noSend) {
		if (currentUser == null) {
			return;
		}
		ChatMsgDM item = new ChatMsgDM();
		item.setStatus(0); // 未确认发送
		item.setType(type);
		if (item.isText()) {
			Content textContent = new Content();
			textContent.setContent(content);
			item.setContent(JsonUtil.toJSONString(textContent));
		} else if (item.isImage()) {
			Image image = new Image();
			image.setBig_url(url);
			image.setPreview_url(url);
			image.setLocal_url(url);
			image.setFile_oss_url(url);
			image.setSize(size);
			item.setContent(JsonUtil.toJSONString(image));
		} else if (item.isAudio()) {
			Audio audio = new Audio();
			audio.setAudio_url(url);
			audio.setFile_oss_url(url);
			audio.setDuration(ms > 1000 ? ms / 1000 : 1); // <1秒按照1秒上传
			item.setContent(JsonUtil.toJSONString(audio));
		} else if (item.isGameFinger()) {
			Game game = new Game();
			game.setContent("猜拳");
			item.setContent(JsonUtil.toJSONString(game));
		} else if (item.isGameDice()) {
			Game game = new Game();
			game.setContent("骰子");
			item.setContent(JsonUtil.toJSONString(game));
		}

		// 设置发送者和接收者
		item.setGroupId(-userId);// 设置为userId的负数
		item.setSender_id(getLoginUser().getId());
		item.setCreated_at(System.currentTimeMillis());
		item.setSender(getLoginUser());
		item.setReceiver(currentUser);
		MLog.i("tomas", "插入数据库前的chat：" + item.toString());
		// 添加到列表显示效果
		messages.add(item);
		view.onMessageAdded();
		if (!item.isGameDice() && !item.isGameFinger())
			view.refreshList(messages.isEmpty());
		item.create();
		if (messages != null && messages.size() == 1) {
			MLog.i("tomas", "getLocalId:" + item.getLocalId());
			minLocalId = item.getLocalId();
			minCreateAt = item.getCreated_at();
		}
		if (item.isGameDice() || item.isGameFinger()) {
			view.showProgress(R.string.loading,false,true);
		}
		unsentMessages.add(item);
	}

	public final void sendMessage(final ChatMsgDM item) {
		// Sends one message. The same ChatMsgDM object that is already in the list is updated from
		// the reply, so the view shows the change without a reload.
		chatApi.sendChatMessage(item, new RequestDataCallback<Chat>() {
			@Override
			public void dataCallback(Chat object) {
				checkCallbackData(object, true);
				view.scrollToBottom();
				// On success the server's id and time replace the local ones. Media URLs and game
				// results come from the reply, and the login user's diamond balance is set to the
				// returned amount.
				if (object != null && object.getError() == 0) {
					item.setStatus(1);
					item.setCreated_at(object.getCreated_at());
					item.setId(object.getId());
					if (item.isAudio()) {
						Audio audio = item.getAudio();
						audio.setAudio_url(object.getAudio().getAudio_url());
						item.setContent(JsonUtil.toJSONString(audio));
					} else if (item.isImage()) {
						Image image = item.getImage();
						Image replyImage = object.getImage();
						image.setPreview_url(replyImage.getPreview_url());
						image.setBig_url(replyImage.getBig_url());
						item.setContent(JsonUtil.toJSONString(image));
					} else if (item.isGameFinger() || item.isGameDice()) {
						Game game = item.getGame();
						Game replyGame = object.getGame();
						game.setContent(replyGame.getContent());
						game.setResult(replyGame.getResult());
						item.setContent(JsonUtil.toJSONString(game));
					}
					if (getLoginUser().getDiamond_info() != null)
						getLoginUser().getDiamond_info().setAmount(object.getDiamond());
					view.onMessageSent(object);
				} else {
					// On failure the status is -1. The server time is kept when there is a reply,
					// and a toast appears only for error_code -1.
					item.setStatus(-1);
					if (object != null && item != null)
						item.setCreated_at(object.getCreated_at());
					view.notifyDataChanged(messages.isEmpty(), true);
					if(object!=null&&object.getError_code()==-1){
						view.showToast(object.getError_reason());
					}
				}
				// Saves the success or failure state in both cases, so a restart shows the same
				// status.
				item.update();
				view.notifyDataChanged(messages.isEmpty(), true);
				if (item.isGameDice() || item.isGameFinger())
					view.hideProgress();
				// Sends photos one at a time: each image reply starts the next one through
				// sendPictureUrl. For example, with 3 photos, indexes 1 and 2 are sent after the
				// first and second replies. After the third reply, index 2 is not below 2, so the
				// batch is reset. This happens whether or not the send worked.
				if (item.isImage()) {
					if (selectedMedia != null && mediaIndex < selectedMedia.size() - 1) {
						mediaIndex++;
						sendPictureUrl(selectedMedia.get(mediaIndex).getPath(), getMediaSize(selectedMedia.get(mediaIndex)));
					} else {
						selectedMedia = null;
						mediaIndex = 0;
					}
				}
			}
		});
	}

	// 添加本地图片消息
	public void addLocalImage(String url, String size, boolean noSend,boolean noUpload) {
		// Type 2 is an image. The noUpload flag is passed as addLocalMessage's noSend argument.
		if (!noSend)
			addLocalMessage(2, "", url, 0, size, noUpload);
	}

	// 上传录音
	public void sendAudioMessage(String path,long len,boolean noUpload) {
		// Type 4 is audio. The path becomes both the audio URL and the file_oss_url, and the
		// length is in ms.
		addLocalMessage(4, "", path,len,"",noUpload);
	}

	// 上传图片、语音
	public void uploadMedia(final ChatMsgDM chatMessage) {
		// Uploads the local file at the image's big_url or the audio's audio_url. With no URL it
		// returns quietly and the message stays at status 0.
		String url = "";
		if (chatMessage.isImage()) {
			url = chatMessage.getImage().getBig_url();
		} else if (chatMessage.isAudio()) {
			url = chatMessage.getAudio().getAudio_url();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ApiLocator.payment().uploadWithProgress(url, "chat", new ChatDataCallback() {
			@Override
			public void weexCallback(String url, Params params) {
				// An empty upload result marks the message failed and saves it. The view work is
				// posted to the main thread.
				if (TextUtils.isEmpty(url)) {
					chatMessage.setStatus(-1);
					chatMessage.update();
					ThreadPools.getInstance().mainThread().execute(new Runnable() {
						@Override
						public void run() {
							view.notifyDataChanged(messages.isEmpty(), true);
							view.showToast("上传失败");
						}
					});
					return;
				}
				MLog.i("tomas", "阿里云文件1：" + url);
				// The uploaded URL is stored as file_oss_url. resendMessage uses it to skip
				// uploading again.
				if (chatMessage.isImage()) {
					Image image = chatMessage.getImage();
					image.setFile_oss_url(url);
					chatMessage.setContent(JsonUtil.toJSONString(image));
				} else if (chatMessage.isAudio()) {
					Audio audio = chatMessage.getAudio();
					audio.setFile_oss_url(url);
					chatMessage.setContent(JsonUtil.toJSONString(audio));
				}
				sendMessage(chatMessage);
			}
		}, null);
	}

	// 拨打视频电话
	public void startVideoCall(String remarkName, String context) {
		if (currentUser == null) {
			return;
		}
		MLog.i("lukas", "拨打类型:" + "video");
		// Does nothing before currentUser is loaded.
		ApiLocator.appService().callUser(currentUser, remarkName,context);
	}
	
	public void startDialVoice(String context){
		view.dialVoice(context);
		RuntimeData.getInstance().addStatisticalEvent("dial_voice","拨打");
	}
	
	public void loadAbilities(int uid) {
		// Only an error-free reply is stored in abilities and passed to the view. The server's
		// reason is shown for every reply that passes the check.
		chatApi.fetchAbilities("chat", uid, new RequestDataCallback<AbilitiesP>() {
			@Override
			public void dataCallback(AbilitiesP object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				if (object.isErrorNone()) {
					abilities = object;
					view.onAbilitiesLoaded(object);
				}
				view.showToast(object.getError_reason());
			}
		});
	}
	
	// 查找单条能力
	public GroupAbilitie findAbility(String type) {
		// Returns the first ability whose type matches and that has a tip popup. It returns null
		// before loadAbilities has worked or when nothing matches.
		if (abilities == null) {
			return null;
		}
		List<GroupAbilitie> list = abilities.getAbilities();
		if (list != null) {
			for (GroupAbilitie item : list) {
				if (item.getTip_popup() != null && TextUtils.equals(type, item.getType())) {
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Type 0 is text. The message is saved and queued, not sent.
	 */
	public void addLocalText(String content, boolean noSend) {
		addLocalMessage(0, content, "", 0, "", noSend);
	}
	
	public void onMessageAction(String action, ChatMsgDM message) {
		// action must not be null, because equals is called on it. Copy puts text only on the
		// clipboard, but shows the success toast for any message.
		if (action.equals("recall")) {
			recallMessage(message);// 消息撤回
		} else if (TextUtils.equals(action, "copy")) {
			if (message.isText())
				ClipboardUtil.copy(message.getTextContent());
			view.showToast(R.string.copy_success);
		}
	}
	
	// 将消息标记为已撤回
	public final void markRecalled(ChatMsgDM chatMessage, Chat chat) {
		if (chat == null) {
			chatMessage.setContent(JsonUtil.toJSONString(new Recall("您撤回了一条消息", chatMessage.getContent(), chatMessage.getType())));
			chatMessage.setAction("recall");
		} else {
			chatMessage.setContent(JsonUtil.toJSONString(new Recall(chat.getContent(), chatMessage.getContent(), chatMessage.getType())));
			chatMessage.setAction(chat.getAction());
		}
		chatMessage.setType(1);
		chatMessage.update();
	}

	public void recallMessage(final ChatMsgDM chatMessage) {
		if (chatMessage == null) {
			return;
		}
		// A message without a server id was never delivered, so it is marked recalled locally with
		// no request.
		if (TextUtils.isEmpty(chatMessage.getId())) {
			markRecalled(chatMessage, null);
			view.requestDataFinish();
			view.refreshList(messages.isEmpty());
			return;
		}
		// Requests the recall through chatApi.recallChat. The message is changed only when the
		// error code is 0, using the text and action from the reply.
		chatApi.recallChat(chatMessage.getId(), new RequestDataCallback<Chat>() {
			@Override
			public void dataCallback(Chat object) {
				view.requestDataFinish();
				if (!checkCallbackData(object, false)) {
					return;
				}
				if (object.getError() == 0) {
					markRecalled(chatMessage, object);
					view.refreshList(messages.isEmpty());
				} else {
					view.showToast(object.getError_reason());
				}
			}
		});
	}

	public void sendGift(String giftCode) {
		// Sends the giftCode field that setGiftCode stored, with quantity 1 and kind "normal", to
		// this user. Success tells the view and logs a statistics event.
		giftApi.sendGift("normal", String.valueOf(userId), this.giftCode, 1, "", new RequestDataCallback<Gift>() {
			@Override
			public void dataCallback(Gift object) {
				view.hideProgress();
				if (!checkCallbackData(object, true)) {
					return;
				}
				WLog.i("lukas", "sendGift ErrorCode " + object.getError_code());
				WLog.i("lukas", "sendGift Error_reason " + object.getError_reason());
				if (object.getError() == 0) {
					view.onGiftSent(object);
					RuntimeData.getInstance().addStatisticalEvent("send_gift","送礼物");
				} else {
					view.showToast(object.getError_reason());
				}
			}
		});
	}

	// 检查消息集合中是否已含有该id
	public final boolean containsMessage(String id) {
		// Scans the whole list. TextUtils.equals treats two nulls as equal, so a null id matches
		// any message that has no server id.
		boolean contains = false;
		for (int i = 0; i < messages.size(); i++) {
			if (TextUtils.equals(id, messages.get(i).getId())) {
				contains = true;
			}
		}
		return contains;
	}

	public void reloadMessages() {
		// Passes the current list size to getUserMessages and replaces the list with the result.
		// The paging markers then point to its first, oldest element.
		List<ChatMsgDM> msgs = ChatMsgDM.getUserMessages(userId, messages.size());
		messages.clear();
		if (msgs != null && msgs.size() > 0) {
			minCreateAt = msgs.get(0).getCreated_at();
			minLocalId = msgs.get(0).getLocalId();
			messages.addAll(msgs);
		}
		// Passing null leaves read states unchanged.
		markMessagesRead(null);
		view.notifyDataChanged(messages.isEmpty(), true);
		view.scrollToBottom();
	}
	
	public void clearUnreadCount(){
		ChatListDM listDM = ChatListDM.findByUserId(userId);
		// Returns early when there is no chat list entry, or when its unread count is already 0 or
		// less.
		if (listDM == null || listDM.getUnReadCount() <= 0) {
			return;
		}
		listDM.resetUnReadCount();
	}
	
	public void loadEarlierMessages() {
		MLog.i("peter", "minCreateAt:" + minCreateAt + "---minLocalId:" + minLocalId);
		// Fetches with the loaded count and puts the result in front of the list. It also moves
		// the oldest markers and tells the view how many rows were added at the top.
		List<ChatMsgDM> msgs = ChatMsgDM.getUserMessages(userId, messages.size());
		if (msgs != null && msgs.size() > 0) {
			minCreateAt = msgs.get(0).getCreated_at();
			minLocalId = msgs.get(0).getLocalId();
			messages.addAll(0, msgs);
			view.notifyItemRangeInserted(0, msgs.size());
		}
		// Always ends the view's loading state, even when nothing older was found.
		view.requestDataFinish();
	}
	
	public void loadConsent(int index) {
		// The message at index must be a user card. Its card id is used to fetch the consent
		// details, which are kept in consetAll.
		ChatMsgDM item = getMessage(index);
		UserCard userCard = item.getUserCard();
		userApi.fetchConsent(userCard.getId(), new RequestDataCallback<Consetall>() {
			@Override
			public void dataCallback(Consetall object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				if (object.isErrorNone()) {
					consetAll = object;
					view.onConsentLoaded();
				}
			}
		});
	}

	public void updateMessageAt(int index) {
		ChatMsgDM item = getMessage(index);
		// Saves the message with update(false), the same variant markLastMessageRead uses.
		item.update(false);
	}
	
	public void sendUnsentMessages() {
		// Sends the whole unsentMessages queue in one chatApi.sendChatMessages call. Reply chat i
		// is matched to queued message i, so the reply must keep the queue's order and length.
		// Messages queued while the batch is pending wait in a new queue for the next call.
		final List<ChatMsgDM> unsentMessages = this.unsentMessages;
		this.unsentMessages = new ArrayList<>();
		chatApi.sendChatMessages(unsentMessages, new RequestDataCallback<ChatP>() {
			@Override
			public void dataCallback(ChatP object) {
				view.scrollToBottom();
				checkCallbackData(object, true);
				if (object != null && object.getError() == 0) {
					for (int i = 0; i < unsentMessages.size(); i++) {
						ChatMsgDM item = unsentMessages.get(i);
						item.setStatus(1);// 发送成功
						item.setCreated_at(object.getChats().get(i).getCreated_at());
						item.setId(object.getChats().get(i).getId());
						if (item.isAudio()) {
							Audio audio = item.getAudio();
							audio.setAudio_url(object.getChats().get(i).getAudio().getAudio_url());
							item.setContent(JsonUtil.toJSONString(audio));
						} else if (item.isImage()) {
							Image image = item.getImage();
							Image replyImage = object.getChats().get(i).getImage();
							image.setPreview_url(replyImage.getPreview_url());
							image.setBig_url(replyImage.getBig_url());
							item.setContent(JsonUtil.toJSONString(image));
						} else if (item.isGameFinger() || item.isGameDice()) {
							Game game = item.getGame();
							Game replyGame = object.getChats().get(i).getGame();
							game.setContent(replyGame.getContent());
							game.setResult(replyGame.getResult());
							item.setContent(JsonUtil.toJSONString(game));
						}
						if (getLoginUser().getDiamond_info() != null)
							getLoginUser().getDiamond_info().setAmount(object.getChats().get(i).getDiamond());
						view.onMessageSent(object.getChats().get(i));
					}
					// Saves every message only after all of them have taken the server data, then
					// refreshes the view once.
					for (int i = 0; i < unsentMessages.size(); i++) {
						unsentMessages.get(i).update();
					}
					view.notifyDataChanged(messages.isEmpty(), true);
					// The game progress dialog is hidden, and the photo chain moves one step for
					// each image in the queue.
					for (int i = 0; i < unsentMessages.size(); i++) {
						ChatMsgDM item = unsentMessages.get(i);
						if (item.isGameDice() || item.isGameFinger())
							view.hideProgress();
						if (item.isImage()) {
							if (selectedMedia != null && mediaIndex < selectedMedia.size() - 1) {
								mediaIndex++;
								sendPictureUrl(selectedMedia.get(mediaIndex).getPath(), getMediaSize(selectedMedia.get(mediaIndex)));
							} else {
								selectedMedia = null;
								mediaIndex = 0;
							}
						}
					}
				} else {
					for (int i = 0; i < unsentMessages.size(); i++) {
						ChatMsgDM item = unsentMessages.get(i);
						item.setStatus(-1);// 发送失败
						// On a failed reply that carries chats, the times are still copied from the
						// reply's chats by index.
						if (object != null && object.getChats() != null && i < object.getChats().size())
							item.setCreated_at(object.getChats().get(i).getCreated_at());
						item.update();
					}
					view.notifyDataChanged(messages.isEmpty(), true);
					
					if(object!=null&&object.getError_code()==-1){
						view.showToast(object.getError_reason());
					}
				}
				// The sent batch is emptied after success and after failure alike. Failed messages stay
				// in the list and the store with status -1.
				unsentMessages.clear();
			}
		});
	}

	public void updateRemark(final String remark) {
		// currentUser must be loaded. The local remark changes only after an error-free reply.
		userApi.updateRemark("" + currentUser.getId(), remark, new RequestDataCallback<Remark>() {
			@Override
			public void dataCallback(Remark object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				if (object.isErrorNone()) {
					view.onRemarkChanged(remark);
					currentUser.setRemark(remark);
				} else {
					view.showToast(object.getError_reason());
				}
			}
		});
	}
	
	/** 清空消息 */
	public void onClearChat() {
		view.clearMessages();
	}
	
	public void resendMessage(int index) {
		// Resets the message to unconfirmed, flags it as a resend and redraws that row before
		// sending again.
		ChatMsgDM item = getMessage(index);
		item.setStatus(0);
		item.setRe_send(true);
		view.notifyItemChanged(index);
		// Media with no file_oss_url never finished uploading, so it goes through uploadMedia
		// again. The rest is sent directly.
		if ((item.isAudio() && TextUtils.isEmpty(item.getAudio().getFile_oss_url())) ||
				(item.isImage() && TextUtils.isEmpty(item.getImage().getFile_oss_url()))) {//重发的消息没有经过阿里云的
			uploadMedia(item);
			return;
		}
		sendMessage(item);
	}

	public void removeMessage(int index) {
		ChatMsgDM item = getMessage(index);
		// Messages whose sender id is 1 or 2 cannot be removed. These are the ids that
		// isSystemUser and isAssistantUser check.
		if (item.getSender_id() != 1 && item.getSender_id() != 2)
			view.onRemoveMessage(index);
	}
	
	public boolean isSystemUser() {
		return 1 == userId;
	}
	
	public boolean isAssistantUser() {
		return 2 == userId;
	}
	
	public boolean isChatNoticeEmpty() {
		if (currentUser == null) {
			return true;
		}
		return TextUtils.isEmpty(currentUser.getChat_notice());
	}

	/**
	 * When given a message, sets read status 3 on every message in the list in memory only. It
	 * does not call update.
	 */
	public final void markMessagesRead(ChatMsgDM chatMessage) {
		for (int i = 0; i < messages.size(); i++) {
			ChatMsgDM item = messages.get(i);
			if (chatMessage != null)
				item.setRead_status(3);
			if (item.isSelfSend() && (item.isAudio() || item.isText() || item.isImage() || item.isGift()) && item.getRead_status() == 3) {
				item.getStatus();
			}
		}
	}

	public void playVoice(String url){
		ApiLocator.appService().playVoice(url);
	}

	public void reportVideoTipClick() {
		if (currentUser == null) {
			return;
		}
		String id = String.valueOf(currentUser.getId());
		// Logs a "click" event named after the user id. The reply is ignored.
		eventApi.reportEvent("click", "single_chat_video_tip_" + id, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
			}
		});
	}

	@Override
	public IView getView() {
		return view;
	}
	
	@Override
	public void onStart() {
		// Reports a type-0 status with the text "text" before the base class starts.
		sendTextMessage("text");
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SessionManager.getInstance().unregister(ChatPresenter.class);
		ChatListDM.setCurrentChatUserId(0);
	}

	@Override
	public void onMessages(String eventName, List items) {
		if ("chat".equals(eventName)) {
			for (int i = 0; i < items.size(); i++) {
				ChatMsgDM chatMessage = (ChatMsgDM) items.get(i);
				// Events for other conversations are skipped by comparing group ids.
				if (chatMessage.getGroupId() != -userId)
					continue;
				// Recall, "see", resend and description-update events change nothing here. A read
				// event marks all loaded messages read.
				if (chatMessage.isRecall()) {
					continue;
				} else if (chatMessage.isSee()) {
				} else if (chatMessage.isRead()) {
					markMessagesRead(chatMessage);
				} else if (chatMessage.isRe_send() || chatMessage.isUpdateDesc()) {
				} else {
					if (chatMessage.isCupid()) {//喜结良缘卡
						view.updateCupid(chatMessage);
					}
					// A ring gift can open a dialog even when the message is already in the list.
					// The message is added only when its id is new, which stops duplicates from
					// repeated pushes.
					handleRingGift(chatMessage);
					if (!containsMessage(chatMessage.getId())) {
						messages.add(chatMessage);
						view.onMessageReceived();
						view.onNewMessage();
						view.scrollToBottom();
					}
				}
			}
			// One refresh after the batch, then the newest message may be reported as read.
			view.refreshList(messages.isEmpty());
			markLastMessageRead();
		} else if (TextUtils.equals(eventName, "dialog")) {
		} else if (TextUtils.equals(eventName, "interaction")) {
			// Only the first item is used, and only when its user id is this chat's user.
			InterAction interAction = (InterAction) items.get(0);
			if (interAction.getUser_id() != userId)
				return;
			MLog.i("lukas", interAction.toString());
			view.onInterAction(interAction);
		}else if(eventName.equals("order")){
			// A diamond balance updates the shown amount. A vip balance turns on vip for the login
			// user.
			RechargeOrder rechargeOrder=(RechargeOrder)items.get(0);
			if(rechargeOrder==null)
				return;
			if(TextUtils.equals(rechargeOrder.getBalance().getType(), "diamond")){
					view.updateDiamond(rechargeOrder.getBalance().getAmount());
			}else if(TextUtils.equals(rechargeOrder.getBalance().getType(), "vip")){
				getLoginUser().setVip(true);
				view.onVipOpened();
			}
		}
	}
	
	/**
	 * 礼物赠送戒指，在聊天页面增加弹窗提示
	 * */
	public final void handleRingGift(ChatMsgDM chat) {
		// Opens the ring dialog only for a ring gift whose receiver is the login user.
		if (chat == null) {
			return;
		}
		if (!chat.isGift() || !chat.isRing()) {
			return;
		}
		if (chat.getGift() == null) {
			return;
		}
		User user = chat.getGift().getReceiver();
		if (user == null) {
			return;
		}
		if (user.getId() != getLoginUser().getId()) {
			return;
		}
		Ring ring = new Ring();
		ring.setImage_url(chat.getGift().getImage_url());
		getIView().showRingDialog(ring, true);
	}
	
	public void markLastMessageRead() {
		// Nothing is reported while the app is in the background. Only the newest message is
		// considered, and it must have a server id, be newer than lastReportedAt, not be read yet
		// and not be sent by this user.
		if (RuntimeData.getInstance().isBack()) {
			return;
		}
		if (messages == null || messages.size() <= 0) {
			return;
		}
		final ChatMsgDM msg = messages.get(messages.size() - 1);
		
		if (TextUtils.isEmpty(msg.getId())) {
			return;
		}
		
		if (msg.getCreated_at() <= lastReportedAt) {
			return;
		}
		
		if (msg.stateIsRead()) {
			MLog.i("tomas", "已读消息 已经上报");
			return;
		}
		
		if (msg.isSelfSend()) {
			MLog.i("tomas", "自己发送的不上报");
			return;
		}
		
		// Audio messages are never reported here. For others, chatApi.reportChatRead is called with
		// the id. Success records the time and stores status 3.
		if (!msg.isAudio()) {
			chatApi.reportChatRead(msg.getId(), new RequestDataCallback<GeneralResultP>() {

				@Override
				public void dataCallback(GeneralResultP object) {
					if(!checkCallbackData(object, true)){
						return;
					}
					if(object.getError() == 0){
						lastReportedAt = msg.getCreated_at();
						msg.setStatus(3);
						msg.update(false);
					}else{
						view.showToast(object.getError_reason());
					}
				}
				
			});
		}
	}

	@Override
	public void onMessageStatus(int messageCount) {
	}
	
	public void blockUser() {
		// Marks currentUser as blocked only when the error code is 0. The server's reason is shown
		// either way.
		userApi.blockUser(userId, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				if (object.getError() == 0) {
					currentUser.setBlacking(true);
					view.showToast(object.getError_reason());
				} else {
					view.showToast(object.getError_reason());
				}
			}
		});
	}

	public void unblockUser() {
		// Clears the blocked flag only when the error code is 0, with the same toast in both
		// cases.
		userApi.unblockUser(userId, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				if (object.getError() == 0) {
					currentUser.setBlacking(false);
					view.showToast(object.getError_reason());
				} else {
					view.showToast(object.getError_reason());
				}
			}
		});
	}

	/**
	 * Calls userApi.updateNickname with the given id and "chat". An error-free reply calls
	 * onUpdated.
	 */
	public void update(int userId) {
		userApi.updateNickname(String.valueOf(userId), "chat", new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				if (!checkCallbackData(object, true)) {
					return;
				}
				if (object.isErrorNone())
					view.onUpdated();
			}
		});
	}
	
	public void showMessageMenu(View view,int position) {
		this.view.showMessageMenu(view, position);
	}
	
	public void initMenuItems() {
		// Adds the guessing game and dice entries to the end of the list. The system and assistant
		// chats get no items.
		if (isSystemUser() || isAssistantUser()) {
			return;
		}
		menuItems.add(new MenuItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
		menuItems.add(new MenuItem("dice", R.mipmap.icon_dice, R.string.dice));
	}
	
	
	public List<MenuItem> getMenuItems() {
		return menuItems;
	}
	
	/**
	 * Calls unblock or block depending on the current flag. It waits until currentUser is loaded.
	 */
	public void toggleBlock() {
		if (currentUser == null) {
			return;
		}
		if (currentUser.isBlacking()) {
			unblockUser();
		} else {
			blockUser();
		}
	}
	
	/**
	 * Calls unfollow or follow depending on the current flag. It waits until currentUser is
	 * loaded.
	 */
	public void toggleFollow() {
		if (currentUser == null) {
			return;
		}
		if (currentUser.isFollowing()) {
			unfollowUser();
		} else {
			followUser();
		}
	}
	
	public void toggleTop(ChatListDM item) {
		if (item == null) {
			return;
		}
		// Status 1 means the chat is pinned, so the call unpins it. Any other status pins it.
		if (item.getStatus() == 1) {
			item.cancelTopChatListDM();
			view.showToast("取消置顶成功");
		} else {
			item.setTopChatListDM();
			view.showToast("置顶成功");
		}
	}
	
	/**
	 * Copies the profile fields from currentUser into a card. It must not run before currentUser
	 * is set.
	 */
	public UserCard buildUserCard() {
		// 更新第一条卡片
		UserCard userCard = new UserCard();
		userCard.setAge(currentUser.getAge());
		userCard.setId(currentUser.getId());
		userCard.setNickname(currentUser.getNickname());
		userCard.setAvatar_url(currentUser.getAvatar_url());
		userCard.setSex(currentUser.getSex());
		userCard.setReal_person_status(currentUser.getReal_person_status());
		userCard.setDegree(currentUser.getDegree());
		userCard.setIdcard_auth(currentUser.getIdcard_auth());
		userCard.setInfo_text(currentUser.getInfo_text());
		userCard.setDating(currentUser.getDating());
		userCard.setDating_purpose(currentUser.getDating_purpose());
		userCard.setCohabitation(currentUser.getCohabitation());
		userCard.setLocation(currentUser.getLocation_description());
		return userCard;
	}

	public void loadCurrentUserAbilities() {
		// Throws a NullPointerException when currentUser is not loaded yet.
		loadAbilities(currentUser.getId());
	}
	
	/**
	 * Stores and appends the notice, but does not refresh the view. The caller has to do that.
	 */
	public final void addSystemMessage(String text) {
		ChatMsgDM message = new ChatMsgDM();
		message.setContent(JsonUtil.toJSONString(new Content(text)));
		message.setStatus(1); // 发送成功
		message.setType(1); // 系统消息
		message.setCreated_at(System.currentTimeMillis()); // 设置为最后一条消息
		message.setGroupId(-userId);
		message.setSender_id(getLoginUser().getId());
		message.setSender(getLoginUser());
		message.setReceiver(currentUser);
		message.setRead_status(3); // 默认已读
		message.create();
		messages.add(message);
	}

	public List<ChatMsgDM> getImageMessages(){
		return ChatMsgDM.getAllImageMessagesByUserId(userId);
	}

	// 照片视频
	public void sendSelectedMedia(List<LocalMedia> selectedMedia) {
		sendMediaList(selectedMedia, false);
	}

	/**
	 * Starts a batch at the current mediaIndex. Later photos follow one by one through the send
	 * callbacks. When the flag is true, sendImageByUrl sends nothing.
	 */
	public void sendMediaList(List<LocalMedia> selectedMedia,boolean noUpload) {
		this.selectedMedia = selectedMedia;
		LocalMedia media = selectedMedia.get(mediaIndex);
		String size = getMediaSize(media);
		sendImageByUrl(media.getPath(), size,noUpload);
	}

	public final String getMediaSize(LocalMedia media) {
		// Uses the picker's size when both sides are known, for example "1080X1920". Otherwise it
		// reads the size from the file through ImageUtil.
		return media.getWidth() == 0 || media.getHeight() == 0 ? ImageUtil.getBitmapSize(media.getPath()) : media.getWidth() + "X" + media.getHeight();
	}

	public void selectImage() {
		// Opens the picker with the arguments 1, false, false, true and 15. The picked files come
		// back outside this class.
		PictureSelectUtil.selectImage(1, false, false, true, PictureSelectUtil.REQUEST_CODE);
	}

	public void dismissPanel() {
		view.hidePanel();
	}

	public void sendPhoto(String path, String vi_path, int index) {
		// The vi_path argument is used as the image size, and the photo is saved and queued rather
		// than sent.
		addLocalImage(path, vi_path, false,true);
	}
	
    public void onIndexChanged(int position) {
    	view.onIndexChanged(position);
	}
	
	/**
	 * Message code 1001 refreshes the list, and codes 1002 and 1003 pass an Integer type in obj to
	 * onAccept and onRefuse.
	 */
	private Handler handler =new Handler(){
		@Override
    	public void handleMessage(Message msg) {
    		 if (msg.what == 1001) {
    			 view.notifyDataChanged(messages.isEmpty(), true);
			}else if (msg.what == 1002) {
				int type = (Integer) msg.obj;
				view.onAccept(type);
			} else if (msg.what == 1003) {
				int type = (Integer) msg.obj;
				view.onRefuse(type);
			}
    	};
    };
}
