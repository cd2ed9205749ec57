/*
 * Drives the files tab, the profile's sign-in and sign-out, and the membership screen through the
 * app's own views. Files are written straight into the folder the files tab lists. Sign-in goes
 * through the login dialog and waits for it to close. Payments are checked to fail on both buttons
 * before a member is made with the shared login helper.
 */
package com.kx.transtext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.AppTestBase;
import com.kx.transtext.R;
import com.kx.transtext.dialog.LoginDialog;
import com.kx.transtext.ui.fragment.TwoFragment;
import com.yc.basis.entity.User;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** The files tab, profile and login, membership. */
public class AccountTest extends AppTestBase {
    /**
     * Reads the text of a TextView found by id under any view, such as a list row or the window's
     * decor view.
     */
    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void filesTabListsSharesAndDeletesFiles() throws Exception {
        // 1536 bytes is 1.5 times 1024, so the row shows "1.5KB"; 100 bytes stays "100B".
        Files.write(new File(fileFolder(), "long.wav").toPath(), new byte[1536]);
        Files.write(new File(fileFolder(), "short.wav").toPath(), new byte[100]);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_main_two).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.rlv_two_file);
        // A set, so the check does not rely on the order of the rows.
        Set<String> sizes = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) sizes.add(text(list.getChildAt(i), R.id.tv_two_item_desc));
        assertEquals(Set.of("1.5KB", "100B"), sizes);

        list.getChildAt(0).findViewById(R.id.iv_two_item_share).performClick();
        idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Deletes the first row twice; left is the count expected after each delete, 1 and then 0.
        for (int left = 1; left >= 0; left--) {
            String name = text(list.getChildAt(0), R.id.tv_two_item_name);
            list.getChildAt(0).findViewById(R.id.iv_two_item_delete).performClick();
            // The dialog's cancel button is labelled "删除" and is the one that deletes.
            assertEquals("删除", commonDialog().cancel.getText().toString());
            commonDialog().cancel.performClick();
            idle();
            assertFalse(new File(fileFolder(), name).exists());
            assertEquals(left, list.getAdapter().getItemCount());
        }
        TwoFragment files = (TwoFragment) main.getSupportFragmentManager().getFragments().get(1);
        // With no files left, the empty-list message shows.
        assertTrue(files.isNoMessageShown());
    }

    static void signIn(String name) throws Exception {
        // Works only when the latest dialog is a LoginDialog, whichever screen opened it.
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_login_name)).setText(name);
        dialog.findViewById(R.id.tv_login_ok).performClick();
        // Waits for the dialog to close, since the login answer comes after the click.
        waitFor("the login", () -> !dialog.isShowing());
    }

    @Test
    public void profileSignsInAndTheMembershipScreenHearsIt() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_main_me).performClick();
        assertEquals("未登录", text(main.getWindow().getDecorView(), R.id.tv_me_name));
        main.findViewById(R.id.tv_me_login).performClick();
        signIn("alice");
        assertEquals("alice", text(main.getWindow().getDecorView(), R.id.tv_me_name));
        assertEquals("退出登录", text(main.getWindow().getDecorView(), R.id.tv_me_login));
        assertTrue(SPUtils.isLogin());
        // The same button signs out while signed in.
        main.findViewById(R.id.tv_me_login).performClick();
        assertEquals("未登录", text(main.getWindow().getDecorView(), R.id.tv_me_name));
        assertEquals("登录", text(main.getWindow().getDecorView(), R.id.tv_me_login));
        assertFalse(SPUtils.isLogin());
        // Once signed out, the button opens the login dialog again.
        main.findViewById(R.id.tv_me_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());

        // Clearing the "basis" preferences signs out without the UI, so VipActivity starts signed
        // out and the dialog signIn then uses must be one it opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("basis", 0).edit().clear().commit();
        VipActivity vip = start(VipActivity.class, new Intent());
        signIn("bob");
        // The login is announced by a toast; the screen then shows "未开通会员".
        waitFor("the login event", () -> "登录成功".equals(toast()));
        assertEquals("未开通会员", text(vip.getWindow().getDecorView(), R.id.tv_vip_time));
    }

    @Test
    public void plansArePaidNeitherWayAndMembersSeeTheirExpiry() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_main_me).performClick();
        main.findViewById(R.id.tv_me_login).performClick();
        signIn("carol");
        VipActivity vip = start(VipActivity.class, new Intent());
        GridView plans = vip.findViewById(R.id.gv_vip);
        // Plans load in the background; two are expected.
        waitFor("the plans", () -> plans.getAdapter().getCount() == 2);
        // Chooses the second plan, whose price text ends in 98.
        plans.performItemClick(null, 1, 1);
        assertTrue(text(vip.getWindow().getDecorView(), R.id.tv_vip_zfb).endsWith("98"));
        vip.findViewById(R.id.fl_vip_zfb).performClick();
        // String.valueOf turns a missing toast into "null", so this waits until a failure toast
        // appears and loading has stopped.
        waitFor("the Alipay answer", () -> String.valueOf(toast()).startsWith("支付失败") && !vip.isLoading());
        vip.findViewById(R.id.fl_vip_wx).performClick();
        waitFor("the WeChat answer", () -> "微信支付失败".equals(toast()) && !vip.isLoading());
        // Neither failed payment makes the user a member.
        assertFalse(SPUtils.isVip());

        // A member for one more day, so the screen shows the expiry formatted yyyy-MM-dd.
        login(true);
        User member = SPUtils.getUser();
        VipActivity memberVip = start(VipActivity.class, new Intent());
        assertEquals("到期时间:" + DataUtils.timeToData(member.time, "yyyy-MM-dd"), text(memberVip.getWindow().getDecorView(), R.id.tv_vip_time));
    }
}
