/*
 * Shared base for the login and restore forms. onViewCreated binds the input, processing, error
 * and progress views and, on a fresh creation, enters the default state; the three state callbacks
 * switch which of those views is shown. While resumed, the fragment clears the fields and attaches
 * click and text listeners, then removes them in onPause; text changes reach subclasses through
 * onInputTextChanged. Generic task results are narrowed to TaskConfig and ResultContainer before
 * they reach the typed onTaskFinished.
 */
package ru.ralnolio.hotelier.screen.login.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;

import com.devspark.robototextview.widget.RobotoTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rey.material.widget.ProgressView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.LoginEditTextController;
import ru.ralnolio.hotelier.content.OnTextChangeListener;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.screen.base.fragment.BaseProcessFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.core.DataTaskConfig;
import ru.ralnolio.hotelier.utils.core.DataTaskResult;
import ru.ralnolio.hotelier.utils.raisedbutton.RaisedButton;

/**
 * Base user login/restore fragment
 */
abstract class BaseAuthorizationFragment extends BaseProcessFragment implements View.OnClickListener {

    /**
     * mAuthLayout is the input form; mProcessingLayout is visible in the loading and error states,
     * and mErrorView is shown only in the error state.
     */
    protected View mAuthLayout;
    protected View mProcessingLayout;
    protected View mErrorView;

    protected ProgressView mProgressView;

    protected TextInputLayout mLoginLayout;
    protected TextInputLayout mPasswordLayout;

    protected TextInputEditText mLoginView;
    protected TextInputEditText mPasswordView;

    protected RaisedButton mLoginBtn;
    protected RaisedButton mRetryBtn;

    protected RobotoTextView mLabelLoginForgot;
    protected RobotoTextView mLabelLoginForgotten;

    /**
     * One instance is shared by both fields, so an edit in either one forwards to
     * onInputTextChanged.
     */
    private
    @NonNull
    OnTextChangeListener mCredentialsChangeListener = new OnTextChangeListener() {
        @Override
        public void onTextChanged() {
            BaseAuthorizationFragment.this.onInputTextChanged();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mAuthLayout = Views.findById(view, R.id.auth_input);
        mProcessingLayout = Views.findById(view, R.id.auth_processing);
        mErrorView = Views.findById(view, R.id.auth_error);

        mProgressView = Views.findById(view, R.id.progress);

        mLoginLayout = Views.findById(view, R.id.il_login);
        mPasswordLayout = Views.findById(view, R.id.il_password);

        mLoginView = Views.findById(view, R.id.et_login);
        mPasswordView = Views.findById(view, R.id.et_password);
        mLoginView.setOnFocusChangeListener(new LoginEditTextController());
        mPasswordView.setOnFocusChangeListener(new LoginEditTextController());

        mLoginBtn = Views.findById(view, R.id.btn_login);
        mRetryBtn = Views.findById(view, R.id.btn_login_retry);

        mLabelLoginForgot = Views.findById(view, R.id.label_login_forgot);
        mLabelLoginForgotten = Views.findById(view, R.id.label_login_forgotten);

        // Lets links in the forgotten label's text respond to taps.
        mLabelLoginForgotten.setMovementMethod(LinkMovementMethod.getInstance());

        mLabelLoginForgot.setPaintFlags(mLabelLoginForgot.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);

        // Views are bound before super.onViewCreated, so the subclass, which calls this method
        // first, finds them all set.
        super.onViewCreated(view, savedInstanceState);

        // On recreation the state is not reset to default here.
        if (savedInstanceState == null) {
            setUpState(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoginView.requestFocus();
        // The fields are cleared before the text listener is added, so the clearing does not reach
        // onInputTextChanged; typed credentials also do not survive leaving and resuming the
        // screen.
        mLoginView.setText("");
        mPasswordView.setText("");

        mLoginBtn.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
        mLabelLoginForgot.setOnClickListener(this);

        // Added here and removed in onPause so each field holds the listener once; adding it
        // without the matching removal would forward every edit twice after the next resume.
        mLoginView.addTextChangedListener(mCredentialsChangeListener);
        mPasswordView.addTextChangedListener(mCredentialsChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoginBtn.setOnClickListener(null);
        mRetryBtn.setOnClickListener(null);
        mLabelLoginForgot.setOnClickListener(null);

        mLoginView.removeTextChangedListener(mCredentialsChangeListener);
        mPasswordView.removeTextChangedListener(mCredentialsChangeListener);
    }

    @Override
    protected void onDefaultState() {
        // Pull-to-refresh stays off while the form is shown; unlike the other two states, this one
        // does not call super.
        mSwipeRefresh.setEnabled(false);
        mProgressView.stop();

        mAuthLayout.setVisibility(View.VISIBLE);
        mProcessingLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    protected void onErrorState() {
        super.onErrorState();
        mProgressView.stop();

        mAuthLayout.setVisibility(View.GONE);
        mProcessingLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    protected void onLoadingState() {
        super.onLoadingState();

        mProcessingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the error view's space in the layout, and the input
        // form's visibility is left as it was.
        mErrorView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.start();
    }

    @Override
    public void onTaskStarted(@NonNull TaskConfig config) {
    }

    @Override
    public void onTaskFinished(@NonNull DataTaskConfig config, @NonNull DataTaskResult result) {
        // Assumes the generic result is a ResultContainer and the config a TaskConfig; any other
        // type throws ClassCastException here.
        ResultContainer container = (ResultContainer) result;
        onTaskFinished((TaskConfig) config, container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returned from the restore screen with RESULT_OK
        if (requestCode == 1
                && resultCode == -1) {
            mLoginView.requestFocus();

            // Clear the old credentials
            mLoginView.setText("");
            mPasswordView.setText("");

            // Don't show the old errors
            mLoginLayout.setError("");
            mPasswordLayout.setError("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_login;
    }

    /**
     * Called on every edit of either field while the fragment is resumed.
     */
    protected abstract void onInputTextChanged();

    /**
     * Does nothing here; AuthorizationFragment overrides it, and the click listeners set in
     * onResume call it.
     */
    @Override
    public void onClick(View view) {
    }

}
