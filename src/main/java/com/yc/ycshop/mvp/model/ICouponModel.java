/*
 * Declares an interface named ICouponModel that has no members at all.
 */
package com.yc.ycshop.mvp.model;

public interface ICouponModel
{
}
