/*
 * Groups two listener types of the same shape, one for login steps and one for payment.
 */
package com.solnenix.player.listener;

public interface Callback {

    interface onInitFinishListener {
        void onSuccess(IParameter parameter);

        void onFailed(IParameter parameter);
    }

    interface OnPayFinishListener {
        void onSuccess(IParameter parameter);

        void onFailed(IParameter parameter);
    }
}
