/*
 * Declares an Android activity that adds nothing to FlutterActivity, so it keeps that class's
 * default hosting of Flutter content.
 */
package ru.ralnolio.extranet;

import io.flutter.embedding.android.FlutterActivity;

/**
 * The empty body leaves every lifecycle method inherited unchanged, and final blocks subclassing.
 */
public final class MainActivity extends FlutterActivity{

}
