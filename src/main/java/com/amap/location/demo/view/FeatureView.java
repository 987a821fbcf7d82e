/*
 * A frame layout that inflates the feature layout into itself and lets callers fill its title and
 * description text views from string resource ids.
 */
package com.amap.location.demo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

public final class FeatureView extends FrameLayout {
    public FeatureView(Context context) {
        super(context);
		
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, which is why the
        // setters can find them with findViewById.
        li.inflate(R.layout.feature, this);
    }

    public synchronized void setTitleId(int titleId) {
        TextView title = (TextView) findViewById(R.id.title);

        title.setText(titleId);
    }

    public synchronized void setDescriptionId(int descriptionId) {
        TextView description = (TextView) findViewById(R.id.description);

        description.setText(descriptionId);
    }
}
