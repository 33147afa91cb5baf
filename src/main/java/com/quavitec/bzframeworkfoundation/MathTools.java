package com.quavitec.bzframeworkfoundation;

import android.graphics.PointF;

import java.util.Random;

/**
 * 数学辅助类
 **/
public class MathTools {

    private MathTools() {
    }

    /**
     * 获取二个点的在坐标中的角度
     *
     * @param pointX 要测量的X座标
     * @param pointY 要测量的Y座标
     * @param pivotX 基础点的X座标
     * @param pivotY 基础点的Y座标
     * @return 点P（pivotX，pivotY）与P（pointX，pointY）之间的角度（单位为度）
     */
    public static double getDegree(float pointX, float pointY, float pivotX, float pivotY) {
        // Uses pivot minus point for both axes. Non-vertical results fall in [0, 360). With pivot
        // (0,0), point (-1,-1) gives 45 and point (1,0) gives 180. Equal X gives 90 or -90, and
        // identical points give -90.
        double tanNum = 0, degree = 0;
        // 如果两个点的X坐标相同, 返回 1/2π 或者 -1/2π
        if (Float.compare(pivotX - pointX, 0) != 0) {
            tanNum = Math.atan(Math.abs((pivotY - pointY) / (pivotX - pointX)));
            if (Float.compare(pivotX - pointX, 0) == 1) {
                if (!(Float.compare(pivotY - pointY, 0) == 1)
                        && Float.compare(pivotY - pointY, 0) != 0) {
                    degree = Math.PI * 2 - tanNum;
                } else {
                    degree = tanNum;
                }
            } else if (!(Float.compare(pivotY - pointY, 0) == 1)
                    && Float.compare(pivotY - pointY, 0) != 0) {
                degree = Math.PI + tanNum;
            } else {
                degree = Math.PI - tanNum;
            }
        } else {
            if (Float.compare(pivotY - pointY, 0) == 1) {
                degree = Math.PI / 2;
            } else {
                degree = -(Math.PI / 2);
            }
        }
        return Math.toDegrees(degree);
    }

    /**
     * 获取二点的距离
     *
     * @param pointX1 点1的坐标X
     * @param pointY1 点1的坐标Y
     * @param pointX2 点2的坐标X
     * @param pointY2 点2的坐标Y
     * @return 相对距离
     */
    public static float getDistance(float pointX1, float pointY1,
                                    float pointX2, float pointY2) {

        // hypot computes the root of the sum of squares without intermediate overflow; it matches
        // the PointF overload.
        return (float) Math.hypot(Math.abs(pointX2 - pointX1),
                Math.abs(pointY2 - pointY1));
    }

    /**
     * 取的两点之间的距离
     *
     * @param p1 要测量的点
     * @param p2 目标点
     * @return 点p1到点p2的相对距离
     */
    public static float getDistance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * 获取中点
     *
     * @param p1 点1
     * @param p2 点2
     * @return 点1与点2的中点
     */
    public static PointF getMiddlePoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * 获取二个点在指定比例上的点
     *
     * @param p1                 点1的坐标
     * @param p2                 点2的坐标
     * @param percentageLocation 指定的比例
     * @return 获取p1与p2之间的点（二个点的线上）与p1的比值。百分比（0到1.0）
     */
    public static PointF getPointByPercent(PointF p1, PointF p2, float percentageLocation) {

        return new PointF(
                evaluateValue(percentageLocation, p1.x, p2.x),
                evaluateValue(percentageLocation, p1.y, p2.y));
    }

    /**
     * 获取按比例计算中的一个值
     *
     * @param fraction   计算的比例
     * @param startValue 起始数
     * @param endValue   结束数
     * @return 转换后的位置信息
     */
    public static float evaluateValue(float fraction, Number startValue, Number endValue) {
        // Linear interpolation: fraction 0 gives start, 1 gives end, and values outside 0 to 1
        // extrapolate. For example 0.25 from 10 to 20 gives 12.5.
        return startValue.floatValue() + (fraction * (endValue.floatValue() - startValue.floatValue()));
    }

    /**
     * 计算目标点和直线之间的交点
     *
     * @param p     目标点
     * @param dis   距离
     * @param slope 斜率
     * @return 交点
     */
    public static PointF[] getIntersectionPoints(PointF p, float dis, Double slope) {
        // Returns the two points at distance dis from p on the line perpendicular to a line of the
        // given slope. A null slope is taken as a vertical line, giving a horizontal offset. Slope
        // 0 gives (p.x, p.y - dis) and (p.x, p.y + dis).
        PointF[] points = new PointF[2];
        float distanceX = dis, distanceY = 0;
        if (slope != null) {
            float angle = (float) Math.atan(slope);
            distanceX = (float) (dis * Math.sin(angle));
            distanceY = (float) (dis * Math.cos(angle));
        }

        points[0] = new PointF(p.x + distanceX, p.y - distanceY);
        points[1] = new PointF(p.x - distanceX, p.y + distanceY);
        return points;
    }

    /**
     * 获取随机数
     *
     * @param size 随机数长度
     * @return 指定长度的随机数
     */
    public static String getRandom(int size) {
        // Each position is a digit 0 to 9, so leading zeros occur and the result is a string. A
        // size of 0 or less gives "".
        StringBuilder bui = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            bui.append(random.nextInt(10));
        }
        return bui.toString();
    }
}
