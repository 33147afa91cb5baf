/*
 * Bottom popup that loads one product's detail, lets the user pick a SKU and a quantity, then adds
 * it to the cart, updates its cart line or removes that line. loadGoods registers with EventBus,
 * wires the quantity control and requests the detail; onResult fills the SKU list. SKU choices
 * arrive through the list listener (bindSku) or an adapter EventbusMessage (onEvent). Both write
 * the shared skuId, unitPrice, stock, leaderPrices and cartId fields, then refresh price, stock
 * and seckill in that order. onDismiss resets the views and unregisters.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.RadioGroupView;
import com.quavitec.bzframeworkcomponent.dialog.BZProgressDialog;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkcomponent.pupupwindow.PopupMarker;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.NumberFormatter;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworknetwork.RequestManager;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.UIConfig;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.EventbusMessage;
import com.yc.ycshop.shopping.ShoppingCartFrag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsSpecificationPopup extends BasePopupWindow implements View.OnClickListener, RadioGroupView.CheckedChangeListener, ResultCallback {
    /**
     * unitPrice is the per-item price, multiplied by the quantity for the shown total;
     * originalPrice is read from the SKU's price field.
     */
    private double unitPrice, originalPrice;
    private String skuId;
    private AmountView amountView;
    private Map<String, Object> goodsData;
    /**
     * Quantity per second-spec value, keyed first by the value checked in lin1 and then by the
     * value checked in lin2; while it holds any entry, submit sends no cart request.
     */
    private Map<String, Map<String, Integer>> selectedSpecs = new HashMap<>();
    private BZProgressDialog progressDialog;
    /**
     * Cart line of the chosen SKU, or null when the SKU is not in the cart; decides between
     * cart/add and cart/updateNum or cart/del on submit.
     */
    private String cartId;
    private String priceUnit;
    /**
     * Raw tier list from the SKU; refreshPriceAndButton reads indexes 1 to 9 as three groups of
     * min, max and price, and shows tiers only when indexes 3 and 6 are nonzero.
     */
    private List leaderPrices;
    /**
     * Reused list of the three tier maps handed to PriceStepView.
     */
    private List<Map> stepPriceItems = new ArrayList<>();
    private TextView seckillView;
    /**
     * Stock as text from the SKU or event, parsed with BZValue.asInt for the button state and the
     * stock label.
     */
    private String stock;
    /**
     * Set from is_stock_visible in the detail response; when false, the stock label shows an
     * in-stock or out-of-stock word instead of the count.
     */
    private boolean stockVisible = true;

    public GoodsSpecificationPopup(Context context, PopupMarker popupMarker) {
        super(context, R.layout.lay_popup_goods_specification, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initData() {
        // The tier view stays hidden until refreshPriceAndButton finds a usable leaderPrices list.
        findView(R.id.stepprice).setVisibility(View.GONE);
        seckillView = (TextView) findView(R.id.tv_seckill);
        SKURecyclerView skuRecyclerView = (SKURecyclerView) findView(R.id.goodsdetail_skulist);
        // Each SKU picked in the list goes through bindSku, the same refresh path that onEvent
        // uses.
        skuRecyclerView.setSKUChangeListener(new SKURecyclerView.SkuChangeListener() {
            @Override
            public void onSkuChanged(Map<String, Object> sku) {
                bindSku(sku);

            }
        });
        skuRecyclerView.setTitleVisibility(false);
        // Created once and reused by loadGoods and submit; loadGoods calls show on it, so initData
        // must have run first.
        if (progressDialog == null)
            progressDialog = new BZProgressDialog(getContext());
    }

    /**
     * Copies one SKU map into the shared fields and refreshes the display. The price is the first
     * seckill entry's real_price when seckill is non-empty, otherwise the SKU's real_price. A
     * non-empty cart_id means the SKU is already in the cart, so cart_num becomes the control's
     * old number; otherwise cartId is cleared and the old number is 1. amountView must already be
     * set by loadGoods.
     */
    private void bindSku(Map<String, Object> sku) {
        Log.e("123",sku.toString());
        boolean noSeckill = BZUtils.isEmpty(sku.get("seckill"));
        if (!noSeckill) {
            unitPrice = BZValue.asDouble(((Map) ((List) sku.get("seckill")).get(0)).get("real_price"));
        } else {
            unitPrice = BZValue.asDouble(sku.get("real_price"));
        }
        originalPrice = BZValue.asDouble(sku.get("price"));
        skuId = BZValue.asString(sku.get("sku_id"));
        leaderPrices = BZValue.asList(sku.get("leader_price"));
        stock = BZValue.asString(sku.get("stock"));
        // Order matters: updateSeckillPrice runs last and may overwrite unitPrice and the price
        // text with the seckill discount.
        refreshPriceAndButton();
        updateRepertoryText();
        updateSeckillPrice();
        String cartId = BZValue.asString(sku.get("cart_id"));
        int num = BZValue.asInt(sku.get("cart_num"));
        if (cartId != null && !cartId.equals("")) {
            this.cartId = cartId;
            amountView.setOldNum(num);
        } else {
            this.cartId = null;
            amountView.setOldNum(1);
        }
    }

    @Override
    protected void initViews() {
        setAnimationStyle(R.style.TransBottomAnim);
        setOnClickListeners(this, R.id.tv_ic_del, R.id.btn_submit);
        // Stays disabled until the goods detail response arrives in onResult.
        findView(R.id.btn_submit).setEnabled(false);
    }

    /**
     * Starts a session for one product. It registers for EventBus messages, guarded so a second
     * call does not register twice. It then resets the quantity to 0 and sends the detail request
     * for data's goods_id with task id 0, which onResult handles in its default branch.
     */
    public void loadGoods(Map<String, Object> data) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        amountView = (AmountView) findView(R.id.v);
        amountView.setMinNum(0);
        amountView.setNum(0);
        // Records the new count under the currently checked lin1 and lin2 values. An existing pair
        // gets newNum; a new second value, or a new first value, is stored as 1 rather than
        // newNum. For example, the first change for a pair stores 1, and a later change to 3
        // stores 3. Price and button are refreshed either way.
        amountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
            @Override
            public void onAmountChange(AmountView amountView, int oldNum, int newNum) {
                String specName1 = null;
                String specName2 = null;
                RadioGroupView lin1 = (RadioGroupView) findView(R.id.lin1);
                if (lin1 != null && lin1.getCheckedRadioButtons().size() > 0) {
                    Map tag = (Map) lin1.getLastCheckedRadioButton().getTag();
                    specName1 = BZValue.asString(tag.get("value"));
                }
                RadioGroupView lin2 = (RadioGroupView) findView(R.id.lin2);
                if (lin2 != null && lin2.getCheckedRadioButtons().size() > 0) {

                    Map tag = (Map) lin2.getLastCheckedRadioButton().getTag();
                    specName2 = BZValue.asString(tag.get("value"));
                }
                if (specName1 != null && specName2 != null) {
                    Map specMap;
                    if (selectedSpecs.containsKey(specName1)) {
                        specMap = selectedSpecs.get(specName1);
                        if (specMap.containsKey(specName2)) {
                            specMap.put(specName2, newNum);
                        } else {
                            specMap.put(specName2, 1);
                        }
                    } else {
                        specMap = new HashMap();
                        specMap.put(specName2, 1);
                        selectedSpecs.put(specName1, specMap);
                    }
                }
                refreshPriceAndButton();
            }
        });
        progressDialog.show();
        // The goods_id is appended directly to the detail path.
        RequestBuilder.create(this, this).sendRequest(ApiUrls.shopAppPath("goods/item/detail/") + data.get("goods_id"), 0, new BBCRequestParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ic_del:
                this.dismiss();
                break;
            // Each spec group that exists must have a checked button; otherwise a toast is shown
            // and nothing is sent.
            case R.id.btn_submit:
                RadioGroupView specGroup1 = (RadioGroupView) findView(R.id.lin1);
                RadioGroupView specGroup2 = (RadioGroupView) findView(R.id.lin2);
                if (specGroup1 != null && BZUtils.isEmpty(specGroup1.getCheckedRadioButtons())) {
                    BZToast.show("请先选择规格");
                    return;
                } else if (specGroup2 != null && BZUtils.isEmpty(specGroup2.getCheckedRadioButtons())) {
                    BZToast.show("请先选择规格");
                    return;
                }
                // Drops any pending request for this popup before the cart call is issued.
                RequestManager.cancelAll(this);
                int num = ((AmountView) findView(R.id.v)).getNum();
                boolean noSpec = BZUtils.isEmptyMap(selectedSpecs);
                // A cart request goes out only while no spec pair is recorded. A null cartId or
                // "0" means a new cart line. A quantity of 0 on an existing line deletes it, with
                // the id sent as a JSON array. Any other quantity updates the line.
                if (noSpec) {
                    if (cartId == null || cartId.equals("0")) {
                        RequestBuilder.create(this, this).sendRequestWithFlag(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{skuId, String.valueOf(num)}), 1);
                    } else {
                        if (num == 0) {
                            List<String> cartIds = new ArrayList<>();
                            cartIds.add(this.cartId);
                            // The return skips the progress dialog below for deletes.
                            RequestBuilder.create(this, this).sendRequestFlagged(ApiUrls.shopAppPath("cart/del"), 3, new BBCRequestParams(new String[]{"cart_id"}, new String[]{(BZJson.toJson(cartIds))}),  42);
                            return;
                        }
                        RequestBuilder.create(this, this).sendRequestFlagged(ApiUrls.shopAppPath("cart/updateNum"), 2, new BBCRequestParams(new String[]{"cart_id", "num"}, new String[]{cartId, String.valueOf(num)}), 1);
                    }
                    if (progressDialog == null) {
                        progressDialog = new BZProgressDialog(getContext());

                    }
                    progressDialog.show();
                }
                break;

        }

    }

    /**
     * Dims the window to 0.3 alpha and anchors the popup to the bottom edge of parent's window.
     */
    public void showAtBottom(View parent) {
        setWindowAlpha(0.3d);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles every response for this popup: it dismisses the dialog first, then parses the body
     * to a map and dispatches on taskId.
     */
    @Override
    public void onResult(String result, int taskId, RequestParams params, Object... objects) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Map data = BZJson.parse(result);
        // 1: cart add/update, 42: cart delete, anything else: goods detail
        switch (taskId) {
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Code 201 opens UIConfig.redirectActivity; any other code shows the server's msg
                // as a toast. In both cases the cart fragment gets event 74040 and the popup
                // closes.
                if (data.containsKey("code") && data.get("code").equals(201)) {
                    Intent intent = new Intent(getContext(),
                            UIConfig.redirectActivity);
                    getContext().startActivity(intent);
                } else {
                    BZToast.show(BZValue.asString(data.get("msg")));
                }
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                dismiss();
                break;
            case 42:
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // Same handling as the add/update case, except that the cart fragment is notified
                // before the code is checked.
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                if (data.containsKey("code") && data.get("code").equals(201)) {
                    Intent intent = new Intent(getContext(),
                            UIConfig.redirectActivity);
                    getContext().startActivity(intent);
                } else {
                    BZToast.show(BZValue.asString(data.get("msg")));
                }
                dismiss();
                break;
            default:
                // data is round-tripped through JSON into goodsData, whose sku.item map
                // updateSeckillPrice later searches.
                goodsData = BZJson.toMap(BZJson.toJson(data.get("data")));
                BZImageLoader.getInstance().display(goodsData.get("image"), (ImageView) findView(R.id.iv_img));
                int visibleInt = BZValue.asInt(goodsData.get("is_stock_visible"));
                // Only the value 1 shows the numeric stock.
                stockVisible = visibleInt == 1;
                SKURecyclerView skuRecyclerView = (SKURecyclerView) findView(R.id.goodsdetail_skulist);
                skuRecyclerView.setSkuInfo(goodsData);
                refreshPriceAndButton();
                findView(R.id.btn_submit).setEnabled(true);
                break;
        }
    }

    /**
     * Redraws the tier view, total price and submit button from the shared fields and the current
     * quantity. With no tiers (empty list, or zero at index 3 or 6), the plain price is shown and
     * the tier view hidden. Otherwise three tier maps are rebuilt from indexes 1-3, 4-6 and 7-9
     * under the keys mix, max and pic.
     */
    private void refreshPriceAndButton() {
        PriceStepView priceStepView = (PriceStepView) findView(R.id.stepprice);
        if (BZUtils.isEmpty(leaderPrices) || BZValue.asDouble(leaderPrices.get(3)) == 0 || BZValue.asDouble(leaderPrices.get(6)) == 0) {
            TextView textView = (TextView) findView(R.id.tv_price);
            textView.setVisibility(View.VISIBLE);
            findView(R.id.stepprice).setVisibility(View.GONE);
        } else {

            findView(R.id.stepprice).setVisibility(View.VISIBLE);
            // Cleared so that repeated refreshes do not append the same tiers again.
            stepPriceItems.clear();

            Map<String, Object> map = new HashMap<>();
            map.put("mix", leaderPrices.get(1));
            map.put("max", leaderPrices.get(2));
            map.put("pic", leaderPrices.get(3));
            stepPriceItems.add(map);
            Map<String, Object> map1 = new HashMap<>();
            map1.put("mix", leaderPrices.get(4));
            map1.put("max", leaderPrices.get(5));
            map1.put("pic", leaderPrices.get(6));
            stepPriceItems.add(map1);
            Map<String, Object> map2 = new HashMap<>();
            map2.put("mix", leaderPrices.get(7));
            map2.put("max", leaderPrices.get(8));
            map2.put("pic", leaderPrices.get(9));
            stepPriceItems.add(map2);
            priceStepView.setSteps(stepPriceItems, priceUnit);
        }
        TextView priceText = (TextView) findView(R.id.tv_price);
        // The total is unitPrice times the current quantity; for example, 12.5 and 4 format as 50.
        priceText.setText(String.format("¥%s", NumberFormatter.format(unitPrice * ((AmountView) this.findView(R.id.v)).getNum())));
        int realStock = BZValue.asInt(stock);
        // A stock of 0, or a quantity above stock (for example 5 of 3), relabels the button and
        // removes its click listener, so submit does nothing; otherwise the add-to-cart label and
        // this listener are restored.
        if (realStock == 0) {
            ((Button) findView(R.id.btn_submit)).setText("没有库存");
            ((Button) findView(R.id.btn_submit)).setOnClickListener(null);
        } else if (realStock < (((AmountView) this.findView(R.id.v)).getNum())) {
            ((Button) findView(R.id.btn_submit)).setText("超出库存");
            ((Button) findView(R.id.btn_submit)).setOnClickListener(null);
        } else {
            ((Button) findView(R.id.btn_submit)).setText("加入购物车");
            ((Button) findView(R.id.btn_submit)).setOnClickListener(this);
        }
    }

    /**
     * Clears the stock and price text, the quantity and the recorded specs so the next loadGoods
     * starts fresh. It also cancels pending requests and unregisters from EventBus; loadGoods
     * registers again.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        ((TextView) findView(R.id.tv_repertory)).setText("");
        ((TextView) findView(R.id.tv_price)).setText("");
        amountView.setNum(0);
        amountView.setAddDimensionality(1);
        if (selectedSpecs != null) {
            selectedSpecs.clear();
        }
        RequestManager.cancelAll(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes SKU selections on the main thread from messages sent by GoodsSpecificationAdapter.
     * text0 gives skuId, text1 unitPrice, text2 stock, text6 priceUnit, payload leaderPrices,
     * text8 cartId and index the cart quantity. Unlike bindSku, a SKU not in the cart sets the old
     * number to 0, not 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusMessage msg) {
        if (msg.getFrom().equals("GoodsSpecificationAdapter")) {
            skuId = msg.getText0();
            unitPrice = BZValue.asDouble(msg.getText1());
            stock = msg.getText2();
            priceUnit = msg.getText6();
            leaderPrices = BZValue.asList(msg.getPayload());
            String cartId = BZValue.asString(msg.getText8());
            int num = BZValue.asInt(msg.getIndex());
            if (cartId != null && !cartId.equals("")) {
                this.cartId = cartId;
                amountView.setOldNum(num);
            } else {
                this.cartId = null;
                amountView.setOldNum(0);
            }
            refreshPriceAndButton();
            updateRepertoryText();
            updateSeckillPrice();
        }
    }

    /**
     * Finds the SKU for skuId in goodsData's sku.item map. When that SKU has seckill data, it
     * shows the seckill badge, replaces unitPrice with the first seckill entry's discount and
     * redraws the total. goodsData comes from the detail response.
     */
    private void updateSeckillPrice() {
        Map<String, Map<String, Object>> skuData = (Map) ((Map) goodsData.get("sku")).get("item");
        boolean emptySku = BZUtils.isEmptyMap(skuData);
        Map<String, Object> matchingSku = null;
        if (!emptySku) {
            // Falls back to the first SKU when none matches the selected sku_id
            for (Map.Entry<String, Map<String, Object>> s : skuData.entrySet()) {
                Map<String, Object> sku = skuData.get(s.getKey());
                if (sku != null) {
                    if (matchingSku == null) {
                        matchingSku = sku;
                    }
                    // A match replaces the first-entry fallback: with two SKUs and skuId equal to
                    // the second one's, the second is used.
                    if (skuId != null && skuId.equals(BZValue.asString(sku.get("sku_id")))) {
                        matchingSku = sku;
                    }
                }
            }
        }
        // With no SKU entries, or an empty seckill value, the badge is hidden and unitPrice keeps
        // the value the caller set.
        boolean noSeckill = matchingSku == null || BZUtils.isEmpty(matchingSku.get("seckill"));
        if (!noSeckill) {
            seckillView.setVisibility(View.VISIBLE);
            unitPrice = BZValue.asDouble(((Map) ((List) (matchingSku.get("seckill"))).get(0)).get("discount"));
            TextView priceText = (TextView) findView(R.id.tv_price);
            priceText.setText(String.format("¥%s", NumberFormatter.format(unitPrice * ((AmountView) this.findView(R.id.v)).getNum())));
        } else {
            seckillView.setVisibility(View.GONE);
        }
    }

    private void updateRepertoryText() {
        // With stockVisible set, the raw stock text is shown; otherwise a stock above 0 gives the
        // in-stock word and anything else the out-of-stock word.
        String repertoryText = stockVisible ? stock : ((BZValue.asInt(stock)) > 0 ? "有货" : "无货");

        ((TextView) findView(R.id.tv_repertory)).setText(repertoryText);
    }

    /**
     * When a button in lin1 or lin2 changes, pairs its tag value with the last checked value of
     * the other group and passes both to updateSelection. If the other group has nothing checked,
     * that name stays null and nothing is recorded.
     */
    @Override
    public void onCheckedChanged(RadioGroupView radioGroupView, int i) {
        String specName1 = null;
        String specName2 = null;
        switch (radioGroupView.getId()) {
            case R.id.lin1:
                RadioGroupView lin2 = (RadioGroupView) findView(R.id.lin2);
                if (lin2 != null && lin2.getCheckedRadioButtons().size() > 0) {
                    Map tag = (Map) lin2.getLastCheckedRadioButton().getTag();
                    specName2 = BZValue.asString(tag.get("value"));
                }
                Map tag = (Map) radioGroupView.findViewById(i).getTag();
                specName1 = BZValue.asString(tag.get("value"));
                break;
            case R.id.lin2:
                RadioGroupView lin1 = (RadioGroupView) findView(R.id.lin1);
                if (lin1 != null && lin1.getCheckedRadioButtons().size() > 0) {
                    Map tag1 = (Map) lin1.getLastCheckedRadioButton().getTag();
                    specName1 = BZValue.asString(tag1.get("value"));
                }
                Map tag1 = (Map) radioGroupView.findViewById(i).getTag();
                specName2 = BZValue.asString(tag1.get("value"));
                break;
        }
        updateSelection(radioGroupView, specName1, specName2);
    }

    /**
     * Keeps selectedSpecs in step with the checked pair. A new first value gets a map holding the
     * second value at 1. For a known first value, the pair is added at 1 when the last checked
     * button is checked and removed when it is not. The quantity control is then set to the pair's
     * stored count.
     */
    private void updateSelection(RadioGroupView specGroup, String specName1, String specName2) {
        if (specName1 == null || specName2 == null) return;
        Map specMap;
        if (selectedSpecs.containsKey(specName1)) {
            specMap = selectedSpecs.get(specName1);
            if (specGroup.getLastCheckedRadioButton().isChecked()) {
                if (!specMap.containsKey(specName2)) {
                    specMap.put(specName2, 1);
                }
            } else {
                selectedSpecs.get(specName1).remove(specName2);
            }
        } else {
            specMap = new HashMap();
            specMap.put(specName2, 1);
            selectedSpecs.put(specName1, specMap);
        }
        if (selectedSpecs.get(specName1) != null) {
            amountView.setNum(BZValue.asInt(selectedSpecs.get(specName1).get(specName2)));
        }
    }
}
