/*
 * List page whose adapter and items use maps of String to Object.
 */
package com.yc.ycshop.common;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;

import java.util.Map;

public abstract class MapListPage extends GenericListPage<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>> {
}
