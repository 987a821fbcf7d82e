// Stand-in for the IM contact-card module (io.rong.contactcard, not served): told when a received card is tapped.
package io.rong.contactcard;

import android.view.View;

import io.rong.contactcard.message.ContactMessage;

public interface IContactCardClickListener {
    void onContactCardClick(View view, ContactMessage content);
}
