/*
 * Lists a store's staff in a sticky-header list with two groups, "now" as the current account and
 * "user_list" as the other accounts. It builds paged requests to the staff list endpoint for the
 * store id in its arguments. Adding opens ModifyPersonFrag through the parent fragment with
 * request code 10, and editing opens it with code 11. The edit control is shown only when mIsOwner
 * is 1 and the row's header_id is 1.
 */
package com.yc.ycshop.own.store;

import android.support.annotation.NonNull;
import android.view.View;

import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZFragment;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Map;

/**
 * 人员管理fragment
 */
public class StorePersonManager extends BaseStoreStickyHeaderList {
    @Override
    public void initView() {
        super.initView();
        setText(R.id.bt_add_store, "添加人员");
        // The keys pair with the labels in showString by index, so the rows under "now" are headed
        // "当前账号".
        loadArr = new String[]{"now", "user_list"};
        showString = new String[]{"当前账号", "其他账号"};
    }

    @Override
    protected BBCRequestParams getRequestParams() {
        BBCRequestParams params = new BBCRequestParams();
        params.put("store_id", getArguments().getString("s_store_id"));
        // The page comes from mLoadParams, the paging state shared with the base list.
        params.put("page", mLoadParams.getCurrentPage());
        params.put("pre_page", "10");
        return params;

    }

    @Override
    protected int getRequestMethod() {
        return 0;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.shopAppPath("store/user/list");
    }

    /**
     * Started from the parent fragment so that its result of code 10 goes to the parent.
     */
    @Override
    protected void onAddClick() {
        ((BZFragment) getParentFragment()).startFragmentForResult((new ModifyPersonFrag()).setArgument(new String[]{"s_store_id"}, new Object[]{getArguments().getString("s_store_id")}), 10);
    }

    @Override
    @NonNull
    protected String getEmptyMessage() {
        return "暂无人员信息";
    }

    @Override
    public int getItemViewRes(int $Type) {
        return R.layout.lay_store_person_list_item;
    }


    /**
     * 只有主账户有编辑权限
     */
    @Override
    protected void convertItem(final Map<String, Object> $Instance, Holder $Holder, int $Position) {
        final String memberName = (String) $Instance.get("member_name");
        String name;
        // With no member_name, only work_name is shown. Otherwise a member_name of "A" and a
        // work_name of "B" give "A(B)".
        if (BZUtils.isEmpty(memberName)) {
            name = (String) $Instance.get("work_name");
        } else {
            name = String.format("%s(%s)", memberName, $Instance.get("work_name"));
        }
        $Holder.setText(R.id.tv_name, name);
        final String phone = (String) $Instance.get("phone");
        $Holder.setText(R.id.tv_mobile, phone);
        $Holder.setOnClickListener(R.id.tv_mobile, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the number dials only when a phone value exists.
                if (!BZUtils.isEmpty(phone)) {
                    BZService.callDial(getContext(), phone);
                }
            }
        });
        int id = BZValue.intValue($Instance.get("header_id"));
        // Both conditions are needed. A non-owner never sees edit, and an owner sees it only on
        // rows whose header_id is 1.
        if (mIsOwner == 1 && id == 1) {
            $Holder.setVisibility(R.id.layout_edit, View.VISIBLE);
            $Holder.setOnClickListener(R.id.layout_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BZFragment) getParentFragment()).startFragmentForResult(new ModifyPersonFrag().setArgument(new String[]{"b_modify", "s_store_id", "s_user_id"}, new Object[]{true, getArguments().getString("s_store_id"), $Instance.get("id")}), 11);
                }
            });
        } else {
            $Holder.setVisibility(R.id.layout_edit, View.GONE);
            // The listener is cleared because rows are reused and could still hold an edit click
            // from another person.
            $Holder.setOnClickListener(R.id.layout_edit, null);

        }

    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

}
