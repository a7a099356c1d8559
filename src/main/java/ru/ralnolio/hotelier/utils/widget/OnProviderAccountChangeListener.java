/*
 * Callback interface with a single method for asking that data be reloaded.
 */
package ru.ralnolio.hotelier.utils.widget;

public interface OnProviderAccountChangeListener {

    void onDataUpdateRequested();
}
