package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game-centre SDK's payment callback (the channel's billing is not rebuilt).
 */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
