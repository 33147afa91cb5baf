/*
 * Mutable data holder: an index, a type, numbered text slots, an untyped payload, a source tag and
 * references to an EditText, three TextViews and a LinearLayout. Fields are set and read one by
 * one through the accessors; nothing is validated or copied.
 */
package com.yc.ycshop.common;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EventbusMessage {
    private int index;
    private int type;
    private String text0;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    private String text8;
    private EditText editText;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private LinearLayout layout;
    /**
     * Untyped value; the reader must cast it to whatever the sender stored.
     */
    private Object payload;
    /**
     * Free-form source tag set by the sender and read back with getFrom.
     */
    private String from;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText8() {
        return text8;
    }

    public void setText8(String text8) {
        this.text8 = text8;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public String getText0() {
        return text0;
    }

    public void setText0(String text0) {
        this.text0 = text0;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String toString() {
        // Labels differ from the field names: text0 to text6 print as mes0 to mes6, the payload
        // prints as mes7 and the layout as linearLayout1. index and text8 are not included.
        return "EventbusMes{" +
                "type=" + type +
                ", mes0='" + text0 + '\'' +
                ", mes1='" + text1 + '\'' +
                ", mes2='" + text2 + '\'' +
                ", mes3='" + text3 + '\'' +
                ", mes4='" + text4 + '\'' +
                ", mes5='" + text5 + '\'' +
                ", mes6='" + text6 + '\'' +
                ", mes7='" + payload + '\'' +
                ", editText1=" + editText +
                ", textView1=" + textView1 +
                ", textView2=" + textView2 +
                ", textView3=" + textView3 +
                ", linearLayout1=" + layout +
                ", from='" + from + '\'' +
                '}';
    }
}
