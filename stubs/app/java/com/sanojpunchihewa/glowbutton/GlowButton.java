/*
 * Stand-in for the GlowButton library (not served by any registry here): a plain AppCompat button
 * that inflates from a layout. It draws no glow.
 */
package com.sanojpunchihewa.glowbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class GlowButton extends AppCompatButton {

    public GlowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
