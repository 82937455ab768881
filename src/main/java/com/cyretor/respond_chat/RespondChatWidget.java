/*
 * Lists the user's quick-reply entries from the presenter, reloads them on every resume, and
 * prompts the user with a popup to fill them in order. refreshList redraws the list and, when no
 * entry has a nonzero status yet, opens the first-time popup for entry 0. showUploadTip instead
 * points to the last entry that is clickable and still at status 0. buildPopup assembles a
 * TipPopup with an action button linking to the chosen entry's url plus a close button, and
 * showPopup displays it in a CorePopupDialog.
 */
package com.cyretor.respond_chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import popup.CorePopupDialog;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.TipPopup;
import com.app.views.WLinearLayoutManager;
import com.cyretor.editinfo.R;

import java.util.ArrayList;
import java.util.List;

import mvp.Presenter;

import respondchat.RespondChatPresenter;
import respondchat.RespondChatView;
import respondchat.RespondChatAdapter;

public class RespondChatWidget extends BaseWidget implements RespondChatView {

    public RecyclerView recyclerView;
    public RespondChatAdapter adapter;
    public RespondChatPresenter presenter;

    public RespondChatWidget(Context context) {
        super(context);
    }

    public RespondChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RespondChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Presenter getPresenter() {
        if (null == presenter) {
            presenter = new RespondChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showUploadTip() {
        List<Respond> list = presenter.getRespondList();
        int dex = -1;
        // The first matching index wins, so the prompt keeps the required order: with statuses
        // 1, 0, 0 and every entry clickable, dex is 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCan_click() == 1 && list.get(i).getStatus() == 0) {
                dex = i;
                break;
            }
        }
        // No clickable entry at status 0 means there is nothing left to prompt for.
        if (dex == -1) {
            return;
        }
        showPopup(buildPopup(dex, ""));
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_respond_chat);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new RespondChatAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on each resume, so entries edited on another page show up when the
        // user returns.
        presenter.loadData();
    }

    public final void showPopup(TipPopup tipPopup) {
        CorePopupDialog corePopupDialog = new CorePopupDialog(getContext(), tipPopup);
        corePopupDialog.show();
    }

    public final TipPopup buildPopup(int dex, String operation) {
        TipPopup tipPopup = new TipPopup();
        List<Button> list = new ArrayList<>();
        Button button = new Button();
        // Only the operation first_upload gets the first label; the calls here pass "first" or an
        // empty string, and both get the second label.
        button.setContent(TextUtils.equals(operation, "first_upload") ? "马上录制" : "马上上传");
        button.setStyle("background");
        // dex must be a valid index into the presenter's list, because the url and, in the else
        // branch, the content are read from that entry.
        button.setClient_url(presenter.getRespond(dex).getUrl());
        Button closeButton = new Button();
        closeButton.setContent("一会再去");
        closeButton.setStyle("close");
        list.add(button);
        list.add(closeButton);
        tipPopup.setButtons(list);
        tipPopup.setTitle("温馨提示");
        tipPopup.setShow_close(false);
        String content = "";
        // The content is HTML markup for the dialog: the first variant is fixed text, while the
        // other embeds the chosen entry's content in bold.
        if (TextUtils.equals(operation, "first")) {
            content = "<font color=\"#666666\">" + "请按照顺序：" + "</font>" +
                    "<font color=\"#FF0065\">" + "<b>" + "1、2、3、4、5<br />" +
                    "编辑快速回复语" + "</b>" + "</font>";
        } else {
            content = "<font color=\"#666666\">" + "请按照顺序编辑<br />" + "请先" + "</font>" +
                    "<font color=\"#FF0064\">" + "<b>" +
                    presenter.getRespond(dex).getContent() +
                    "</b>" + "</font>";
        }
        tipPopup.setContent(content);
        return tipPopup;
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        // An empty list shows no popup.
        if (presenter.getRespondList().size() > 0) {
            List<Respond> list = presenter.getRespondList();
            int dex = -1;
            for (int i = 0; i < list.size(); i++) {
                // Any entry with a nonzero status skips the first-time popup, so only a list whose
                // statuses are all 0 reaches showPopup.
                if (list.get(i).getStatus() != 0) {
                    dex = i;
                    break;
                }
            }
            if (dex != -1) {
                return;
            }
            showPopup(buildPopup(0, "first"));
        }
    }
}
