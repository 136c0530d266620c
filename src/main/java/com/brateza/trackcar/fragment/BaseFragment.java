/*
 * Shared lifecycle for the app's fragments. onAttach stores the host Activity and onCreate reads
 * the optional int argument. onCreateView inflates the subclass layout, binds ButterKnife fields,
 * then calls initViews and initDatas in that order, so bound fields are ready in both. The binding
 * is undone in onDestroyView. Two helpers start an activity with a serializable extra and post a
 * request through the shared HTTP singleton.
 */
package com.brateza.trackcar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.ResponseBody;

import com.tamic.novate.BaseSubscriber;
import com.brateza.trackcar.component.HttpSingleton;

import java.io.Serializable;

/**
 * Base of the fragments: inflates getViewId(), binds the views, then runs initViews(rootView) and
 * initDatas(). An int argument under ARG_PARAM is read into intParam.
 */
public abstract class BaseFragment extends Fragment {
    public static final String ARG_PARAM = "param_1";

    /**
     * Set in onAttach. The cast throws ClassCastException if the context is not an Activity.
     */
    protected Activity mActivity;
    /**
     * Stays 0 when there are no arguments or the key is absent, since Bundle.getInt defaults to 0.
     */
    protected int intParam;
    private Unbinder unbinder;

    protected abstract int getViewId();

    protected abstract void initViews(View rootView);

    protected abstract void initDatas();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) intParam = getArguments().getInt(ARG_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getViewId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews(rootView);
        initDatas();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views once the view is destroyed. The null check covers a view that
        // was never created.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    public void forwardAcitivty(Class<?> cls, Serializable param) {
        Intent intent = new Intent(mActivity, cls);
        // This literal equals ARG_PARAM, so the started activity reads the extra under the same
        // key the fragments use.
        intent.putExtra("param_1", param);
        startActivity(intent);
    }

    protected void startRequest(String path, String content, BaseSubscriber<ResponseBody> subscriber) {
        // Posts content to path; the subscriber receives the reply or the failure.
        HttpSingleton.getInstance().performPost(path, content, subscriber);
    }
}
