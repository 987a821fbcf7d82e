/*
 * The first argument is the AlertView itself, typed as Object.
 */
package com.fenmevo.views.alertview;

/**
 * Called with the AlertView and the index of the tapped button.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
