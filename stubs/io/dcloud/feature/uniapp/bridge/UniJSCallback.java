package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's callback (its SDK is on no registry): hands a result back to the page.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
