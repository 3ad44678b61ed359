package com.solnenix.opalyer.business.sdk;

import com.solnenix.googlepay.util.IabHelper;

/**
 * The SDK's settings, kept by MyApplication for the whole process.
 */
public class SDKParameter {

    /**
     * Both fields stay null until set.
     */
    public String appSecret;
    public IabHelper mHelper;
}
