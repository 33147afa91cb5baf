/*
 * Lazily loads config.properties, resolved relative to this class's package on the classpath, into
 * one shared static Properties and reads the versionurl key from it. Load errors are printed, and
 * the empty or partial result is cached anyway, so later calls do not retry.
 */
package com.quavitec.bzframeworkfoundation;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesUtil {
    static Properties pro = null;

    private static Properties loadProperties(InputStream in) {
        Properties pro = new Properties();//属性集合对象
        try {
            pro.load(in);//将属性文件流装载到Properties对象中
            Enumeration enumeration = pro.propertyNames();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String property = pro.getProperty(key);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pro;
    }

    public static String getUrl() {
        if (pro == null) {
            // If the resource is missing, the stream is null, so load throws a
            // NullPointerException that is caught, and getUrl then returns null.
            pro = loadProperties(PropertiesUtil.class.getResourceAsStream("config.properties"));
        }
        return pro.getProperty("versionurl");
    }
}
