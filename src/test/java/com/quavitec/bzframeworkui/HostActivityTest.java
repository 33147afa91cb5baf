package com.quavitec.bzframeworkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.yc.ycshop.common.PlainFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The framework's host path: a host activity started with what_ultimate_key/ultimate_jump_class
 * shows the fragment class named there (in lay_base, under the flexible title bar), and fragments
 * push further fragments onto the same host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostActivityTest.TestApp.class)
public class HostActivityTest {

    public static class TestApp extends BZApplication {
    }

    public static class ListFrag extends MaterialRecyclerFragment<BZBaseAdapter2<String>, String> {
        @Override
        public int getItemLayout(int viewType) {
            return com.quavitec.bzframeworkcomponent.R.layout.empty_progressbar;
        }
    }

    public static class StickyFrag extends StickyListFragment<StickyHeaderAdapter<String>, String> {
        @Override
        protected int getHeaderLayoutId() {
            return com.quavitec.bzframeworkcomponent.R.layout.empty_progressbar;
        }

        @Override
        public int getListItemLayoutId(int position) {
            return com.quavitec.bzframeworkcomponent.R.layout.empty_progressbar;
        }
    }

    private Fragment host(Class<?> fragmentClass, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BZPresentActivity.class);
        intent.putExtra("what_ultimate_key", "key_ultimate_frag_jump");
        intent.putExtra("ultimate_jump_class", fragmentClass);
        intent.putExtra("s_flex_title", title);
        BZPresentActivity activity = Robolectric.buildActivity(BZPresentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
    }

    @Test
    public void presentActivityShowsTheJumpFragment() {
        Fragment fragment = host(PlainFragment.class, "标题");
        assertNotNull(fragment);
        assertTrue(fragment.isVisible());
        BaseFragment page = (BaseFragment) fragment;
        assertEquals("标题", String.valueOf(page.getFlexTitle()));
        assertNotNull(page.getToolbar());
        assertNotNull(page.getAppBarLayout());
        page.showLoadingView();
        assertEquals(View.VISIBLE, page.getLoadingView().getVisibility());
        page.hideLoadingView();
        assertEquals(View.GONE, page.getLoadingView().getVisibility());

        PlainFragment next = new PlainFragment().withArguments(new String[]{"s_flex_title"}, new Object[]{"第二页"});
        page.startFragment(next, true);
        ShadowLooper.idleMainLooper();
        assertTrue(next.isAdded());
        assertEquals("第二页", String.valueOf(next.getFlexTitle()));
        assertTrue(next.popFragment());
        ShadowLooper.idleMainLooper();
        assertFalse(next.isAdded());
    }

    @Test
    public void listBasesSetUpTheirLists() {
        ListFrag list = (ListFrag) host(ListFrag.class, "列表");
        assertNotNull(list.getAdapter());
        list.setData(Arrays.asList("a", "b"), true);
        assertEquals(2, list.getAdapter().getAdapterItemCount());

        StickyFrag sticky = (StickyFrag) host(StickyFrag.class, "分组");
        assertNotNull(sticky.getAdapter());
        sticky.addData(Arrays.asList("x", "y", "z"));
        assertEquals(3, sticky.getAdapter().getCount());
    }
}
