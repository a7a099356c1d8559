package ru.ralnolio.hotelier.utils.core;

/**
 * The result a loader hands back to its fragment.
 */
public interface DataTaskResult {

    void setErrorCode(int errorCode);

    int getErrorCode();
}
