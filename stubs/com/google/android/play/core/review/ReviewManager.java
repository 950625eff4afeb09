// Stand-in for Play Core's ReviewManager. The Play Store's review service is not here: asking for a review flow fails.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(null, new IllegalStateException("the Play Store's review service is not here"));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null, new IllegalStateException("the Play Store's review service is not here"));
    }
}
