package ru.ralnolio.hotelier.screen.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.devspark.robototextview.widget.RobotoEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rey.material.widget.ProgressView;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.OnTextChangeListener;
import ru.ralnolio.hotelier.content.helpers.LocaleHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.ResetPasswordRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.authorization.LoginRestorePresenter;
import ru.ralnolio.hotelier.screen.base.fragment.BaseProcessFragment;
import ru.ralnolio.hotelier.screen.login.activity.LoginChangeActivity;
import ru.ralnolio.hotelier.utils.DeviceUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.core.DataTaskConfig;
import ru.ralnolio.hotelier.utils.core.DataTaskResult;
import ru.ralnolio.hotelier.utils.raisedbutton.RaisedButton;

/**
 * Screen for requesting a password reset by login and email. The presenter validates and submits.
 * When the change screen started from here returns RESULT_OK, this screen also closes with
 * RESULT_OK.
 */
public class LoginRestoreFragment
        extends BaseProcessFragment
        implements View.OnClickListener {

    private ImageView ivBack;
    /**
     * View с полями ввода
     */
    protected View mAuthLayout;

    /**
     * View, отображаемая при обработке данных
     */
    protected View mProcessingLayout;

    /**
     * View, отображаемая при ошибке
     */
    protected View mErrorView;

    /**
     * Виджет для отображения прогресса
     */
    protected ProgressView mProgressView;

    /**
     * Обертка для поля ввода логина
     */
    protected TextInputLayout loginLayout;

    /**
     * Обертка для поля ввода email пользователя
     */
    protected TextInputLayout emailLayout;

    /**
     * Поле ввода логина
     */
    protected RobotoEditText loginView;

    /**
     * Поле ввода email пользователя
     */
    protected RobotoEditText emailView;

    /**
     * Кнопка восстановления пароля
     */
    protected RaisedButton btnRestore;

    /**
     * Кнопка повтора попытки получения данных при ошибке
     */
    protected RaisedButton btnRetry;

    /**
     * Presenter
     */
    private LoginRestorePresenter presenter;

    private ImageViewTouchListener viewTouchListener = new ImageViewTouchListener();

    /**
     * Слушатель изменения текста в полях логина и email
     */
    @NonNull
    private OnTextChangeListener mCredentialsChangeListener =
            new OnTextChangeListener() {
                @Override
                public void onTextChanged() {
                    onInputTextChanged();
                }
            };

    /**
     * Для создания фрагмента
     * @return Созданный фрагмент
     */
    @NonNull
    public static LoginRestoreFragment newInstance() {
        return new LoginRestoreFragment();
    }

    /**
     * Ресурс лэйаута фрагмента
     * @return Ресурс лэйаута фрагмента
     */
    @Override
    public int getLayoutId() {
        return R.layout.fmt_login_restore;
    }

    /**
     * Вызывается после создания представления фрагмента. Здесь нужно
     * устанавливать обработчики нажатий, подготавливать внешний вид
     * и другое.
     *
     * @param view Созданное представление
     * @param savedInstanceState Сохраненное состояние
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        mAuthLayout = Views.findById(view, R.id.auth_input);
        mProcessingLayout = Views.findById(view, R.id.auth_processing);
        mErrorView = Views.findById(view, R.id.auth_error);
        mProgressView = Views.findById(view, R.id.progress);
        loginLayout = Views.findById(view, R.id.il_login);
        emailLayout = Views.findById(view, R.id.il_email);
        loginView = Views.findById(view, R.id.et_login);
        emailView = Views.findById(view, R.id.et_email);
        btnRestore = Views.findById(view, R.id.btn_restore);
        btnRetry = Views.findById(view, R.id.btn_login_retry);
        ivBack=Views.findById(view,R.id.ivBack);


        // The view fields are assigned above this base call, so state hooks reached from it find
        // them set. Keep new lookups above this line.
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh start is forced into state 0, the value setStateDefault uses. After
        // recreation the state is not reset here.
        if(savedInstanceState == null){
            //Начальное состояние
            setUpState(0);
        }

        // The presenter is created after the initial state. mIsRefreshing tells it whether a
        // request was running when the view was recreated.
        presenter = new LoginRestorePresenter(this::getString, this);
        presenter.setUpContent(mIsRefreshing);

        //Обрабатываем нажатие Enter или кнопки done
        emailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
                // && binds tighter than ||: (a non-null Enter key event) or the Done action. The
                // event is null for actions that do not come from an Enter key.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.submitRestore();
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        AppDelegate.get().gaScreen(AppDelegate.LOGIN_RESTORE_SCREEN_NAME);
    }

    /**
     * Вызывается, когда фрагмент стал видимым. Здесь можно
     * устанавливать обработчики событий и производить другие
     * операции, которые необходимо проделать, когда фрагмет
     * отображается на экране
     */
    @Override
    public void onResume() {
        super.onResume();
        btnRestore.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        // The same listener instance is removed in onPause. The add/remove pairing keeps one
        // watcher per field across resumes, and restored text does not reach the presenter before
        // resume.
        loginView.addTextChangedListener(mCredentialsChangeListener);
        emailView.addTextChangedListener(mCredentialsChangeListener);
        ivBack.setOnTouchListener(viewTouchListener);
        ivBack.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finishes without setResult, so the caller sees RESULT_CANCELED unless a result
                // was set earlier.
                getActivity().finish();
            }
        });
    }

    /**
     * Вызывается, когда фрагмент перестал быть видимым. Здесь
     * можно убирать обработчики событий и производить другие
     * операции, которые необходимо проделать, когда фрагмет
     * более не отображается на экране
     */
    @Override
    public void onPause() {
        super.onPause();
        btnRestore.setOnClickListener(null);
        btnRetry.setOnClickListener(null);
        loginView.removeTextChangedListener(mCredentialsChangeListener);
        emailView.removeTextChangedListener(mCredentialsChangeListener);
        ivBack.setOnTouchListener(null);
        ivBack.setOnClickListener(null);
    }

    /**
     * Метод для инициализации состояния View для состояния по умолчанию
     */
    @Override
    protected void onDefaultState() {
        mSwipeRefresh.setEnabled(false); //Отключаем обновление свайпом

        mProgressView.stop();

        mAuthLayout.setVisibility(View.VISIBLE);
        mProcessingLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Метод для инициализации состояния View для состояния ошибки
     */
    @Override
    protected void onErrorState() {
        super.onErrorState();

        mProgressView.stop();

        mAuthLayout.setVisibility(View.GONE);
        // The processing layout stays visible with the error view, and the input layout is hidden.
        mProcessingLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Метод для инициализации состояния  View для состояния загрузки
     */
    @Override
    protected void onLoadingState() {
        super.onLoadingState();
        mProcessingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the error view's space so the layout does not shift while loading. The
        // input layout is left unchanged.
        mErrorView.setVisibility(View.INVISIBLE);

        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.start();
    }

    /**
     * Вызывается при щелчке на виджетах, помеченных кликабельными
     * @param view View, на котором произошел клик
     */
    @Override
    public void onClick(final View view) {
        // Only btnRestore and btnRetry get this listener, so any other id counts as retry.
        if(view.getId() == R.id.btn_restore){
            presenter.submitRestore();
        }else {
            presenter.submitRetry();
        }
    }

    @Override
    public void onTaskStarted(@NonNull final TaskConfig task) {
        //Ничего
    }

    @Override
    public void onTaskFinished(@NonNull final DataTaskConfig task,
                               @NonNull final DataTaskResult result) {
        // A task or result not of the other overload's types throws ClassCastException here.
        onTaskFinished((TaskConfig) task, (ResultContainer) result);
    }

    @Override
    public void onTaskFinished(@NonNull final TaskConfig task,
                               @NonNull final ResultContainer result) {
        //Делегируем обработку презентеру
        presenter.submitPasswordResetResults(result);
    }

    /**
     * Для получения вводимого логина пользователя
     * @return Вводимый логин пользователя
     */
    @NonNull
    public String getUserName() {
        return loginView.getText().toString();
    }

    /**
     * Для получения вводимого email пользователя
     * @return Вводимый email пользователя
     */
    @NonNull
    public String getEmail() {
        return emailView.getText().toString();
    }

    /**
     * Для отправки запроса на восстановление пароля
     * @param userName Логин пользователя
     * @param email email пользователя
     */
    public void doRestore(@NonNull final String userName,
                          @NonNull final String email) {
        // getPresenterContext returns null after detach, so send this only while attached.
        getResponse(TaskId.RESET_PASSWORD,
                new ResetPasswordRequest(userName,
                        email,
                        LocaleHelper.getLanguage(getPresenterContext()),
                        DeviceUtils.getDeviceId(),
                        "YOUR_APP_ID"));
    }

    /**
     * Для блокировки ввода логина и email
     */
    public void disableInput() {
        // Only the fields and the restore button are locked. Retry and back stay active.
        loginView.setEnabled(false);
        emailView.setEnabled(false);
        btnRestore.setEnabled(false);
    }

    /**
     * Для разблокировки ввода логина и email
     */
    public void enableInput() {
        loginView.setEnabled(true);
        emailView.setEnabled(true);
        btnRestore.setEnabled(true);
    }

    /**
     * Для блокировки кнопки восстановления пароля
     */
    public void disableRestore() {
        // The fields stay editable, unlike with disableInput.
        btnRestore.setEnabled(false);
    }

    /**
     * Для разблокировки кнопки восстановления пароля
     */
    public void enableRestore() {
        btnRestore.setEnabled(true);
    }

    /**
     * Для установки состояния по умолчанию
     */
    public void setStateDefault() {
        setUpState(0);
    }

    /**
     * Для установки состояния загрузки
     */
    public void setStateLoading() {
        setUpState(1);
    }

    /**
     * Для установки состояния ошибки загрузки
     */
    public void setStateError() {
        setUpState(2);
    }

    /**
     * Для вывода сообщения об ошибке
     * @param title Сообщение в заголовке диалогового окна
     * @param message Сообщение в теле диалогового окна
     */
    public void showError(@NonNull final String title,
                          @NonNull final String message) {
        showMessageDialog(title, message);
    }

    /**
     * Для вывода ошибки о невалидных данных пользователя
     * @param error Ошибка
     */
    public void showInvalidCredentials(@NonNull final String error) {
        // Login and email show the same message.
        loginLayout.setError(error);
        emailLayout.setError(error);
    }

    /**
     * Для вывода ошибки соединения (однако тут мы не блокируем экран)
     */
    public void showConnectionError() {
        // Only the processing layout is shown. The state and the input layout stay as they are.
        mProcessingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Для сокрытия информации об ошибочных полях ввода
     */
    public void hideInvalidCredentials() {
        loginLayout.setError("");
        emailLayout.setError("");
    }

    /**
     * Для отображения загрузки
     */
    public void showLoading() {
        // mIsRefreshing is kept in step with the spinner and passed to setUpContent on view
        // creation.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    /**
     * Для сокрытия загрузки
     */
    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Вызывается при изменении текста в поле ввода логина
     * или email пользователя
     */
    protected void onInputTextChanged() {
        presenter.dispatchTextChanged();
    }

    /**
     * Для получения контекста для использования в презентере
     * @return Контекст фрагмента
     */
    public Context getPresenterContext() {
        return getContext();
    }

    /**
     * Для перехода к экрану ввода кода аутентификации и смены пароля
     */
    public void navigateChangePassword() {
        // Request code 1 must match the check in onActivityResult. Changing one requires changing
        // the other.
        LoginChangeActivity.start(this, 1);
    }

    /**
     * Вызывается после получения результата активити
     * @param requestCode Код запроса
     * @param resultCode Код завершения
     * @param data Данные
     */
    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        // Any other request code or result, such as leaving the change screen with back, is
        // ignored and keeps this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //Пароль изменен, возвращаем код успеха
            getActivity().setResult(Activity.RESULT_OK);
            // setResult comes first so RESULT_OK is passed on to whoever started this screen.
            finishScreen();
        }
    }

    /**
     * Для завершения экрана
     */
    public void finishScreen() {
        // Plays a return transition when one is set, otherwise it simply finishes.
        getActivity().supportFinishAfterTransition();
    }
}
