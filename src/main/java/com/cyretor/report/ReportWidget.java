/*
 * Collects a report about a user, made of a typed reason plus optional images picked from the
 * gallery, and hands both to the presenter to submit. The UserForm passed as the page parameter is
 * required; onAfterCreate gives it to the presenter and also sets up the four-column image grid.
 * The report button's selected state records whether the reason box has text, and onClick checks
 * it before submitting. The selected images live in the presenter's list, which the adapter, the
 * picker result and the click handlers all read and change.
 */
package com.cyretor.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.UserForm;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import report.ReportImageAdapter;
import report.ReportPresenter;
import report.ReportView;

import mvp.Presenter;

public class ReportWidget extends BaseWidget implements ReportView, View.OnClickListener{

    public ReportPresenter presenter;
    public RecyclerView recyclerView;

    public ReportImageAdapter adapter;
    public EditText explainEditText;
    public AnsenTextView reportButton;

    public ReportWidget(Context context) {
        super(context);
    }

    public ReportWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addViewAction() {
        // The widget itself handles the click, and onClick reacts only to the tv_report id.
        setViewOnClick(reportButton, this);
        explainEditText.addTextChangedListener(textWatcher);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text other than spaces alone selects the button, and the trimmed text is what gets
            // submitted.
            if (s.toString().trim().length() > 0) {
                reportButton.setSelected(true);
            } else {
                reportButton.setSelected(false);
            }
        }
    };

    @Override
    public Presenter getPresenter() {
        if(presenter==null){
            presenter=new ReportPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refreshImages(boolean showType) {
        // The argument is not used; the adapter, which is built only in onAfterCreate, just
        // redraws from the presenter's list.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled or failed picker leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PictureSelectUtil.REQUEST_CODE) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            // New picks are appended to the existing selection rather than replacing it.
            for (LocalMedia localMedia : selectList) {
                presenter.getSelectedMedia().add(localMedia);
            }
            presenter.setSelectType(3);
        }
        refreshImages(presenter.getSelectedMedia().isEmpty());
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        UserForm form = (UserForm) getParam();
        // Without a form there is nothing to report on, so the page closes before the presenter or
        // the grid is touched.
        if (form == null) {
            finish();
            return;
        }
        presenter.setUserForm(form);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),4, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ReportImageAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_report) {
            // The button is selected only while text is present, so an empty reason shows the
            // toast instead of submitting.
            if (reportButton.isSelected()) {
                String content = explainEditText.getText().toString().trim();
                presenter.submitReport(content, 0);
            } else {
                showToast("请输入举报原因，方便我们核实！");
            }
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_report);
        explainEditText = findViewById(R.id.et_explain);

        reportButton = findViewById(R.id.tv_report);
    }


    @Override
    public void onImageClick(int position) {
        // The slot just past the last image is the add slot: with two images, positions 0 and 1
        // preview and position 2 opens the picker.
        if (position == presenter.getSelectedMedia().size()) {//图片集合大小
            openImagePicker();
        } else {
            PictureSelectUtil.preview(position, presenter.getSelectedMedia());
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onImageRemoved(int poistion) {
        if (presenter.getSelectedMedia().isEmpty() && explainEditText.getText().toString().trim().isEmpty()) {
            // Removing the last image with no reason typed leaves the button cleared.
            findViewById(R.id.tv_report).setSelected(false);
        }
    }

    public final void openImagePicker() {
        // Only the remaining room is offered: with a maximum of 4 and 1 already chosen, the picker
        // allows 3.
        int count = presenter.getMaxImageCount() - presenter.getSelectedMedia().size();
        PictureSelectUtil.selectImage(count, true, false);
    }

}
