/*
 * Abstract request fragment whose nested SimpleRecyclerAdapter passes each item binding, with its
 * data, holder and position, to the owning fragment's onBindItem.
 */
package com.quavitec.bzframeworkui;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter;

public abstract  class BZBaseRecyclerFrag<Adapter extends BZBaseAdapter<Data>,Data>  extends BaseRequestFragment{

     protected class SimpleRecyclerAdapter extends BZBaseAdapter<Data>{

         BZBaseRecyclerFrag frag;

         @Override
         protected void bindViewHolder(BaseViewHolder baseViewHolder, Data data, int position) {
             // frag must refer to the owning fragment before the first item is bound.
             frag.onBindItem(data,baseViewHolder,position);
         }
     }

     protected abstract void onBindItem(Data data, BaseViewHolder helper, int position);
}
