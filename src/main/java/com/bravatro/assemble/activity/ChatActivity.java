/*
 * Chat screen that shows one conversation in a RecyclerView and passes user actions to a
 * ChatPresenter, which holds the message list and calls back through IChatView. onCreate builds
 * the presenter for the user id read from the launch Intent and attaches the adapter. It then asks
 * for messages and user info. Lifecycle calls forward start, mark-read on resume, and destroy to
 * the presenter. The adapter reads every row straight from the presenter's list, so each change to
 * that list needs a matching notify call.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoversGift;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.cyretor.chat.R;

import app.api.ApiLocator;
import app.api.ApiRoot;
import chat.ChatPresenter;
import chat.IChatView;

public class ChatActivity extends CoreActivity implements IChatView {
    public ChatPresenter presenter;
    public RecyclerView listView;
    public EditText input;
    /**
     * Two view types: image messages get an ImageView, and every other message gets one TextView
     * whose text depends on the message kind.
     */
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return presenter.getMessage(position).isImage() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous holder is enough because rows keep no child references; onBind casts
            // itemView directly.
            return new RecyclerView.ViewHolder(viewType == 1 ? new ImageView(parent.getContext()) : new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Message kind is checked in this order: image, audio, gift, user card; anything else
            // shows its text content.
            ChatMsgDM item = presenter.getMessage(position);
            if (item.isImage()) {
                ApiRoot.imageApi().showImageUrl(item.getImage().getPreview_url(), (ImageView) holder.itemView, 0);
            } else if (item.isAudio()) {
                ((TextView) holder.itemView).setText(getString(R.string.chat_row_audio, item.getAudio().duration));
            } else if (item.isGift()) {
                ((TextView) holder.itemView).setText(getString(R.string.chat_row_gift, item.getGift().getName(), item.getGift().getNum()));
            } else if (item.isUsercard()) {
                ((TextView) holder.itemView).setText(getString(R.string.chat_row_card, item.getUserCard().nickname));
            } else {
                ((TextView) holder.itemView).setText(item.getTextContent());
            }
            // The position is read at click time through getAdapterPosition, so rows inserted
            // above don't make the click act on a stale index; a status of -1 triggers a resend.
            holder.itemView.setOnClickListener(v -> {
                if (presenter.getMessage(holder.getAdapterPosition()).getStatus() == -1) {
                    presenter.resendMessage(holder.getAdapterPosition());
                }
            });
            // Returning true consumes the long press, so no click follows it.
            holder.itemView.setOnLongClickListener(v -> {
                presenter.showMessageMenu(v, holder.getAdapterPosition());
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return presenter.getMessageList().size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        listView = findViewById(R.id.chat_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        input = findViewById(R.id.chat_input);
        UserForm form = ApiRoot.defaultApi().parseIntentExtra(getIntent());
        // The presenter must exist before setAdapter, since the adapter asks it for counts and
        // rows.
        presenter = new ChatPresenter(this);
        presenter.setChatUser(form.userid);
        listView.setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Empty input sends nothing; after a send, the field is cleared.
            if (!TextUtils.isEmpty(text)) {
                presenter.sendRawText(text);
                input.setText("");
            }
        });
        presenter.reloadMessages();
        presenter.loadUserInfo(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.markLastMessageRead();
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the base onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void notifyItemRangeInserted(int start, int count) {
        adapter.notifyItemRangeInserted(start, count);
    }

    @Override
    public void notifyDataChanged(boolean isEmpty, boolean scroll) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void refreshList(boolean isEmpty) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        showProgress(getString(R.string.loading));
    }

    /**
     * The base progress dialog is shown first, because progressDialog is configured right after.
     */
    @Override
    public void showProgress(int resId, boolean cancelable, boolean touchOutside) {
        showProgress(getString(resId));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(touchOutside);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void onFollowed() {
    }

    @Override
    public void onUnfollowed() {
    }

    @Override
    public void showLoversGift(LoversGift loversGift) {
    }

    @Override
    public void onUserInfoLoaded(User user) {
        // The title prefers the user's remark and falls back to the nickname when the remark is
        // empty.
        setTitle(TextUtils.isEmpty(user.remark) ? user.getNickname() : user.remark);
    }

    @Override
    public void updateCupid(ChatMsgDM message) {
    }

    @Override
    public void onWeixinShared() {
    }

    @Override
    public void onMessageAdded() {
        scrollToBottom();
    }

    @Override
    public void scrollToBottom() {
        // The guard avoids scrolling to position -1 when the list is empty.
        if (adapter.getItemCount() > 0) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onMessageSent(Chat chat) {
    }

    @Override
    public void dialVoice(String context) {
    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP abilities) {
    }

    @Override
    public void onGiftSent(Gift gift) {
        ApiLocator.appService().onGiftSent(gift);
    }

    @Override
    public void onConsentLoaded() {
    }

    @Override
    public void onRemarkChanged(String remark) {
        setTitle(remark);
    }

    @Override
    public void clearMessages() {
        // Clears the presenter's list in place, because the adapter reads from it directly.
        presenter.getMessageList().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveMessage(int position) {
        // Removes the item from the shared list, then notifies only that row, so later rows shift
        // up by one position.
        presenter.getMessageList().remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onMessageReceived() {
    }

    @Override
    public void onNewMessage() {
    }

    @Override
    public void onInterAction(InterAction interAction) {
    }

    @Override
    public void updateDiamond(int amount) {
    }

    @Override
    public void onVipOpened() {
    }

    @Override
    public void onUpdated() {
    }

    @Override
    public void showMessageMenu(View view, final int position) {
        // Item id 0 copies; id 1, recall, is added only for messages this user sent.
        PopupMenu menu = new PopupMenu(this, view);
        menu.getMenu().add(Menu.NONE, 0, Menu.NONE, R.string.chat_copy);
        if (presenter.getMessage(position).isSelfSend()) {
            menu.getMenu().add(Menu.NONE, 1, 1, R.string.chat_recall);
        }
        menu.setOnMenuItemClickListener(item -> {
            // Any id other than 0 maps to recall; the message is looked up again at click time by
            // the captured position.
            presenter.onMessageAction(item.getItemId() == 0 ? "copy" : "recall", presenter.getMessage(position));
            return true;
        });
        menu.show();
    }

    /**
     * Hides the soft keyboard using the input field's window token.
     */
    @Override
    public void hidePanel() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    public void onIndexChanged(int position) {
    }

    @Override
    public void onAccept(int type) {
    }

    @Override
    public void onRefuse(int type) {
    }

    @Override
    public void showRingDialog(Ring ring, boolean show) {
    }
}
