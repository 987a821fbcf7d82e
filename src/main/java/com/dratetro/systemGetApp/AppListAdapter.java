/*
 * Supplies item views for a list of AppInfo entries, inflating a gallery item layout that shows
 * each app's icon and label. It extends no Android adapter class but offers count, item, id and
 * view methods to its caller. Inflated views are reused through a ViewHolder kept in the view's
 * tag.
 */
package com.dratetro.systemGetApp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import shared.res.generated.R;

public class AppListAdapter{
  private LayoutInflater inflater;
  private Context context;
  private ArrayList<AppInfo> apps;

  public AppListAdapter(Context context , ArrayList<AppInfo> apps ){
    this.context    = context;  
    this.inflater   = LayoutInflater.from(context);
    this.apps       = apps;  
  }

  public int getCount() {  
      return apps.size();  
  }  
  
  public Object getItem(int position) {  
    return apps.get(position); 
  }  
  
  /**
   * The id is simply the list position.
   */
  public long getItemId(int position) {  
      return position;  
  }  
  
  public View getView(int position, View view , ViewGroup parent) {  
    ViewHolder holder = null;  
    // Only a null view is inflated; a reused view already carries a holder, which saves repeating
    // the findViewById lookups.
    if (view == null) {  
      holder = new ViewHolder();  
      view = inflater.inflate(R.layout.azt_activity_index_gallery_item, parent, false);      
      holder.imageView     = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);  
      holder.textView      = (TextView) view.findViewById(R.id.id_index_gallery_item_text);  
      view.setTag(holder);  
    } else {  
      holder = (ViewHolder) view.getTag();  
    }  
    
    // The icon is applied as the background, so a null icon leaves the image without one.
    holder.imageView.setBackgroundDrawable( apps.get( position ).icon ); 
    holder.textView.setText( apps.get(position).appName );
    return view;  
  }  
  
  private class ViewHolder {  
    ImageView imageView;  
    TextView textView;  
  }  

}
