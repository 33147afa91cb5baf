/*
 * Builds the coupon screen, a ViewPager with three CouponListFrag tabs for status types "1", "2"
 * and "3". Before attaching the pager it fetches the per-status counts so the tab titles can show
 * them. initView creates the fragments and base titles, then starts the request. onConnComplete
 * writes the counts into titles, then creates the pager adapter and links the tab bar. As a result
 * the tabs only appear after a response callback.
 */
package com.yc.ycshop.mvp.coupon.my;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestNet;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.TabLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponFrag extends BZNetFrag{

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    protected FragmentStatePagerAdapter mAdapter;
    /**
     * The titles array is shared with the pager adapter by reference, so setCouponsCount must run
     * before setupWithViewPager reads the titles.
     */
    private String[] titles;
    private List<Fragment> fragList;

    @Override
    protected void initView() {
        setFlexTitle("优惠券");
        fragList = new ArrayList<>();
        fragList.add(CouponListFrag.newInstance("1"));
        fragList.add(CouponListFrag.newInstance("2"));
        fragList.add(CouponListFrag.newInstance("3"));
        titles = new String[]{"未使用","已使用","已过期"};
        // request() runs before the views are looked up. onConnComplete later uses mViewPager and
        // mTabLayout, so they must be assigned by the time the response arrives.
        request();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_nav);
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_my_coupon;
    }

    private void request() {
        showProgress(1);
        BBCRequestParams bbcRequestParams = new BBCRequestParams();
        Map<String, Object> values = new HashMap<>();
        values.put("page",1);
        values.put("pre_page","10");
        // The query uses page 1 and status 1 with request flag 2. Only the three total_count
        // fields of the reply are read, so the page size does not affect the result.
        values.put("coupons_type",1);
        bbcRequestParams.putAll(values);
        RequestNet.obtainRequest(false, MyCouponFrag.this).openUrl(ApiUrls.shopAppPath("user/coupon")
                , 0
                , bbcRequestParams
                , null
                , 2);
    }

    @Override
    public void onConnComplete(String ret, int flag, Object... object) {
        dismissProgress();
        // Only flag 2 carries counts. For example, totals of 4, 0 and 2 make the titles read with
        // (4), (0) and (2) appended.
        if (flag == 2){
            Map<String, Object> result = BZJson.toMap(ret);
            int couponsOne = BZValue.intValue(result.get("total_count_one"));
            int couponsTwo = BZValue.intValue(result.get("total_count_two"));
            int couponsThree = BZValue.intValue(result.get("total_count_three"));
            setCouponsCount(couponsOne,couponsTwo,couponsThree);
        }
        // The spacing is applied in a posted Runnable, so it runs after the TabLayout has laid out
        // the tabs created by setupWithViewPager below.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setTabSpacing(mTabLayout,20,20);
            }
        });

        // A limit of 3 keeps all three list fragments alive, so switching tabs does not reload
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragList.get(position);
            }

            @Override
            public int getCount() {
                // The fixed count of 3 must match the sizes of fragList and titles, or getItem and
                // getPageTitle would index out of bounds.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * The method only rewrites the titles array and does not refresh existing tabs. It shows its
     * effect only when called before the adapter and tab bar are set up.
     */
    public void setCouponsCount(int couponsOne, int couponsTwo, int couponsThree) {
        titles[0] = String.format("未使用（%s）",couponsOne);
        titles[1] = String.format("已使用（%s）",couponsTwo);
        titles[2] = String.format("已过期（%s）",couponsThree);
    }
}
