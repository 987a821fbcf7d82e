/*
 * Robolectric tests of SESealListActivity against a SealGatewayServer started before each test and
 * stopped after it. The setup makes an RSA key pair: its private key goes into PlatformInfoData
 * and its public key into the static PlatformInfoData.publicKey. The gateway is built with
 * PlatformInfoData.aesKey and that public key, and users and seals are registered on it. The tests
 * call setters on fresh PlatformInfoData instances and expect the activity to see the values, so
 * those settings outlive the instance. The second test therefore puts them back at its end.
 */
package com.fenmevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;

import com.fenmevo.bean.SESealBean;
import com.fenmevo.data.PlatformInfoData;
import com.fenmevo.server.SealGatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SESealListActivityTest {

    /**
     * The same constant is passed for every seal; the tests check only seal names.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    private SealGatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        KeyPair app = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        PlatformInfoData platform = new PlatformInfoData();
        platform.setPrivateKey(Base64.encodeToString(app.getPrivate().getEncoded(), Base64.NO_WRAP));
        PlatformInfoData.publicKey = Base64.encodeToString(app.getPublic().getEncoded(), Base64.NO_WRAP);
        // Built only after both keys are in PlatformInfoData, so the gateway and the activity work
        // from the same key pair.
        gateway = new SealGatewayServer(PlatformInfoData.aesKey, PlatformInfoData.publicKey);
        platform.setGatewayUrl(gateway.url());
        // User 9010 is bound to PlatformInfoData.certificate and gets two seals, so the first test
        // expects a list of two.
        gateway.addUser("9010", "123456", PlatformInfoData.certificate);
        gateway.addSeal("9010", "S1", "公章", PNG, "", "");
        gateway.addSeal("9010", "S2", "合同专用章", PNG, "", "");
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private static SESealListActivity open(int resultCode) throws Exception {
        Intent intent = new Intent().putExtra("PlatformInfoData", new PlatformInfoData())
                .putExtra("chooseResultCode", resultCode);
        SESealListActivity screen = Robolectric.buildActivity(SESealListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(com.fenmevo.seal.R.id.lv_seseal_list);
        // Waits up to 300 rounds of 10 ms for one of three outcomes: the list gets its adapter,
        // the screen finishes, or a toast appears. A toast left over from before ends the wait at
        // once, which is why the second test resets toasts before opening again.
        for (int i = 0; i < 300 && list.getAdapter() == null && !screen.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void sealsOfTheCertificateAreListedAndTheTappedOneIsReturned() throws Exception {
        SESealListActivity screen = open(7);
        ListView list = (ListView) screen.findViewById(com.fenmevo.seal.R.id.lv_seseal_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second seal added, so its name must come back in the SESealBean extra
        // with the code given to open, 7.
        shadowOf(list).performItemClick(1);
        assertTrue(screen.isFinishing());
        assertEquals(7, shadowOf(screen).getResultCode());
        SESealBean seal = (SESealBean) shadowOf(screen).getResultIntent().getSerializableExtra("SESealBean");
        assertEquals("合同专用章", seal.getSeal_name());
    }

    @Test
    public void byUserAndPasswordTheOnlySealIsTakenAndAWrongPasswordIsRefused() throws Exception {
        // User 9011 has another certificate and password. The login code is switched to 9011
        // before the password is changed, so the gateway is expected to refuse with a toast while
        // the screen stays open.
        gateway.addUser("9011", "654321", "other");
        new PlatformInfoData().setLoginCode("9011");
        SESealListActivity refused = open(8);
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("用户名或签章密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        // With the matching password and a single seal for 9011, the screen is expected to take
        // that seal without a list and finish with it.
        new PlatformInfoData().setDefaultPassword("654321");
        gateway.addSeal("9011", "S3", "个人章", PNG, "", "");
        ShadowToast.reset(); // the refusal's toast would end the next screen's wait before its answer
        SESealListActivity screen = open(8);
        assertTrue(screen.isFinishing());
        assertEquals("个人章", ((SESealBean) shadowOf(screen).getResultIntent().getSerializableExtra("SESealBean")).getSeal_name());
        // Puts back the login code and password the setters changed, since they outlive this test.
        new PlatformInfoData().setLoginCode("9010");
        new PlatformInfoData().setDefaultPassword("123456");
    }
}
