package com.velvatro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvatro.backend.BackendServer;
import com.velvatro.myapplication.activity.LunchActivity;
import com.velvatro.myapplication.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Account jobs: start, log in, register, passwords, profile, settings, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void startWithoutSavedLoginOpensMainWithItsFourTabs() {
        Activity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        TestSupport.drawFor(lunch, 1500);
        Activity main = TestSupport.follow(lunch);
        assertTrue(main instanceof MainActivity);
        assertTrue(lunch.isFinishing());
        List<String> texts = TestSupport.shownTexts(main.findViewById(R.id.tab_1).getRootView());
        assertEquals(List.of("首页", "嘉衣橱", "我的衣橱", "个人"), texts.subList(texts.size() - 4, texts.size()));
    }
}
