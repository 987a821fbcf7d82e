/*
 * Inflates watermark_layout and writes one string, taken from the fragment's "key" argument, into
 * each of its 24 TextViews, whose ids run from fragment_tag11 to fragment_tag64.
 */
package com.rallaren.oa.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

public class ContentFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated with a null parent, so the root's layout parameters are not resolved against
    	// the container; the fragment framework attaches the returned view itself.
    	View view = inflater.inflate(R.layout.watermark_layout, null);
        // The ids come in six groups of four. Each one must exist in watermark_layout, because a
        // missing id gives null and the matching setText below then throws.
        TextView tv11 = (TextView)view.findViewById(R.id.fragment_tag11);
        TextView tv12 = (TextView)view.findViewById(R.id.fragment_tag12);
        TextView tv13 = (TextView)view.findViewById(R.id.fragment_tag13);
        TextView tv14 = (TextView)view.findViewById(R.id.fragment_tag14);  
        
        TextView tv21 = (TextView)view.findViewById(R.id.fragment_tag21);
        TextView tv22 = (TextView)view.findViewById(R.id.fragment_tag22);
        TextView tv23 = (TextView)view.findViewById(R.id.fragment_tag23);
        TextView tv24 = (TextView)view.findViewById(R.id.fragment_tag24);  
        
        TextView tv31 = (TextView)view.findViewById(R.id.fragment_tag31);
        TextView tv32 = (TextView)view.findViewById(R.id.fragment_tag32);
        TextView tv33 = (TextView)view.findViewById(R.id.fragment_tag33);
        TextView tv34 = (TextView)view.findViewById(R.id.fragment_tag34);  
 
        TextView tv41 = (TextView)view.findViewById(R.id.fragment_tag41);
        TextView tv42 = (TextView)view.findViewById(R.id.fragment_tag42);
        TextView tv43 = (TextView)view.findViewById(R.id.fragment_tag43);
        TextView tv44 = (TextView)view.findViewById(R.id.fragment_tag44);  
        
        TextView tv51 = (TextView)view.findViewById(R.id.fragment_tag51);
        TextView tv52 = (TextView)view.findViewById(R.id.fragment_tag52);
        TextView tv53 = (TextView)view.findViewById(R.id.fragment_tag53);
        TextView tv54 = (TextView)view.findViewById(R.id.fragment_tag54);  
        
        TextView tv61 = (TextView)view.findViewById(R.id.fragment_tag61);
        TextView tv62 = (TextView)view.findViewById(R.id.fragment_tag62);
        TextView tv63 = (TextView)view.findViewById(R.id.fragment_tag63);
        TextView tv64 = (TextView)view.findViewById(R.id.fragment_tag64);  
        
        // Arguments must be set before the fragment is shown, since a null Bundle throws here. A
        // missing "key" yields null, and that same value goes to all 24 views.
        String tag = getArguments().getString("key"); 
        tv11.setText(tag);
        tv12.setText(tag);
        tv13.setText(tag);
        tv14.setText(tag);
        
        tv21.setText(tag);
        tv22.setText(tag);
        tv23.setText(tag);
        tv24.setText(tag);
        
        tv31.setText(tag);
        tv32.setText(tag);
        tv33.setText(tag);
        tv34.setText(tag);
        
        tv41.setText(tag);
        tv42.setText(tag);
        tv43.setText(tag);
        tv44.setText(tag);
        
        tv51.setText(tag);
        tv52.setText(tag);
        tv53.setText(tag);
        tv54.setText(tag);
        
        tv61.setText(tag);
        tv62.setText(tag);
        tv63.setText(tag);
        tv64.setText(tag);
        
        // A fresh view is built on every call and nothing is kept in fields, so the shown text
        // depends only on the arguments.
        return view;
    }
}
