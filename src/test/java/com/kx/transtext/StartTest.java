/*
 * Launches the main screen and checks that the app context is set and that each of the three tabs,
 * home, files and profile, shows its own view and fragment.
 */
package com.kx.transtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.kx.transtext.ui.MainActivity;
import com.kx.transtext.ui.fragment.MeFragment;
import com.kx.transtext.ui.fragment.OneFragment;
import com.kx.transtext.ui.fragment.TwoFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsHomeFilesAndProfileTabs() {
        MainActivity main = start(MainActivity.class, new Intent());
        assertTrue(MyApp.context instanceof MyApp);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_one_wzzyy).getVisibility());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof OneFragment);

        main.findViewById(R.id.tv_main_two).performClick();
        assertTrue(main.findViewById(R.id.rlv_two_file).isShown());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof TwoFragment);

        main.findViewById(R.id.tv_main_me).performClick();
        assertTrue(main.findViewById(R.id.linkTv).isShown());
        assertTrue(main.getSupportFragmentManager().getFragments().get(2) instanceof MeFragment);
        // isShown also checks the parents, so the home view counts as hidden once its tab is left,
        // even if its own visibility stays VISIBLE.
        assertTrue(!main.findViewById(R.id.tv_one_wzzyy).isShown());
    }
}
