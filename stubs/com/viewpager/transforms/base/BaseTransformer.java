// Stand-in for the ToxicBakery view-pager-transforms base transformer under the name the code uses
// (com.viewpager.transforms.base.BaseTransformer): a non-abstract ABaseTransformer of the served
// AAR with no transform of its own, so a subclass only chooses isPagingEnabled() / hideOffscreenPages()
// and the served base class does the work (a page with paging disabled is held in place).
package com.viewpager.transforms.base;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class BaseTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
    }
}
