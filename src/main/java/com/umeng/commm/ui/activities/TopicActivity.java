/*
 * Shows a title-less topic dialog layout, keeps the launching intent's "uid" extra in a static
 * field, and finishes when its back button is tapped.
 */
package com.umeng.commm.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.rendanor.app.R;

public class TopicActivity extends FragmentActivity {
    /**
     * Shared by all instances; each onCreate overwrites it, with null if the extra is absent.
     */
    public static String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent() != null) {
            uid = getIntent().getStringExtra("uid");
        }
        setContentView(R.layout.umeng_commm_topic_dialog);
        mBackBtn = findViewById(R.id.topic_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private View mBackBtn;
}
