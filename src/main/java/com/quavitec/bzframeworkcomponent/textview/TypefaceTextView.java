/*
 * Text view that takes its typeface from a font file in the assets folder, chosen by layout
 * attributes. The one- and two-argument constructors delegate to the three-argument one, which
 * reads typefaceModify, typefaceList and typefaceSelect once. An explicit path overrides the list.
 * Otherwise the selected index picks a path from the stored list. Loading opens the asset first,
 * so a missing font is logged and the previous typeface stays.
 */
package com.quavitec.bzframeworkcomponent.textview;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quavitec.bzframeworkcomponent.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets文件夹中获取字体
 */
public class TypefaceTextView extends AppCompatTextView {
    /**
     * Paths from typefaceList; stays null without that attribute. setTypefaceSelect needs it
     * non-null and the index within its length.
     */
    private CharSequence[] typefaceNames;
    /**
     * -1 marks that no index has been applied, so the first selection always redraws.
     */
    private int selectedIndex = -1;

    /**
     * 用于动态创建
     */
    public TypefaceTextView(Context context) {
        this(context, null);
    }

    /**
     * 来自布局文件
     */
    public TypefaceTextView(Context context, AttributeSet attrs) {
        // defStyle 0 means only the layout attributes and theme values feed
        // obtainStyledAttributes.
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Only attributes present in the layout or style are returned by getIndex, so absent ones
        // keep the locals' defaults: null path and index 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, defStyle, 0);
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

        // A path takes precedence: with both a path and a list given, the list is stored but no
        // index is applied.
        if (path != null) { // 如果单独指定了修饰的字体
            setTypefacePath(path);
        } else {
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
        // The path is loaded on every call; invalidate runs only when the index differs from the
        // last one applied.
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
            // A missing asset throws here, before createFromAsset, and the catch only prints the
            // trace.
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
