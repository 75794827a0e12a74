package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game-centre SDK's exit callback (its spelling kept as the SDK's callers write it).
 */
public interface OnExitListner {
    void onExit(int code);
}
