/*
 * Scans barcodes from the camera preview to pick up a two-factor secret and hands it to the
 * presenter, which drives the verification. Each onResume builds a new BarcodeDetector and
 * CameraSource bound to the SurfaceView, and onPause releases the camera source. The first
 * detected barcode whose parsed fields carry a non-empty secret stops detection and is passed to
 * presenter.checkCode on the main thread. Requests go out through send2FaRequest as TWOFA tasks,
 * their results come back in onTaskFinished, and openCode ends the activity with RESULT_OK.
 * Tapping the manual layout hands navigation to the presenter.
 */
package ru.ralnolio.hotelier.screen.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.authorization.request.TwoFactorAuthenticationRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.settings.Settings2FaCameraPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.GeneratorUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.core.Code2FaFields;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;

public class Settings2FaCameraFragment extends ProcessFragment implements View.OnClickListener {

    private Settings2FaCameraPresenter presenter;

    private RelativeLayout layoutManual;
    private SurfaceView surfaceView;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Kept so the callback from the previous resume can be removed before a new one is added;
     * otherwise every earlier callback would stay registered and call start or stop on the current
     * cameraSource again.
     */
    private SurfaceHolder.Callback surfaceCallback;

    @NonNull
    public static Settings2FaCameraFragment newInstance() {
        return new Settings2FaCameraFragment();
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as its string lookup and this fragment as the view it calls
        // back.
        presenter = new Settings2FaCameraPresenter(this::getString, this);
    }

    @Override
    protected void initCacheIfExist() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutManual = Views.findById(view, R.id.layoutManual);
        surfaceView = Views.findById(view, R.id.surfaceView);
        AppDelegate.get().gaScreen(AppDelegate.SETTINGS_2FA_CAMERA_SCREEN_NAME);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutManual) {
            presenter.navigate2faManual();
        }
    }

    @Override
    protected void onRetryClick() {
        // Retry from the error state re-sends the 2FA request through the presenter.
        presenter.request2Fa();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener lives only between onResume and onPause, so taps are ignored while
        // the fragment is paused.
        layoutManual.setOnClickListener(this);
        // Rebuilt on every resume because onPause releases the previous camera source, which
        // cannot be restarted after release.
        initialiseDetectorsAndSources();
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutManual.setOnClickListener(null);
        // Relies on onResume having built cameraSource first; release frees the camera for other
        // apps while paused.
        cameraSource.release();
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    private void initialiseDetectorsAndSources() {
        // All formats are accepted; whether a code is usable is decided later by parseCode and its
        // secret.
        barcodeDetector =
                new BarcodeDetector.Builder(getContext())
                        .setBarcodeFormats(Barcode.ALL_FORMATS)
                        .build();
        // 1920 by 1080 is only a requested preview size; CameraSource picks a size the device
        // supports.
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();
        // The camera can only draw into a ready surface, so starting waits for surfaceCreated
        // unless the surface is already valid here.
        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // A failed start is only logged, so the preview stays blank and no error state
                    // is shown.
                    cameraSource.start(surfaceView.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stop keeps the source reusable, so a recreated surface can start it again in
                // surfaceCreated.
                cameraSource.stop();
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);
        // If the surface already exists when resuming, surfaceCreated will not fire for the new
        // callback, so the camera is started directly here.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Detections arrive on the detector's background thread, not the main thread.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Barcodes are checked in array order; the first with non-empty display text and a
                // non-empty parsed secret wins and the rest of the frame is ignored.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                for (int i = 0; i < barcodes.size(); i++) {
                    String barcodeStr = barcodes.valueAt(i).displayValue;
                    if (!TextUtils.isEmpty(barcodeStr)) {
                        Code2FaFields fields = GeneratorUtils.parseCode(barcodeStr);
                        if (!TextUtils.isEmpty(fields.secret)) {
                            Log.d("DETECT", "Detections received");
                            // Stop further detections once a usable code has been found
                            barcodeDetector.setProcessor(null);
                            // Posting through a view moves the presenter call onto the main
                            // thread, since it may touch views.
                            layoutManual.post(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.checkCode(fields);
                                }
                            });
                            // Returning ensures only one code per frame reaches the presenter.
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * RESULT_OK tells the calling activity that the code was accepted.
     */
    public void openCode() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onTaskFinished(@NonNull final TaskConfig config, @NonNull ResultContainer result) {
        // Only TWOFA tasks are forwarded; any other task result is ignored here.
        if (config.getTaskId() == TaskId.TWOFA) {
            presenter.submit2FaResults(result);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_settings_2fa_camera;
    }

    public void setStateDefault() {
        // The three state setters pass 0, 1 and 2 to the base setUpState; keep them in step with
        // its indices.
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    public void send2FaRequest(@NonNull TwoFactorAuthenticationRequest request) {
        // The result of this TWOFA task returns through onTaskFinished.
        getResponse(TaskId.TWOFA, request);
    }

    public void showError(String message) {
        // Pressing OK dismisses the dialog and finishes the activity without setting a result, so
        // the caller gets RESULT_CANCELED unless a result was set earlier.
        final MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance();
        messageDialogFragment.show(getActivity().getSupportFragmentManager(),
                getPresenterContext().getString(R.string.dialog_title_error),
                message,
                getString(R.string.ok),
                view -> {
                    messageDialogFragment.dismiss();
                    getActivity().finish();
                },
                getClass().getName() + ".tag.dialog.message");
    }
}
