/*
 * Collects a support request (email, subject, message and up to ten images) and sends it through
 * the Zendesk Support SDK. Text edits refresh cached field values and ask the presenter to
 * re-evaluate, which drives an indefinite apply-changes snackbar. Its action goes to the
 * presenter. The public sendRequest sets an anonymous identity and then chains uploadItem and
 * continueUploadItems across the gallery, storing each upload token in the item's id, before
 * uploadRequest creates the request with those tokens. Images come from a picker or the camera via
 * onActivityResult and are downscaled to a temporary PNG before upload; gallery items and the
 * camera counter are kept in saved state.
 */
package ru.ralnolio.hotelier.screen.support.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.RobotoTypefaces;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.OnTextChangeListener;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.mvp.support.SupportRequestPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.support.activity.SupportRequestActivity;
import ru.ralnolio.hotelier.screen.support.adapters.SupportGalleryAdapter;
import ru.ralnolio.hotelier.screen.support.adapters.SupportGalleryItem;
import ru.ralnolio.hotelier.utils.KeyboardObserver;
import ru.ralnolio.hotelier.utils.PathUtil;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.CreateRequest;
import zendesk.support.Request;
import zendesk.support.Support;
import zendesk.support.UploadResponse;

/**
 * Фрагмент, для внесения информации о создании запроса
 */
public class SupportRequestFragment extends ProcessFragment implements SupportGalleryAdapter.OnItemRemovedListener, SupportGalleryAdapter.OnItemClickedListener,
        KeyboardObserver.OnKeyboardVisibilityChangeListener {

    /**
     * Bundle keys for the parcelable gallery items and for the camera file counter, written in
     * onSaveInstanceState and read back in onCreate and onViewCreated.
     */
    private static final String KEY_SUPPORT_REQUEST_IMAGES = "support-request-images";
    private static final String KEY_SUPPORT_REQUEST_IMAGE_INDEX = "support-request-image-index";

    @NonNull
    public static SupportRequestFragment newInstance() {
        return new SupportRequestFragment();
    }

    /**
     * Created once in onFirstInit; submit actions and upload or request outcomes are all reported
     * through it.
     */
    protected SupportRequestPresenter presenter;

    protected EditText etEmail;
    protected EditText etMessage;
    protected EditText etSubject;
    protected RecyclerView rvGallery;

    /**
     * Snapshots of the three inputs, refreshed on every text change and read by the getters; they
     * stay null until the first change is reported.
     */
    private String email;
    private String message;
    private String subject;
    private SupportGalleryAdapter galleryAdapter;
    protected Snackbar sbApplyChanges;
    protected boolean waitingForApplyChanges;

    /**
     * Position of the gallery item being uploaded: reset to 0 by sendRequest and advanced only by
     * continueUploadItems.
     */
    private int uploadIndex = 0;
    /**
     * Counter naming camera output files tl_<n>.png. It is raised before each capture and read
     * back in onActivityResult to rebuild the same URI, so it must not change in between and is
     * saved across recreation.
     */
    private int imageIndex = 0;
    /**
     * Pixel bound that resizeStreamWriteFile uses to choose the decode sample size.
     */
    private static final int MAX_IMAGE_DIMENSION = 1000;
    /**
     * Request codes that let onActivityResult tell picker results from camera results.
     */
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CAMERA = 1002;

    /**
     * Registered in onResume and deregistered in onPause, so keyboard callbacks only arrive while
     * resumed.
     */
    private KeyboardObserver keyboardObserver = new KeyboardObserver();

    @Override
    public int getLayoutId() {
        return R.layout.fmt_support_request;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restoring the counter here, before any activity result is delivered, lets a capture that
        // finished while the fragment was recreated find its file.
        if (savedInstanceState != null) {
            imageIndex = savedInstanceState.getInt(KEY_SUPPORT_REQUEST_IMAGE_INDEX, imageIndex);
        }
        // Zendesk is initialised before any Support call; the next cast requires the host to be a
        // SupportRequestActivity or it throws ClassCastException.
        SupportCategoryFragment.initZendesk(getContext());
        ((SupportRequestActivity) getActivity()).setFragment(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etEmail = Views.findById(view, R.id.etEmail);
        etMessage = Views.findById(view, R.id.etMessage);
        etSubject = Views.findById(view, R.id.etSubject);
        rvGallery = Views.findById(view, R.id.rvGallery);

        // Sends an analytics screen hit each time the view is created.
        AppDelegate.get().gaScreen(AppDelegate.SUPPORT_REQUEST_SCREEN_NAME);

        galleryAdapter = new SupportGalleryAdapter(getContext());
        rvGallery.setAdapter(galleryAdapter);

        // Restored items replace the empty adapter list; at this point the menu item may not exist
        // yet, so only the list visibility is updated.
        if (savedInstanceState != null) {
            ArrayList<SupportGalleryItem> state = savedInstanceState.getParcelableArrayList(KEY_SUPPORT_REQUEST_IMAGES);
            galleryAdapter.setItems(state);

            updateGalleryVisibility();
        }
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // getString is passed as a method reference so the presenter can resolve string resources.
        this.presenter = new SupportRequestPresenter(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached only while resumed and removed in onPause, so programmatic
        // changes during a pause are not reported.
        etEmail.addTextChangedListener(textChangeListener);
        etSubject.addTextChangedListener(textChangeListener);
        etMessage.addTextChangedListener(textChangeListener);
        galleryAdapter.setOnItemRemovedListener(this);
        galleryAdapter.setOnItemClickedListener(this);
        keyboardObserver.register(getView(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        etMessage.removeTextChangedListener(textChangeListener);
        etSubject.removeTextChangedListener(textChangeListener);
        etEmail.removeTextChangedListener(textChangeListener);
        galleryAdapter.setOnItemRemovedListener(null);
        galleryAdapter.setOnItemClickedListener(null);
        keyboardObserver.deregister();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // The gallery is hidden while the keyboard is up; after it closes, the list is shown again
        // after 250 ms, but only if it has items.
        if (visible) {
            rvGallery.setVisibility(View.GONE);
        } else {
            new Handler().postDelayed(() -> {
                if (galleryAdapter != null) {
                    if (galleryAdapter.getItemCount() > 0) {
                        rvGallery.setVisibility(View.VISIBLE);
                    }
                }
            }, 250);
        }
    }

    /**
     * The title is not shown; only the message reaches the snackbar.
     */
    public void showError(@NonNull String title, @NonNull String message) {
        showSnackbarMessage(getView(), message);
    }

    @Override
    protected void onRetryClick() {

    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        presenter.submitSaveChanges();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Items are stored as parcelables together with the camera counter so both survive
        // recreation.
        outState.putParcelableArrayList(KEY_SUPPORT_REQUEST_IMAGES, galleryAdapter.getItems());
        outState.putInt(KEY_SUPPORT_REQUEST_IMAGE_INDEX, imageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    @Override
    protected void showApplyChangesNotification(@NonNull View parentView,
                                                @NonNull String message,
                                                @NonNull String actionButtonTitle) {
        // Builds an indefinite styled snackbar whose action routes back into onApplyChangesClick.
        sbApplyChanges = Snackbar.make(parentView, message, Snackbar.LENGTH_INDEFINITE);
        View view = sbApplyChanges.getView();
        view.setBackgroundResource(R.color.snackbar_action_color_background);
        sbApplyChanges.setAction(actionButtonTitle, v -> onApplyChangesClick());
        sbApplyChanges.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_action_color_action));
        TextView tvMessage = sbApplyChanges.getView().findViewById(R.id.snackbar_text);
        tvMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_action_color_description));
        RobotoTypefaces.setUpTypeface(tvMessage, RobotoTypefaces.TYPEFACE_ROBOTO_REGULAR);

        // The padding uses the bar height before it is shown; onShown then sets a bottom margin
        // from the shown height so the gallery stays above the bar, and onDismissed puts the
        // margin back to 0.
        rvGallery.setPadding(0, 0, 0, sbApplyChanges.getView().getHeight());
        sbApplyChanges.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onShown(Snackbar sb) {
                int height = sb.getView().getHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rvGallery.getLayoutParams();
                params.setMargins(0, 0, 0, height);
                rvGallery.setLayoutParams(params);

                super.onShown(sb);
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rvGallery.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                rvGallery.setLayoutParams(params);

                super.onDismissed(transientBottomBar, event);
            }
        });
        sbApplyChanges.show();

        Utils.setUpUndismissableSnackbar(view);
    }

    public void showWaitingForApplyChanges(@NonNull String message,
                                           @NonNull String actionButtonTitle) {
        showApplyChangesNotification(getView(), message, actionButtonTitle);
    }

    /**
     * Set by the presenter; read back through isWaitingForApplyChanges.
     */
    public void setWaitingForApplyChangesState(boolean saveWaiting) {
        waitingForApplyChanges = saveWaiting;
    }

    /**
     * The waiting flag is cleared even when no snackbar was ever created.
     */
    public void dismissChangesNotification() {
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        waitingForApplyChanges = false;
    }

    public void showApplyingChanges(@NonNull String message) {
        showProgressDialog(message);
    }

    /**
     * Advances the chain one item. Example: with 3 items, the success for index 2 makes
     * uploadIndex 3, which is not below 3, so the request itself is created.
     */
    private void continueUploadItems() {
        uploadIndex++;
        if (uploadIndex < galleryAdapter.getItemCount()) {
            uploadItem();
        } else {
            uploadRequest();
        }
    }

    /**
     * Copies in 32 KB chunks until read returns -1, then flushes; only the input is closed here,
     * so the caller still owns fos.
     */
    void writeStreamToFile(InputStream input, FileOutputStream fos) throws Exception
    {
        byte[] buffer = new byte[32768];
        int size = 0;

        while ((size = input.read(buffer)) != -1)
        {
            fos.write(buffer, 0, size);
        }
        fos.flush();

        input.close();
    }

    /**
     * Decodes bounds only, without allocating pixels; the stream is consumed, so callers open a
     * fresh stream for the real decode.
     */
    private Size getImageSize(InputStream input) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        return new Size(imageWidth, imageHeight);
    }

    /**
     * Picks the smallest whole divider bringing both sides near the bound. Example: 2500x800 gives
     * ceil(2.5)=3 and ceil(0.8)=1, so inSampleSize 3; images with both sides within 1000 keep
     * divider 1.
     */
    private File resizeStreamWriteFile(InputStream input, Size imageSize) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int scaleDivider = 1;
        if (imageSize.getWidth() > MAX_IMAGE_DIMENSION || imageSize.getHeight() > MAX_IMAGE_DIMENSION) {
            double widthRatio = Math.ceil(imageSize.getWidth() / (double) MAX_IMAGE_DIMENSION);
            double heightRatio = Math.ceil(imageSize.getHeight() / (double) MAX_IMAGE_DIMENSION);
            scaleDivider = (int) Math.max(widthRatio, heightRatio);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleDivider;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        // Always the same file name in internal storage. This works only because uploads run one
        // at a time, each deleted in its success callback before the next starts.
        File outputFile = new File(getActivity().getFilesDir().getAbsolutePath(), "temp_image");
        if (outputFile.exists()) outputFile.delete();
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return outputFile;
    }

    private void uploadItem() {
        // An item with a non-empty id already holds a token from an earlier attempt and is
        // skipped, so a retry after a failure uploads only the remaining items.
        SupportGalleryItem item = galleryAdapter.getItem(uploadIndex);
        if (TextUtils.isEmpty(item.id)) {
            try {
                Size imageSize;
                final File file;
                // Picker items are resolved to a file path through PathUtil, while camera items
                // are read through the content resolver. Each source is opened twice because
                // bounds decoding consumes the first stream.
                if (!item.isCamera) {
                    File itemFile = new File(PathUtil.getPath(getContext(), item.uri));
                    try (InputStream boundsInput = new FileInputStream(itemFile)) {
                        imageSize = getImageSize(boundsInput);
                    }
                    try (InputStream input = new FileInputStream(itemFile)) {
                        file = resizeStreamWriteFile(input, imageSize);
                    }
                } else {
                    try (InputStream boundsInput = getActivity().getContentResolver().openInputStream(item.uri)) {
                        imageSize = getImageSize(boundsInput);
                    }
                    try (InputStream input = getActivity().getContentResolver().openInputStream(item.uri)) {
                        file = resizeStreamWriteFile(input, imageSize);
                    }
                }
                final File finalFile = file;
                // Uploads the temporary file under its own name as a generic image type; the
                // callback decides whether the chain continues.
                Support.INSTANCE.provider().uploadProvider().uploadAttachment(file.getName(), file, "image/*", new ZendeskCallback<UploadResponse>() {

                    @Override
                    public void onSuccess(UploadResponse uploadResponse) {
                        // Update to add token
                        item.id = uploadResponse.getToken();
                        finalFile.delete();
                        continueUploadItems();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // A failed upload ends the chain here; uploadIndex keeps its value until
                        // the next sendRequest resets it.
                        presenter.failedSendRequest(errorResponse.getReason(), errorResponse.getResponseBody());
                    }

                });
            } catch (Exception e) {
                // Any failure while reading, resizing or starting the upload stops the chain and
                // reports a generic error.
                presenter.failedSendRequest(getString(R.string.message_error_title_common), getString(R.string.dialog_message_unknown_error));
            }

        } else {
            continueUploadItems();
        }
    }

    private void uploadRequest() {
        CreateRequest createRequest = new CreateRequest();
        createRequest.setSubject(subject);
        createRequest.setDescription(message);
        // The is_prod boolean resource chooses the tags: production adds the session's provider
        // context as the second tag, while other builds use a fixed value.
        boolean isProd = getContext().getResources().getBoolean(R.bool.is_prod);
        if (isProd) {
            createRequest.setTags(new ArrayList<String>(Arrays.asList("mobile.app", SessionManager.getInstance().getProviderContext().toString())));
        } else {
            createRequest.setTags(new ArrayList<String>(Arrays.asList("mobile.app", "11")));
        }
        // Tokens are listed in gallery order. Reaching here from the upload chain means every item
        // has a token; with an empty gallery the list is empty.
        ArrayList<String> uploadImages = new ArrayList<>();
        for (int i = 0; i < galleryAdapter.getItemCount(); i++) {
            uploadImages.add(galleryAdapter.getItem(i).id);
        }
        createRequest.setAttachments(uploadImages);
        Support.INSTANCE.provider().requestProvider().createRequest(createRequest, new ZendeskCallback<Request>() {
            @Override
            public void onSuccess(Request result) {
                // The cached email is passed along with the subject and description returned by
                // the server.
                presenter.successSendRequest(getEmail(), result.getSubject(), result.getDescription());
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                presenter.failedSendRequest(errorResponse.getReason(), errorResponse.getResponseBody());
            }
        });
    }

    /**
     * Entry point for sending. The identity must be set before any Support call so that the
     * uploads and the request carry the typed email and the session user name.
     */
    public void sendRequest() {

        Identity identity = new AnonymousIdentity.Builder()
                .withEmailIdentifier(getEmail())
                .withNameIdentifier(SessionManager.getInstance().getUserName())
                .build();
        Zendesk.INSTANCE.setIdentity(identity);

        // With no images the upload chain is skipped and the request is created at once.
        if (galleryAdapter.getItemCount() != 0) {
            uploadIndex = 0;
            uploadItem();
        } else {
            uploadRequest();
        }
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.submitRefresh();
    }

    public void clear() {
        etSubject.getText().clear();
        etMessage.getText().clear();
        etEmail.getText().clear();
    }

    @Override
    protected void initCacheIfExist() {
    }

    public void onBackPressed() {
        presenter.submitBackPress();
    }

    /**
     * Confirming this dialog closes the whole screen through onUserOk.
     */
    public void showUserMessageDialog(@NonNull String title,
                              @NonNull String message) {
        showMessageDialog(title, message, v -> onUserOk());
    }

    private void onUserOk() {
        MessageDialogFragment dialogFragment;
        dialogFragment = getActionDialog();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        getActivity().finish();
    }

    private void showMessageDialog(@Nullable String title,
                                   @NonNull String message,
                                   @Nullable View.OnClickListener onClickListener) {
        // Reuses a message dialog that is already showing when one exists, otherwise creates one;
        // the tag is derived from the class name.
        MessageDialogFragment dialogFragment = getMessageDialog();
        if (dialogFragment == null) {
            dialogFragment = MessageDialogFragment.newInstance();
        }

        dialogFragment.show(
                getActivity().getSupportFragmentManager(),
                title,
                message,
                getString(R.string.ok),
                onClickListener,
                getClass().getName() + ".tag.dialog.message"
        );
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds an always-visible attach item with id 1 whose action provider supplies the camera
        // and gallery submenu. Visibility is refreshed now that the item exists, so its enabled
        // state reflects the current count.
        filter = menu.add(Menu.NONE, 1, Menu.NONE, "");
        filter.setIcon(R.drawable.ic_support_attach);
        filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        actionProvider = new PopupMenuActionProvider(getActivity());
        MenuItemCompat.setActionProvider(filter, actionProvider);
        updateGalleryVisibility();
    }

    /**
     * Returning no action view while reporting a submenu makes the menu item open a submenu that
     * is filled in onPrepareSubMenu.
     */
    public class PopupMenuActionProvider extends ActionProvider {

        public PopupMenuActionProvider(Context context) {
            super(context);
        }

        @Override
        public View onCreateActionView() {
            return null;
        }

        @Override
        public void onPrepareSubMenu(SubMenu subMenu) {
            super.onPrepareSubMenu(subMenu);
            // The submenu is rebuilt on every open; clearing first keeps repeated opens from
            // duplicating entries.
            subMenu.clear();
            subMenu.add(Menu.NONE, R.id.menu_camera, Menu.NONE, R.string.support_menu_camera);
            subMenu.add(Menu.NONE, R.id.menu_gallery, Menu.NONE, R.string.support_menu_gallery);
        }

        @Override
        public boolean onPerformDefaultAction() {
            return super.onPerformDefaultAction();
        }

        @Override
        public boolean hasSubMenu() {
            return true;
        }
    }

    private PopupMenuActionProvider actionProvider;
    private MenuItem filter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ten attachments is the limit; at the limit, selections are consumed and nothing opens.
        if (galleryAdapter.getItemCount() < 10) {
            switch (item.getItemId()) {
                case R.id.menu_gallery:
                    chooseImage();
                    return true;
                case R.id.menu_camera:
                    takePhoto();
                    return true;
            }
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    protected void chooseImage() {
        // When permission is missing, this only requests it with code 1 and does not open the
        // picker; a later selection after the grant does.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {
            openGallery();
        }
    }

    protected void takePhoto() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            openCamera();
        }
    }

    /**
     * Allows multiple selection, so the result may arrive as ClipData or as a single data URI;
     * onActivityResult handles both.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.support_choose_image)), REQUEST_CODE_GALLERY);
    }


    /**
     * Builds a FileProvider URI for tl_<index>.png in the external cache when that storage is
     * mounted, otherwise in the internal cache. It returns null if the directory is missing or
     * anything throws, and the same index always gives the same URI.
     */
    private Uri getCaptureImageOutputUri(int imageIndex) {
        Uri imageUri = null;
        try {
            File getImage = getActivity().getExternalCacheDir();
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(getImage))) {
                if (getImage != null) {
                    imageUri = FileProvider.getUriForFile(getContext(), "ru.ralnolio.hotelier.core.GenericFileProvider", new File(getImage.getPath(), "tl_" + String.valueOf(imageIndex) + ".png"));
                }
            } else {
                getImage = getActivity().getCacheDir();
                if (getImage != null) {
                    imageUri = FileProvider.getUriForFile(getContext(), "ru.ralnolio.hotelier.core.GenericFileProvider", new File(getImage.getPath(), "tl_" + String.valueOf(imageIndex) + ".png"));
                }
            }
        } catch (Exception e) {
        }
        return imageUri;
    }

    public void openCamera() {
        // Incremented first so each capture writes a new file; the first capture after a fresh
        // start uses tl_1.png.
        imageIndex++;
        Uri outputUri = getCaptureImageOutputUri(imageIndex);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void addGalleryItem(Uri uri, boolean isCamera) {
        // An empty id marks the item as not yet uploaded.
        galleryAdapter.addItem(new SupportGalleryItem(uri, "", isCamera));
        updateGalleryVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            // A multi-selection is added one item at a time and stops once the gallery holds 10,
            // dropping the rest. Example: with 8 items and 4 picked, only the first 2 are added.
            if (data != null && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    addGalleryItem(uri, false);
                    if (galleryAdapter.getItemCount() == 10) {
                        return;
                    }
                }
            } else if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                addGalleryItem(uri, false);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera returns no data URI, so the output URI is rebuilt from the unchanged
            // counter; a null URI adds nothing.
            Uri outputUri = getCaptureImageOutputUri(imageIndex);
            if (outputUri != null) {
                addGalleryItem(outputUri, true);
            }
        }
    }

    protected void updateGalleryVisibility() {
        // The list is hidden when empty. At 10 items the attach item is disabled and its icon
        // drawn at alpha 0x64 instead of fully opaque 0xFF.
        rvGallery.setVisibility(galleryAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        if (filter != null) {
            filter.setEnabled(galleryAdapter.getItemCount() < 10);
            filter.getIcon().setAlpha(galleryAdapter.getItemCount() < 10 ? 0xFF : 0x64);
        }
    }

    @Override
    public void onRemoveClicked(View view, int position) {
        // Refreshing after removal re-enables attaching once the count drops below 10.
        galleryAdapter.removeItem(position);
        updateGalleryVisibility();
    }

    @Override
    public void onItemClicked(View view, int position) {
        showItem(galleryAdapter.getItem(position).uri);
    }


    @NonNull
    private OnTextChangeListener textChangeListener = new OnTextChangeListener() {
        @Override
        public void onTextChanged() {
            SupportRequestFragment.this.onTextChanged();
        }
    };

    /**
     * Called when the text of any input field changes.
     */
    public void onTextChanged() {
        email = etEmail.getText().toString();
        subject = etSubject.getText().toString();
        message = etMessage.getText().toString();
        // Multiline mode removes every line holding only spaces or tabs along with its line break.
        // Example: "Hi\n\n  \nBye" becomes "Hi\nBye".
        message = message.replaceAll( "(?m)^[ \t]*\r?\n", "");
        // The presenter decides from the new values whether the apply-changes notification is
        // shown.
        presenter.dispatchWaitingChangesStatus();
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public void showItem(Uri uri) {
        try {
            // The viewer gets the item URI with read access granted. Any failure to start a
            // viewer is silently ignored.
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, "image/*");

            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike showUserMessageDialog, acknowledging this dialog keeps the screen open so the user
     * can correct the request and send again.
     */
    public void showUserErrorDialog(@NonNull String title,
                                       @NonNull String message) {
        showMessageDialog(title, message, v -> onUserAck());
    }

    private void onUserAck() {
        MessageDialogFragment dialogFragment = getMessageDialog();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        // Re-evaluating after an error brings back the apply-changes notification when the inputs
        // still allow sending.
        presenter.dispatchWaitingChangesStatus();
    }

}
