package ru.ralnolio.hotelier.screen.login.fragment;

import android.app.Activity;
import android.content.Context;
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
import ru.ralnolio.hotelier.content.model.authorization.request.ChangePasswordRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.authorization.LoginChangePresenter;
import ru.ralnolio.hotelier.screen.base.fragment.BaseProcessFragment;
import ru.ralnolio.hotelier.utils.DeviceUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.core.DataTaskConfig;
import ru.ralnolio.hotelier.utils.core.DataTaskResult;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;
import ru.ralnolio.hotelier.utils.raisedbutton.RaisedButton;

/**
 * Screen for entering the code and the new password twice. Validation, submission and result
 * handling belong to LoginChangePresenter. This class only reads the fields, switches views and
 * shows dialogs.
 */
public class LoginChangeFragment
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
     * Обертка для поля ввода кода аутентификации
     */
    protected TextInputLayout codeLayout;

    /**
     * Обертка для поля ввода нового пароля
     */
    protected TextInputLayout newPasswordLayout;

    /**
     * Обертка для поля ввода повторения пароля
     */
    protected TextInputLayout repeatPasswordLayout;

    /**
     * Поле ввода кода аутентификации
     */
    protected RobotoEditText codeView;

    /**
     * Поле ввода нового пароля
     */
    protected RobotoEditText newPasswordView;

    /**
     * Поле ввода повторения пароля
     */
    protected RobotoEditText repeatPasswordView;

    /**
     * Кнопка отправки нового пароля
     */
    protected RaisedButton btnChange;

    /**
     * Кнопка повтора попытки получения данных при ошибке
     */
    protected RaisedButton btnRetry;

    /**
     * Presenter
     */
    private LoginChangePresenter presenter;

    private ImageViewTouchListener viewTouchListener = new ImageViewTouchListener();
    /**
     * Слушатель изменения текста в полях ввода кода и паролей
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
    public static LoginChangeFragment newInstance() {
        return new LoginChangeFragment();
    }

    /**
     * Ресурс лэйаута фрагмента
     * @return Ресурс лэйаута фрагмента
     */
    @Override
    public int getLayoutId() {
        return R.layout.fmt_login_change;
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
        codeLayout = Views.findById(view, R.id.il_code);
        newPasswordLayout = Views.findById(view, R.id.il_new_password);
        repeatPasswordLayout = Views.findById(view, R.id.il_repeat_password);
        codeView = Views.findById(view, R.id.et_code);
        newPasswordView = Views.findById(view, R.id.et_new_password);
        repeatPasswordView = Views.findById(view, R.id.et_repeat_password);
        btnChange = Views.findById(view, R.id.btn_change);
        btnRetry = Views.findById(view, R.id.btn_login_retry);
        ivBack=Views.findById(view,R.id.ivBack);

        // Every view field is assigned above this base call. onDefaultState and the other state
        // hooks dereference these fields, so any of them reached from the base call finds them
        // set. Keep new lookups above this line.
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh start is forced into state 0, the same value setStateDefault uses. After
        // recreation the state is not reset here.
        if(savedInstanceState == null){
            //Начальное состояние
            setUpState(0);
        }

        // The presenter is created after the initial state is set, so it can switch states itself.
        // mIsRefreshing is set by showLoading and hideLoading and tells it whether a request was
        // running.
        presenter = new LoginChangePresenter(this::getString, this);
        presenter.setUpContent(mIsRefreshing);

        //Обрабатываем нажатие Enter или кнопки done
        repeatPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
                // && binds tighter than ||, so this means (a non-null Enter key event) or the Done
                // action. The event is null when the action does not come from an Enter key.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.submitChange();
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the submit.
                return false;
            }
        });

        AppDelegate.get().gaScreen(AppDelegate.LOGIN_CHANGE_SCREEN_NAME);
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
        btnChange.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        // The same listener instance is added here and removed in onPause, and removal only
        // matches that instance. Pairing each add with a remove stops watchers from piling up
        // across resumes. Text restored into the fields before resume does not reach
        // dispatchTextChanged, because no watcher is attached yet.
        codeView.addTextChangedListener(mCredentialsChangeListener);
        newPasswordView.addTextChangedListener(mCredentialsChangeListener);
        repeatPasswordView.addTextChangedListener(mCredentialsChangeListener);
        ivBack.setOnTouchListener(viewTouchListener);
        ivBack.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The activity finishes without setResult here, so the caller gets the result
                // already set on the activity, RESULT_CANCELED by default.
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
        btnChange.setOnClickListener(null);
        btnRetry.setOnClickListener(null);
        codeView.removeTextChangedListener(mCredentialsChangeListener);
        newPasswordView.removeTextChangedListener(mCredentialsChangeListener);
        repeatPasswordView.removeTextChangedListener(mCredentialsChangeListener);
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
        // In the error state the processing layout stays visible together with the error view, and
        // the input layout is hidden.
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
        // The input layout is left as it was. The error view is INVISIBLE rather than GONE, so it
        // keeps its space and the layout does not shift while loading.
        mProcessingLayout.setVisibility(View.VISIBLE);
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
        // Only btnChange and btnRetry get this listener, so every other id is treated as retry. A
        // new view using this listener needs its own branch.
        if(view.getId() == R.id.btn_change){
            presenter.submitChange();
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
        // Both arguments are cast to the other overload's types. A task or result of another type
        // throws ClassCastException.
        onTaskFinished((TaskConfig) task, (ResultContainer) result);
    }

    @Override
    public void onTaskFinished(@NonNull final TaskConfig task,
                               @NonNull final ResultContainer result) {
        //Делегируем обработку презентеру
        presenter.submitPasswordChangeResults(result);
    }

    /**
     * Для получения вводимого кода аутентификации
     * @return Вводимый код аутентификации
     */
    @NonNull
    public String getCode() {
        return codeView.getText().toString();
    }

    /**
     * Для получения нового пароля
     * @return Новый пароль
     */
    @NonNull
    public String getNewPassword() {
        return newPasswordView.getText().toString();
    }

    /**
     * Для получения повторения пользователем пароля
     * @return Повторяемый пароль пользователем
     */
    @NonNull
    public String getRepeatPassword() {
        return repeatPasswordView.getText().toString();
    }

    /**
     * Для сохранения пользователем пароля
     * @param code Код аутентификации
     * @param password Пароль
     */
    public void doChange(@NonNull final String code, @NonNull final String password) {

        // The language is read through getPresenterContext, which returns null once the fragment
        // is detached, so call this only while attached.
        getResponse(TaskId.CHANGE_PASSWORD,
                new ChangePasswordRequest(code,
                        password,
                        LocaleHelper.getLanguage(getPresenterContext()),
                        DeviceUtils.getDeviceId(),
                        "YOUR_APP_ID"));
    }

    /**
     * Для блокировки ввода
     */
    public void disableInput() {
        // Only the fields and the change button are locked. Retry and back stay active.
        codeView.setEnabled(false);
        newPasswordView.setEnabled(false);
        repeatPasswordView.setEnabled(false);
        btnChange.setEnabled(false);
    }

    /**
     * Для разблокировки ввода
     */
    public void enableInput() {
        codeView.setEnabled(true);
        newPasswordView.setEnabled(true);
        repeatPasswordView.setEnabled(true);
        btnChange.setEnabled(true);
    }

    /**
     * Для блокировки нажатия кнопки сохранения нового пароля
     */
    public void disableChange() {
        // Unlike disableInput, the fields stay editable.
        btnChange.setEnabled(false);
    }

    /**
     * Для разблокировки нажатия кнопки сохранения нового пароля
     */
    public void enableChange() {
        btnChange.setEnabled(true);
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
     * Для вывода ошибки о взодимом пароле пользователем
     * @param error Ошибка
     */
    public void showInvalidPassword(@NonNull final String error) {
        // Both password fields show the same message, and the code field is not marked here.
        newPasswordLayout.setError(error);
        repeatPasswordLayout.setError(error);
    }

    /**
     * Для вывода ошибки соединения (однако тут мы не блокируем экран)
     */
    public void showConnectionError() {
        // Only the processing layout is shown. The input layout and the current state are left as
        // they are.
        mProcessingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Для сокрытия информации об ошибочных полях ввода
     */
    public void hideInvalidPassword() {
        newPasswordLayout.setError("");
        repeatPasswordLayout.setError("");
    }

    /**
     * Для отображения загрузки
     */
    public void showLoading() {
        // mIsRefreshing is kept in step with the swipe spinner. setUpContent receives it each time
        // the view is created.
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
     * Вызывается при изменении текста в поле ввода кода
     * аутентификации или паролей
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
     * Для показа сообщения пользователю
     * @param title Заголовок
     * @param message Сообщение
     */
    public void showUserMessageDialog(@NonNull final String title,
                                      @NonNull final String message) {
        // The OK button runs onUserOk, which closes the screen with RESULT_OK.
        showMessageDialog(title, message, view -> onUserOk());
    }

    /**
     * Вызывается при подтверждении сообщения пользователем
     */
    private void onUserOk() {
        final MessageDialogFragment dialog = getMessageDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

        // setResult has to come before finishScreen so the result reaches the caller.
        // LoginRestoreFragment closes its own screen only on RESULT_OK for request code 1.
        // getActivity() is null when detached, so this must run while attached.
        getActivity().setResult(Activity.RESULT_OK);
        finishScreen();
    }

    /**
     * Для отображения диалогового окна с сообщением
     * @param title Сообщение в заголовке диалогового окна
     * @param message Сообщение в теле диалогового окна
     * @param onClickListener Действие при щелчке по кнопке
     */
    private void showMessageDialog(@Nullable final String title,
                                   @NonNull final String message,
                                   @Nullable final View.OnClickListener onClickListener){
        // An existing message dialog is reused instead of stacking a second one. The tag is built
        // from the class name, so each fragment class uses its own tag.
        MessageDialogFragment dialog = getMessageDialog();
        if(dialog == null){
            dialog = MessageDialogFragment.newInstance();
        }

        dialog.show(getActivity().getSupportFragmentManager(),
                title,
                message,
                getString(R.string.ok),
                onClickListener,
                getClass().getName() + ".tag.dialog.message");
    }

    /**
     * Для завершения экрана
     */
    public void finishScreen() {
        // supportFinishAfterTransition plays a return transition when one is set, otherwise it
        // simply finishes.
        getActivity().supportFinishAfterTransition();
    }
}
