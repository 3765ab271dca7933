package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.main.MainActivity;
import com.first.chujiayoupin.module.main.SplashActivity;
import org.junit.Test;

/** The splash loads /shop/index and opens MainActivity, whose bottom tabs switch the pages. */
public class StartTest extends JobTestBase {

    @Test
    public void splashOpensTheHomeTabThenTheTabsSwitch() {
        Activity main = next(open(SplashActivity.class));
        assertTrue(main instanceof MainActivity);
        // the home page is built from the index the splash cached: its categories become tabs
        assertTrue(texts(), shows("家居"));
        assertTrue(shows("正品保障"));

        tapId(R.id.classify);
        assertEquals(1, ((MainActivity) main).getPagerIndex());
        assertTrue(texts(), shows("美妆"));
        FrameLayout frame = main.findViewById(R.id.fl_content);
        assertEquals(((MainActivity) main).getClassifyView().getView(), frame.getChildAt(0));

        tapId(R.id.home);
        assertEquals(0, ((MainActivity) main).getPagerIndex());
        assertEquals(((MainActivity) main).getHomeView().getView(), frame.getChildAt(0));
    }
}
