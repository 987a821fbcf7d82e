package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class UserTaskTest {
    private KitServer kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitServer();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void loginSyncsTheOrganizationAndStaffChangesArriveAsDiffs() throws Exception {
        final AtomicReference<List<BaseOrgMemberInfo>> members = new AtomicReference<>();
        OrganizationTask.getInstance().getBasicDirectOrgMembers("d1", new SimpleResultCallback<List<BaseOrgMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<BaseOrgMemberInfo> result) {
                members.set(result);
            }
        });
        KitServer.await(() -> members.get() != null);
        assertEquals(2, members.get().size());
        assertEquals(OrganizationType.STAFF, members.get().get(0).getType());

        kit.server.state().updateStaff("u3", "name", "王五五");
        KitServer.await(() -> UserTask.getInstance().getStaffInfoFromDB("u3") != null
                && "王五五".equals(UserTask.getInstance().getStaffInfoFromDB("u3").getName()));
    }

    @Test
    public void staffCardAliasAndStarContact() throws Exception {
        final AtomicReference<StaffInfo> card = new AtomicReference<>();
        UserTask.getInstance().getStaffInfoFromServer("u2", new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo result) {
                card.set(result);
            }
        });
        KitServer.await(() -> card.get() != null);
        assertEquals("李四", card.get().getName());

        KitServer.Result alias = new KitServer.Result();
        UserTask.getInstance().updateStaffAlias("u2", "小李", alias);
        assertTrue(alias.get());
        KitServer.await(() -> "小李".equals(UserTask.getInstance().getStaffInfoFromDB("u2").getAlias()));

        KitServer.Result star = new KitServer.Result();
        UserTask.getInstance().addStarContact("u2", star);
        assertTrue(star.get());
        KitServer.Result isStar = new KitServer.Result();
        UserTask.getInstance().isStarContact("u2", isStar);
        assertTrue(isStar.get());
        KitServer.Result notStar = new KitServer.Result();
        UserTask.getInstance().isStarContact("u3", notStar);
        assertFalse(notStar.get());
    }

    @Test
    public void aliasOfAnUnknownStaffFails() throws Exception {
        KitServer.Result alias = new KitServer.Result();
        UserTask.getInstance().updateStaffAlias("nobody", "x", alias);
        assertFalse(alias.get());
        assertEquals(RceErrorCode.USER_NOT_FOUND, alias.error);
    }

    @Test
    public void loadingOneCompanyLeavesTheCompanyDiffWhereItWas() throws Exception {
        final cn.rongcloud.rce.lib.db.DbHelper db = CompanyTask.getInstance().taskDispatcher.getDbHelper();
        KitServer.await(() -> VersionHelper.getVersion(db, VersionHelper.ServiceType.COMPANY_VERSION) != -1);
        VersionHelper.setVersion(db, VersionHelper.ServiceType.COMPANY_VERSION, 1000L);
        final AtomicReference<CompanyInfo> company = new AtomicReference<>();
        CompanyTask.getInstance().getCompanyInfoFromServer("c1", new SimpleResultCallback<CompanyInfo>() {
            @Override
            public void onSuccessOnUiThread(CompanyInfo result) {
                company.set(result);
            }
        });
        KitServer.await(() -> company.get() != null);
        assertEquals("示例公司", company.get().getName());
        assertEquals(1000L, VersionHelper.getVersion(db, VersionHelper.ServiceType.COMPANY_VERSION));
    }
}
