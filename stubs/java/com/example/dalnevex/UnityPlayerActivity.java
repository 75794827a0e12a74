package com.example.dalnevex;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity (the game engine host is not rebuilt here).
 * A plain Activity that MainActivity extends, so the bridge runs without the engine.
 */
public class UnityPlayerActivity extends Activity {
}
