/*
 * Settings screen that shows the cache size and the version name, and lets the user clear the
 * cache, open an about page or log out. Clicks on three views go to onClick. Logout opens the
 * confirmation dialog that createDialog builds. Confirming it does four things: it clears the
 * stored token and check status, closes every activity except MainActivity, moves MainActivity
 * back to its IndexFrag tab, and posts EventBus messages so OwnFragment, IndexFrag, QuickBuyFrag
 * and ShoppingCartFrag update their login-dependent state.
 */
package com.yc.ycshop.own;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BottomListDialog;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZVersion;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BaseFragment;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.help.ArticleDetailFragment;
import com.yc.ycshop.shopping.IndexFrag;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.utils.CacheUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingFrag extends BaseRequestFragment implements View.OnClickListener, BottomListDialog.ItemClickListener {

    @Override
    protected void initViews() {

        // Reading the cache size may throw; when it does, the label keeps its layout text and the
        // version line below is still set.
        try {
            ((TextView) findView(R.id.cache)).setText(CacheUtils.getCacheSize(getContext()));
        } catch (Exception e) {
        }

        ((TextView) findView(R.id.tv_name)).setText(String.format("当前的版本号 %s", BZVersion.getVersionName(getContext())));

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setToolbarStyle(-1);
        setTitle("设置");
        // Only these three views are wired to this listener, and each one has its own case in
        // onClick.
        setOnClickListeners(this, new int[]{R.id.clear, R.id.aboutus, R.id.loginout});
    }


    @Override
    public void onLazyLoad() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                // The size is read again after clearing, so the label shows the new value rather
                // than the size from before.
                CacheUtils.clearCache(getContext());
                Toast.makeText(getContext(), "缓存已清理", Toast.LENGTH_SHORT).show();
                try {
                    ((TextView) findView(R.id.cache)).setText(CacheUtils.getCacheSize(getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.loginout:
                // Type 1 passes shouldShowDialog, which rejects only 0.
                showDialog(1);//退出
                break;
            case R.id.aboutus:
                startFragment(new ArticleDetailFragment(), true);//关于我们
                break;
        }
    }

    @Override
    public boolean shouldShowDialog(int type) {
        // Returns false only for type 0, so every other dialog type, including the logout type 1,
        // may be shown.
        return type != 0;
    }

    @Override
    protected Dialog createDialog(int what, Bundle args, Object data) {
        // createDialog ignores what, args and data, so any dialog this fragment creates is the
        // logout confirmation.
        return new BZAlertDialog(getContext())
                .setMessage("确定退出当前账号?")
                .setButtonClickListener(new BZAlertDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, Object data, int which) {
                        // Only the positive button logs out; any other button does nothing here.
                        if (v.getId() == R.id.btn_positive) {
                            // The token is overwritten with an empty string rather than removed.
                            savePreferences("app_info", new String[]{"s_user_token"}, new Object[]{""});//清理保存的用户令牌
                            // Order matters here. Other activities are finished first, and then
                            // the remaining MainActivity is looked up. Both casts below assume
                            // MainActivity is still alive, and the second also assumes
                            // initJumpFragment returns a BaseFragment.
                            BZAppManager.getInstance().finishAllExcept(new Class[]{MainActivity.class});//退出
                            ((MainActivity) BZAppManager.getInstance().findActivity(MainActivity.class)).selectFragment(IndexFrag.class);
                            ((BaseFragment) ((MainActivity) BZAppManager.getInstance().findActivity(MainActivity.class)).initJumpFragment()).finish();//结束
                            savePreferences("app_info", new String[]{"s_checkstatus"}, new Object[]{0});//状态还原
                            // Each message is addressed by the target class's simple name; the
                            // cart gets a different code from the other three screens.
                            EventBus.getDefault().post(BZEventMessage.create(OwnFragment.class.getSimpleName(), 74041));//点击通知我的界面登录状态改变
                            EventBus.getDefault().post(BZEventMessage.create(IndexFrag.class.getSimpleName(), 74041));//点击通知首页状态改变
                            EventBus.getDefault().post(BZEventMessage.create(QuickBuyFrag.class.getSimpleName(), 74041));//点击通知优批快购状态改变
                            EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));//点击通知购物车状态改变
                        }
                    }
                });

    }


    @Override
    public void onItemClick(BottomListDialog dialog, BottomListDialog.DialogItem dialogItem, TextView v, int position, Object tag) {
    }

    @Override
    public void handleResponse(String JSON, int callBackType, Object... tag) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_setting;
    }


}
