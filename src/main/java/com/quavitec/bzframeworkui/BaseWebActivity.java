package com.quavitec.bzframeworkui;

import android.os.Bundle;

/**
 * Base of a web page screen. Despite its name it is a fragment, hosted like the others through
 * the ultimate-jump extras: the web fragment itself, loading K_WEB_URL (or K_WEB_BODY) from its
 * arguments; subclasses add their setup in onViewCreated.
 */
public class BaseWebActivity extends BZWebFrag {

    @Override
    protected void initEvent(Bundle state) {
        super.initEvent(state);
        onViewCreated(state);
    }

    protected void onViewCreated(Bundle savedInstanceState) {
    }

    public BZWebFrag getWebFragment() {
        return this;
    }

    public void setTitle(CharSequence title) {
        setFlexTitle(title);
    }
}
