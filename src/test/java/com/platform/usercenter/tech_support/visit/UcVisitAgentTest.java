package com.platform.usercenter.tech_support.visit;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page that resumes or pauses before the agent is set up is passed over, as a fragment resume is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UcVisitAgentTest {

    @Test
    public void pagesSeenBeforeInitArePassedOver() {
        Fragment page = new Fragment();
        UcVisitAgent.getInstance().onResumeFragment(page);
        UcVisitAgent.getInstance().onResumePage(page);
        UcVisitAgent.getInstance().onPauseFragment(page);
    }
}
