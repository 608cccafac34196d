package com.peldevo.www.api;

/**
 * Callback for the outcome of an in-app purchase validation.
 */
public interface AFPurchaseValidatorListener {

    /**
     * Fires when product validation failed, optional information about the failure is passed onto the callback method
     * @param errorMessage
     */
    void onValidateInAppFailure(String errorMessage);

    void onValidateInApp();
}
