/*
 * A fluent builder that collects shape, fill, stroke and corner settings and turns them into a new
 * GradientDrawable on each build call. applyTo builds a fresh drawable and sets it as a view's
 * background.
 */
package com.yc.ycshop.weight;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ShapeBuilder {
    private int shape;
    private int color;
    private int strokeWidth;
    private int strokeColor;
    private float cornerRadius;
    private float[] cornerRadii;

    /**
     * Defaults: shape 0 is GradientDrawable.RECTANGLE, color -1 is opaque white, and a stroke
     * width of 0 draws no border.
     */
    public ShapeBuilder() {
        this.shape = 0;
        this.color = -1;
        this.strokeWidth = 0;
        this.strokeColor = -1;
    }

    public ShapeBuilder useRectangle() {
        this.shape = 0;
        return this;
    }

    public ShapeBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public ShapeBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public ShapeBuilder setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ShapeBuilder setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ShapeBuilder setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        // GradientDrawable expects an x and y radius for each corner, clockwise from top-left. For
        // example, (8, 8, 0, 0) becomes [8,8,8,8,0,0,0,0], which rounds only the top.
        this.cornerRadii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(this.shape);
        drawable.setColor(this.color);
        drawable.setStroke(this.strokeWidth, this.strokeColor);
        // When cornerRadii is set, the setCornerRadii call below replaces this uniform radius.
        drawable.setCornerRadius(this.cornerRadius);
        if(this.cornerRadii != null) {
            drawable.setCornerRadii(this.cornerRadii);
        }

        return drawable;
    }

    public void applyTo(View target) {
        // Each call builds a new drawable, so views never share one instance.
        ViewCompat.setBackground(target, this.build());
    }
}
