/*
 * Button that sets its typeface from a font file in the app's assets, configured through the
 * TypefaceTextView styleable attributes. Construction reads those attributes once. A
 * typefaceModify path wins; otherwise a typefaceSelect index picks an entry of the typefaceList
 * array, which is kept so setTypefaceSelect can switch fonts later. Both routes end in
 * loadTypeface, which opens the asset before calling setTypeface, so a missing file is logged and
 * the current typeface is kept.
 */
package com.quavitec.bzframeworkcomponent.textview;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.quavitec.bzframeworkcomponent.R;

import java.io.IOException;
import java.io.InputStream;

public class TypefaceButton extends AppCompatButton {
    /**
     * Asset paths read from typefaceList; null when that attribute is absent. setTypefaceSelect
     * indexes it directly, so it must be set and the index must be in range.
     */
    private CharSequence[] typefaceNames;
    /**
     * Starts at -1, so the first setTypefaceSelect call always counts as a change and triggers
     * invalidate.
     */
    private int selectedIndex = -1;

    public TypefaceButton(Context context) {
        super(context);
        applyAttributes(context, null, 0, 0);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0, 0);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr, 0);
    }

    void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // getIndexCount and getIndex visit only the attributes actually present, so a value that
        // is not set keeps the local default declared below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, defStyleAttr, defStyleRes);
        final int targetAttrIndex = a.getIndexCount();
        String path = null;
        int typefaceIndex = 0;
        for (int index = 0; index < targetAttrIndex; index++) {
            int attr = a.getIndex(index);
            if (attr == R.styleable.TypefaceTextView_typefaceList) {
                this.typefaceNames = a.getTextArray(attr);
            } else if (attr == R.styleable.TypefaceTextView_typefaceModify) {
                path = a.getString(attr);
            } else if (attr == R.styleable.TypefaceTextView_typefaceSelect) {
                typefaceIndex = a.getInt(attr, 0);
            }
        }
        // 获取完后回收
        a.recycle();

        if (path != null) { // 如果单独指定了修饰的字体
            setTypefacePath(path);
        } else {
            // Reached only when no typefaceModify path was given; a negative index is rejected
            // even when no typefaceList exists.
            if (typefaceIndex < 0) {
                throw new IllegalArgumentException("The typefaceSelect num must > 0");
            }
            if (typefaceNames != null) { // 在指定了字体列表集合的情况下
                setTypefaceSelect(typefaceIndex);
            }
        }
    }

    /**
     * 根据小标指定字体路劲然后加载字体，当设置的index与之前不一样时会重绘
     */
    public void setTypefaceSelect(int selectIndex) {
        // The font is reloaded even when the index is unchanged; only the redraw depends on the
        // index differing from selectedIndex.
        setTypefacePath(typefaceNames[selectIndex].toString());
        if (selectIndex != selectedIndex) {
            selectedIndex = selectIndex;
            invalidate();
        }
    }

    /**
     * 根据字体路劲设置指定字体
     */
    public void setTypefacePath(String modifyText) {
        loadTypeface(modifyText);
    }

    /**
     * 设置字体（源字体）
     */
    private void loadTypeface(String fontName) {
        AssetManager assets = getContext().getAssets();
        try {
            // Opening the stream only probes for the asset: a missing file throws IOException
            // here, so createFromAsset is never reached and setTypeface is skipped.
            InputStream stream = assets.open(fontName);
            if (stream != null) {
                stream.close();
                setTypeface(Typeface.createFromAsset(assets, fontName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
