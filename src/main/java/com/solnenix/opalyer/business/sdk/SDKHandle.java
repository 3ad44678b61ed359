package com.solnenix.opalyer.business.sdk;

import com.solnenix.player.listener.Callback;

/**
 * The steps of a login through an SDK, in the order LoginAndInit runs them.
 */
public interface SDKHandle {

    /**
     * Each step reports to the listener it is given; LoginAndInit passes one listener through all
     * of them.
     */
    void startInit(Callback.onInitFinishListener finishListener);

    void startLogin(Callback.onInitFinishListener finishListener);

    void startSDKMore(Callback.onInitFinishListener finishListener);

    void loginCP(Callback.onInitFinishListener finishListener);
}
