package com.solnenix.opalyer.business;

import android.content.Context;

import com.solnenix.opalyer.business.sdk.SDKHandle;
import com.solnenix.opalyer.business.sdk.SDKLogin;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;

/**
 * Runs the login: SDK init (10011), SDK login (2001), then the game's own login (2002), whose
 * parameter goes to the caller's listener.
 */
public class LoginAndInit {

    private final SDKHandle sdkHandle;

    public LoginAndInit(Context context) {
        sdkHandle = new SDKLogin(context);
    }

    /**
     * Starts the login and returns the listener that carries it from step to step.
     */
    public Callback.onInitFinishListener init(final Callback.onInitFinishListener finishListener) {
        Callback.onInitFinishListener chain = new Callback.onInitFinishListener() {
            @Override
            public void onSuccess(IParameter parameter) {
                // Each step's success code picks the next step; any other code is ignored, and the
                // chain then stops without telling finishListener.
                switch (parameter.code) {
                    case 10011:
                        // Passing this keeps one listener for every step, so each result comes
                        // back into this switch.
                        sdkHandle.startLogin(this);
                        break;
                    case 2001:
                        sdkHandle.loginCP(this);
                        break;
                    case 2002:
                        finishListener.onSuccess(parameter);
                        break;
                }
            }

            @Override
            public void onFailed(IParameter parameter) {
                // A failure at any step ends the chain and goes straight to the caller.
                finishListener.onFailed(parameter);
            }
        };
        sdkHandle.startInit(chain);
        return chain;
    }
}
