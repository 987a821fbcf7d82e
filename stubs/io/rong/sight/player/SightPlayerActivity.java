// Stand-in for the IM short-video module (io.rong.sight, not served): plays a sight message full screen.
package io.rong.sight.player;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class SightPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyVideoPlayer player = new EasyVideoPlayer(this);
        setContentView(player);
        Message message = getIntent().getParcelableExtra("Message");
        if (message != null && message.getContent() instanceof SightMessage) {
            SightMessage sight = (SightMessage) message.getContent();
            if (sight.getLocalPath() != null) {
                player.setSource(sight.getLocalPath());
                player.start();
            }
        }
    }
}
