/*
 * Activity that adds each new fragment over the current one inside android.R.id.content. It hides
 * the current fragment instead of replacing it, so the hidden fragment keeps its state.
 */
package com.yc.ycshop.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavitec.bzframeworkpublic.BZUtils;

public class NotifyActivity extends BBCBaseActivity {

    @Override
    public void addFragment(Fragment fragment, Bundle args, boolean isShowTitle2) {
        FragmentManager fm = getSupportFragmentManager();//得到FragmentManager
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = fm.beginTransaction();//开启事务
        // Only a fragment added when the manager already holds fragments goes on the back stack,
        // tagged with its class simple name, so Back can undo that step.
        if (!BZUtils.isEmpty(fm.getFragments())) {
            transaction.addToBackStack(tag);
        }

        Fragment currentFrag = fm.findFragmentById(android.R.id.content);
        if (args != null) {
            fragment.setArguments(args);
        }
        // A fragment that is already added is only shown again, not added twice.
        if (!fragment.isAdded()) {
            transaction.add(android.R.id.content, fragment, tag);
        }
        if (currentFrag != null) {
            transaction.hide(currentFrag);
        }
        transaction.show(fragment);

        // Allows the commit after the state is saved, but the change is lost if the activity is
        // later restored.
        transaction.commitAllowingStateLoss();
    }
}
