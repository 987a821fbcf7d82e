/*
 * Calls InfoSetViewModel.submitInfo with the UserModel from ModelClient and waits on its status
 * LiveData. It then checks that the name reached both the server's user record and CacheManager.
 */
package cn.rongcloud.sealmeeting.ui.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.net.client.ModelClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingLibApp.class)
public class InfoSetViewModelTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    @Test
    public void setNameSavesItOnTheServerAndInTheCache() {
        String userId = rule.signIn("13800000011");
        InfoSetViewModel viewModel = new InfoSetViewModel(ModelClient.getInstance().getUserModel());
        viewModel.submitInfo("Alice");
        // await blocks until the LiveData has a value. True reports success, and only then are
        // both stores checked.
        assertTrue(MeetingServerRule.await(viewModel.getInfoSetInfoStatusLiveData()));
        assertEquals("Alice", rule.server.user(userId).name);
        assertEquals("Alice", CacheManager.getInstance().getUserName());
    }
}
