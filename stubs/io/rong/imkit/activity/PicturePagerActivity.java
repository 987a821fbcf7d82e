// Stand-in for the IM UI kit (io.rong.imkit, not served): shows the picture of an image message.
package io.rong.imkit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PicturePagerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        setContentView(view);
        Message message = getIntent().getParcelableExtra("message");
        if (message != null && message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message.getContent();
            // Only the local or thumbnail URI is shown here, with no download of the remote
            // picture, unlike the kit's viewer, which loads the full image.
            Uri uri = image.getLocalUri() != null ? image.getLocalUri() : image.getThumUri();
            if (uri != null) view.setImageURI(uri);
        }
    }
}
