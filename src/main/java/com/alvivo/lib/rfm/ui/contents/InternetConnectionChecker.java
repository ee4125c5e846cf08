/*
 * Shows the result of an internet access check in a status label. The label starts red with "Not
 * Connected!", blinks "Checking!" while a check runs, then turns yellow "Connected" or red "Not
 * Connected" according to the message result. Callers drive it through update, first with isStart
 * true and later with the reply.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class InternetConnectionChecker {
    private static final String TAG = InternetConnectionChecker.class.getName();

    private Context mContext;
    private LinearLayout mLayout;
    private AlphaAnimation mBlinkAnim;

    public TextView mStatus;
    public ProgressBar mProgressBar;

    public InternetConnectionChecker(Context context, ViewGroup layout) {
        // A null layout leaves the views unset, and update then throws NullPointerException; a
        // layout that is not a LinearLayout throws ClassCastException.
        if(layout == null)
            return;

        this.mContext = context;
        this.mLayout = (LinearLayout)layout;

        mStatus = this.mLayout.findViewById(R.id.inet_access_check_status);
        mStatus.setText("Not Connected!");
        mStatus.setTextColor(Color.RED);
        mProgressBar = this.mLayout.findViewById(R.id.inet_access_check_status_progressbar);
        mProgressBar.setProgress(0);

        // Fades the label fully in over 500 ms, then back out, repeating without end until
        // clearAnimation.
        mBlinkAnim = new AlphaAnimation(0.0f, 1.0f);
        mBlinkAnim.setDuration(500);
        mBlinkAnim.setStartOffset(20);
        mBlinkAnim.setRepeatMode(Animation.REVERSE);
        mBlinkAnim.setRepeatCount(Animation.INFINITE);
    }

    public void update(RFMasterMessage msg, boolean isStart) {
        if(isStart) {
            mStatus.setText("Checking!");
            mStatus.startAnimation(mBlinkAnim);
        } else {
            mStatus.clearAnimation();
            if (msg == null) {
                mStatus.setTextColor(Color.RED);
                mStatus.setText("Not Connected");
            } else {
                // A message without a check body stops the blink but leaves the previous text,
                // such as "Checking!"; only a result of 1 counts as connected.
                if (msg.mINetAccessCheckerMessageBody != null) {
                    if (msg.mINetAccessCheckerMessageBody.mResult == 1) {
                        mStatus.setTextColor(Color.YELLOW);
                        mStatus.setText("Connected");
                    } else {
                        mStatus.setTextColor(Color.RED);
                        mStatus.setText("Not Connected");
                    }
                }
            }
        }
    }
}
