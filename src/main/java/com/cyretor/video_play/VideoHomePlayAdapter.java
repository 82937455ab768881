/*
 * Binds each user in the presenter's video list to a full-height page showing the avatar,
 * nickname, age and height, verification icons and a follow button, and sends taps on those
 * controls to VideoHomePlayPresenter. Each page's TikTokView is tagged with its user. The page at
 * the presenter's current position plays a one-shot call animation three seconds after binding.
 * Click handlers look the user up by holder.getAdapterPosition() when the tap happens rather than
 * capturing the user at bind time.
 */
package com.cyretor.video_play;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenLinearLayout;
import com.app.model.protocol.bean.User;
import com.app.player.TikTokView;
import com.app.svga.SVGAImageView;
import com.cyretor.video_home.R;

import common.BaseRecyclerAdapter;
import common.BaseViewHolder;
import common.VideoHomePlayPresenter;

import java.util.List;

import listener.ViewClickListener;

import presenter.ImageLoader;

public class VideoHomePlayAdapter extends BaseRecyclerAdapter<User, VideoHomePlayAdapter.CallViewHolder> {
    public VideoHomePlayPresenter presenter;
    public ImageLoader imageLoader;

    public VideoHomePlayAdapter(List<User> list, VideoHomePlayPresenter presenter) {
        super(list);
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public CallViewHolder onCreateViewHolder() {
        return new CallViewHolder(inflate(R.layout.item_video_home_play));
    }

    @Override
    public void onBindData(CallViewHolder holder, User bean, int position) {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so each item is as tall as the recycler and
        // the snapping list shows one page at a time.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Each listener keeps the holder, not the bound position, so a recycled holder still
        // dispatches for whatever it is currently showing.
        holder.closeView.setOnClickListener(new ItemClickListener(holder));
        holder.callLayout.setOnClickListener(new ItemClickListener(holder));
        holder.messageView.setOnClickListener(new ItemClickListener(holder));
        holder.avatarView.setOnClickListener(new ItemClickListener(holder));
        holder.followView.setOnClickListener(new ItemClickListener(holder));

        imageLoader.loadImage(bean.getAvatar_url(), holder.avatarView);

        holder.nicknameView.setText(bean.getNickname());
        // The follow button is hidden for users already followed, which keeps the state that
        // onFollowResult writes into the list.
        holder.followView.setVisibility(bean.isFollowing() ? View.GONE : View.VISIBLE);
        holder.infoView.setText(bean.getAge_text() + " · " + bean.getHeight_text());
        holder.authIcon.setVisibility(bean.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.realNameIcon.setVisibility(bean.isAuthIdCard() ? View.VISIBLE : View.GONE);
        // Only the page bound at the presenter's current position schedules the animation, and it
        // does so on a new Handler with a 3000 ms delay.
        if (position == presenter.getCurrentPosition()) {
            new Handler().postDelayed(() -> startCallAnim(holder), 3000);
        }

        holder.tikTokView.setTag(presenter.getVideoData().getVideoList().get(position));

    }

    /**
     * Plays the call animation asset a single time.
     */
    private static void startCallAnim(CallViewHolder holder) {
        holder.callSvga.playAsset("svga_video_home_call.svga");
        holder.callSvga.setLoops(1);
    }

    /**
     * Looks up every control once per inflated item; the widget also reaches followView through
     * this holder to hide it after a follow.
     */
    public class CallViewHolder extends BaseViewHolder {

        public View closeView;
        public AnsenLinearLayout callLayout;
        public TextView nicknameView;
        public ImageView realNameIcon;
        public ImageView authIcon;
        public TextView infoView;
        public TextView messageView;
        public AnsenImageView avatarView;
        public ImageView followView;
        public TikTokView tikTokView;
        public SVGAImageView callSvga;

        public CallViewHolder(View itemView) {
            super(itemView);
            closeView = itemView.findViewById(R.id.v_close);
            callLayout = (AnsenLinearLayout) itemView.findViewById(R.id.ll_call);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            realNameIcon = (ImageView) itemView.findViewById(R.id.iv_realname);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth_persion);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
            avatarView = (AnsenImageView) itemView.findViewById(R.id.iv_avatar);
            followView = (ImageView) itemView.findViewById(R.id.iv_follow);
            tikTokView = (TikTokView) itemView.findViewById(R.id.tiktok_view);
            callSvga = (SVGAImageView) itemView.findViewById(R.id.svga_call);
        }
    }

    /**
     * Dispatches by view id. Close finishes through the presenter, and call requests a video call
     * with no action. Message and avatar open the chat or the profile for the tapped user's id.
     * Follow passes both the id and the position, so onFollowResult can update that list entry.
     */
    public class ItemClickListener extends ViewClickListener {

        public CallViewHolder holder;

        public ItemClickListener(CallViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.v_close) {
                presenter.close();
            } else if (view.getId() == R.id.ll_call) {
                // The position passed here comes back through requestCallPermission to startCall
                // once permissions are granted.
                presenter.requestCall("video", null, holder.getAdapterPosition());
            } else if (view.getId() == R.id.tv_message) {
                presenter.getRouter().openChat(presenter.getVideoData().getVideoList().get(holder.getAdapterPosition()).getId());
            } else if (view.getId() == R.id.iv_avatar) {
                presenter.getRouter().openUserDetail(presenter.getVideoData().getVideoList().get(holder.getAdapterPosition()).getId());
            } else if (view.getId() == R.id.iv_follow) {
                presenter.follow(presenter.getVideoData().getVideoList().get(holder.getAdapterPosition()).getId(), holder.getAdapterPosition());
            }
        }
    }
}
