/*
 * Builds the coupon screen: three CouponListFragment pages for types "1", "2" and "3" in a
 * ViewPager linked to a TabLayout. initData creates the fragments and plain titles, starts one
 * request to user/coupon with code 2, then looks up the pager and tab views. The pager and tabs
 * are set up only in onResponse, after the reply's count fields have rewritten the titles.
 * onResponse uses viewPager and tabLayout, so the reply has to arrive after initData has assigned
 * them.
 */
package com.yc.ycshop.mvp.coupon.my;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.TabLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponTabFragment extends BaseRequestFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String[] tabTitles;
    private List<Fragment> fragments;
    protected FragmentStatePagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.lay_my_coupon;
    }

    @Override
    protected void initData() {
        setTitle("优惠券");
        fragments = new ArrayList<>();
        fragments.add(CouponListFragment.newInstance("1"));
        fragments.add(CouponListFragment.newInstance("2"));
        fragments.add(CouponListFragment.newInstance("3"));
        // Title indexes match the fragment order above; updateTabTitles overwrites these entries
        // in place.
        tabTitles = new String[]{"未使用", "已使用", "已过期"};
        loadCoupons();
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tab_nav);
    }

    public void updateTabTitles(int un ,int used,int expired){
        // With un = 4 this gives "未使用（4）", using full-width brackets around the count.
        tabTitles[0] = String.format("未使用（%s）", un);
        tabTitles[1] = String.format("已使用（%s）", used);
        tabTitles[2] = String.format("已过期（%s）", expired);
    }

    private void loadCoupons() {
        // onResponse dismisses this dialog first, whatever the request code.
        showProgressDialog(1);
        BBCRequestParams params = new BBCRequestParams();
        Map<String, Object> childParams = new HashMap<>();
        childParams.put("page", 1);
        childParams.put("pre_page", "10");
        // Asks for the first page of unused coupons; only the total_count fields of the reply are
        // read.
        childParams.put("coupons_type", 1);
        params.putAll(childParams);
        RequestBuilder
                .create(false, this)
                .sendRequestWithFiles(ApiUrls.shopAppPath("user/coupon"), 0, params, null, 2);
    }


    @Override
    public void onResponse(String s, int requestCode, Object... values) {
        dismissProgressDialog();
        // For any other code the titles stay without counts, but the pager below is still set up.
        if(requestCode == 2){
            Map<String,Object> map = BZJson.toMap(s);
            int one = BZValue.toInt(map.get("total_count_one"));
            int two = BZValue.toInt(map.get("total_count_two"));
            int three = BZValue.toInt(map.get("total_count_three"));
            updateTabTitles(one, two, three);
        }
        // The posted runnable runs after this method returns, so the tabs made by
        // setupWithViewPager below exist when spacing is applied.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setTabSpacing(tabLayout, 20, 20);
            }
        });
        // A limit of 3 keeps all three pages alive, so each list keeps its loaded rows when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // A new adapter is built on every response; getCount is fixed at 3 to match the fragments
        // and titles.
        viewPager.setAdapter(pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are read when the tabs are built, so they show the counts applied above.
                return tabTitles[position];
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // Builds one tab per page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
}
