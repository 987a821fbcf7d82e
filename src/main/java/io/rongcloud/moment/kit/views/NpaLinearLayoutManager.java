/*
 * A LinearLayoutManager whose only change is that it turns predictive item animations off.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager without predictive item animations, so that lists changed while
 * animating do not go out of step with their adapter.
 */
public class NpaLinearLayoutManager extends LinearLayoutManager {

    public NpaLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, the RecyclerView skips its pre-layout pass for predictive animations.
        return false;
    }
}
