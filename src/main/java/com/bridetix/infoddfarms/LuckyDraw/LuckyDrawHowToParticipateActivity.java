/*
 * Shows fixed lucky-draw participation instructions by inflating a single layout, with no data
 * loading or logic of its own.
 */
package com.bridetix.infoddfarms.LuckyDraw;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.infoddfarms.R;

public class LuckyDrawHowToParticipateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw_how_to_participate);
    }
}
