/*
 * Base FrameLayout that acts as a presenter's view and reaches its host activity for parameters,
 * progress and finishing. create runs a fixed order: getPresenter, onCreateContent, addViewAction,
 * then onAfterCreate, so content exists before actions are attached. The widget must sit in a
 * SimpleCoreActivity context, because getActivity casts getContext to that type.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.api.ApiLocator;
import mvp.IView;
import mvp.Presenter;

public abstract class BaseWidget extends FrameLayout implements IView {

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract Presenter getPresenter();

    public abstract void onCreateContent();

    public void create() {
        // The result is discarded. The call runs any side effect of getPresenter before content is
        // built.
        getPresenter();
        onCreateContent();
        addViewAction();
        onAfterCreate();
    }

    public void addViewAction() {
    }

    public void onAfterCreate() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void loadLayout(int layoutId) {
        // Inflates with attach true, so the layout's root is added as a child of this widget.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        // An id with no matching view gives null, and the overload below then throws
        // NullPointerException.
        setViewOnClick(findViewById(id), listener);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void setVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    public SimpleCoreActivity getActivity() {
        return (SimpleCoreActivity) getContext();
    }

    public Object getParam() {
        // Parameters come from the host activity's intent, parsed by the default API.
        return ApiLocator.defaultApi().parseIntentExtra(getActivity().getIntent());
    }

    public String getParamStr() {
        return ApiLocator.defaultApi().getIntentString(getActivity().getIntent());
    }

    public void finish() {
        getActivity().finish();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Shows the host's progress dialog with an empty message. requestDataFinish hides it
        // again.
        getActivity().showProgress("");
    }

    @Override
    public void requestDataFinish() {
        getActivity().hideProgress();
    }
}
