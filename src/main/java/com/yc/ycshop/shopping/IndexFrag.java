/*
 * Drives a shopping home page: a pull-to-refresh NestedScrollView that stacks two banners, a
 * function grid, one to four ad images, rush-sale items, a hot category grid, a featured shop and
 * a "like" goods list with inline cart controls. onLazyLoad fires the page requests, and
 * handleSuccess routes each reply by its request code. Cart requests carry the item, new count,
 * old count and AmountView in their extras, which replies and failures read back. A stored
 * district or a one-shot location fix fills the location label and triggers a reload. Banners and
 * ads share one join_id navigation scheme.
 */
package com.yc.ycshop.shopping;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velmevia.yxgongying.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.viewpager.BannerPagerAdapter;
import com.quavitec.bzframeworkcomponent.viewpager.ItemClickListener;
import com.quavitec.bzframeworkcomponent.viewpager.ViewPagerIndicator;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.quavitec.location.LocationManager;
import com.yc.ycshop.Application;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ProductBadgeHelper;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.mvp.coupon.center.CouponCenterFragment;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.address.AddressListFragment;
import com.yc.ycshop.own.help.HelpDetailFragment;
import com.yc.ycshop.own.message.MessageListFragment;
import com.yc.ycshop.own.order.MyOrdersFrag;
import com.yc.ycshop.rush.RushGoodsListFragment;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.shop.ShopListFragment;
import com.yc.ycshop.shopping.adapter.HotCategoryAdapter;
import com.yc.ycshop.shopping.adapter.RushGoodsAdapter;
import com.yc.ycshop.shopping.adapter.ShopListAdapter;
import com.yc.ycshop.utils.ImageUtils;
import com.yc.ycshop.utils.LocationHelper;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.weight.AmountView;
import com.yc.ycshop.weight.AutoConstraintLayout;
import com.yc.ycshop.weight.GoodsSpecificationPopup;
import com.yc.ycshop.weight.LottieRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class IndexFrag extends BaseRequestFragment
    implements com.scwang.smartrefresh.layout.listener.OnRefreshListener, LocationManager.LocationCallback, ItemClickListener,
    Runnable {
  /**
   * Adapter for the shop list under goodshop_list; it and miaoshaAdapter receive this fragment
   * when they are constructed.
   */
  private ShopListAdapter goodsAdapter;
  private HotCategoryAdapter hotGoodsAdapter;
  private View titleBar;
  /**
   * Measured height of the in-page title bar, filled by the one-shot layout listener in initViews.
   * It stays 0 until that first layout pass, and the scroll listener compares the scroll offset
   * against it.
   */
  private int titleBarHeight;
  private NestedScrollView nestedScrollView;
  /**
   * Subtracted from titleBarHeight to decide how far the page must scroll before the title bar
   * gets its background.
   */
  private int scrollThreshold;

  private TextView locationText;
  private RecyclerView goodsList;


  private RecyclerView hotGoodsList;
  private LinearLayout miaoshaLayout;
  private RecyclerView miaoshaList;
  private RushGoodsAdapter miaoshaAdapter;

  private SmartRefreshLayout refreshLayout;
  private RecyclerView likeList;
  private LinearLayout likeLayout;
  private LikeGoodsAdapter likeAdapter;
  private AutoConstraintLayout adLayout;
  private ImageView adImage1;
  private ImageView adImage2;
  private ImageView adImage3;
  private ImageView adImage4;

  /**
   * Lets the three reload hooks (onResume, setUserVisibleHint, onHiddenChanged) skip their first
   * call. After that, each call refetches only the like list (request 12).
   */
  private boolean resumed = false;

  /**
   * Builds the page once. It hides the base title bar in favour of the layout's own and wires
   * refresh, banners, grids and lists. It assigns nestedScrollView, titleBar and every adapter
   * field that onViewCreated and handleSuccess later use, so it has to run before them.
   */
  @Override
  protected void initViews() {
    getTitleBarView().setBackgroundColor(0);
    getToolbar().setBackgroundColor(0);
    getAppBarLayout().setElevationStateListAnimator(0);
    getTitleBarView().setVisibility(View.GONE);
    // Only pull-down refresh is used; load-more stays off, and onRefresh reloads the whole page
    // through onLazyLoad.
    refreshLayout = findView(R.id.prt_layout);
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setRefreshHeader(new LottieRefreshHeader(getContext()));

    View view = getContentView();
    nestedScrollView = view.findViewById(R.id.nested_scroll);
    titleBar = view.findViewById(R.id.layout_title_bar);

    // The height is known only after layout, so it is read in the first global layout callback.
    // The listener then removes itself so later layouts don't reassign the value.
    titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        titleBarHeight = titleBar.getMeasuredHeight();
        titleBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });

    initSearchAndLocation(titleBar);

    initFunctionGrid(view);

    // The "more" link of the rush-sale section opens RushGoodsListFragment inside ShoppingAct. It
    // uses the same what_ultimate_key/ultimate_jump_class extra pair that the other ShoppingAct
    // and OwnAct launches here use to name the fragment to host.
    view.findViewById(R.id.rush_more).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivityWithExtras(ShoppingAct.class, new String[] {
            "what_ultimate_key", "ultimate_jump_class"
        }, new Object[] {
            "key_ultimate_frag_jump", RushGoodsListFragment.class
        }, false);
      }
    });

    ((ViewPagerIndicator) view.findViewById(R.id.banner_top)).setItemClickListener(this);
    ((ViewPagerIndicator) view.findViewById(R.id.banner_bottom)).setItemClickListener(this);

    adLayout = findView(R.id.acl_ad);

    adImage1 = findView(R.id.iv_ad_1);
    adImage2 = findView(R.id.iv_ad_2);
    adImage3 = findView(R.id.iv_ad_3);
    adImage4 = findView(R.id.iv_ad_4);

    // Rush items sit in a four-column grid, matching the page size of 4 that onLazyLoad requests
    // for them.
    miaoshaList = view.findViewById(R.id.miaosha_goodshop_list);
    miaoshaLayout = view.findViewById(R.id.miaosha_ll);
    miaoshaList.setLayoutManager(new GridLayoutManager(getContext(), 4));
    miaoshaAdapter = new RushGoodsAdapter(getContext(), this);
    miaoshaList.setAdapter(miaoshaAdapter);

    goodsList = view.findViewById(R.id.goodshop_list);
    // Nested scrolling is off here and on the like list, so the outer NestedScrollView carries all
    // of the page's scrolling.
    goodsList.setNestedScrollingEnabled(false);
    goodsList.setLayoutManager(new LinearLayoutManager(getContext()));
    goodsAdapter = new ShopListAdapter(getContext(), this);
    goodsList.setAdapter(goodsAdapter);

    hotGoodsList = view.findViewById(R.id.hot_goods);
    hotGoodsList.setLayoutManager(new GridLayoutManager(getContext(), 4));
    hotGoodsAdapter = new HotCategoryAdapter(getContext());
    hotGoodsList.setAdapter(hotGoodsAdapter);

    likeList = view.findViewById(R.id.like_list);
    likeLayout = view.findViewById(R.id.layout_like);
    likeList.setHasFixedSize(true);
    likeList.setNestedScrollingEnabled(false);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setAutoMeasureEnabled(true);
    layoutManager.setSmoothScrollbarEnabled(true);
    likeList.setLayoutManager(layoutManager);
    likeAdapter = new LikeGoodsAdapter(getContext());
    likeList.setAdapter(likeAdapter);
    likeList.addItemDecoration(new DividerItemDecoration(getContext(), 1, 2,
        getColor(R.color.color_f5f5f5)));

    // The lists give up focus so that filling them with data does not pull the NestedScrollView to
    // them.
    goodsList.setFocusable(false);
    hotGoodsList.setFocusable(false);
    likeList.setFocusable(false);
    miaoshaList.setFocusable(false);
  }

  /**
   * Wires the title bar's search, location and message entries and shows the last stored district.
   * The location and message screens open in OwnAct for a result with request code 1, the same
   * code that onActivityResult treats as an address change.
   */
  private void initSearchAndLocation(View title) {
    title.findViewById(R.id.indexhead_search).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivityWithExtras(ShoppingAct.class, new String[] {
            "what_ultimate_key", "ultimate_jump_class"
        }, new Object[] {
            "key_ultimate_frag_jump", SearchFragment.class
        }, false);
      }
    });

    title.findViewById(R.id.indexflag_location).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivityWithExtrasForResult(OwnAct.class, new String[] {
            "what_ultimate_key", "ultimate_jump_class", "b_change_location"
        }, new Object[] {
            "key_ultimate_frag_jump", AddressListFragment.class, true
        }, 1);
      }
    });

    setOnClickListeners(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivityWithExtrasForResult(OwnAct.class, new String[] {
            "what_ultimate_key", "ultimate_jump_class"
        }, new Object[] {
            "key_ultimate_frag_jump", MessageListFragment.class
        }, 1);
      }
    }, new View[] {
        title.findViewById(R.id.iv_msg)
    });

    locationText = title.findViewById(R.id.indexflag_location_text);

    // Reads the stored district from the "user_info" preference map. A non-empty value is shown on
    // the label and sets hasLocation, which stops onViewCreated from asking for the location
    // permission.
    String currentAddress = (String) BZPreferenceHelper.getMap("user_info", new String[] {
        "s_province_name", "s_city_name", "s_district_name"
    }).get("s_district_name");
    if (!BZUtils.isEmpty(currentAddress)) {
      this.hasLocation = true;
      // String.format with "%s" returns the district text unchanged.
      currentAddress = String.format("%s", currentAddress);
      locationText.setText(currentAddress);
    }
  }


  /**
   * Needs initViews to have run first, because it uses nestedScrollView and titleBar. It requests
   * a location only when no district was stored, swaps the title bar background on scroll, and
   * starts the countdown Runnable after one second.
   */
  @Override
  protected void onViewCreated(Bundle savedInstanceState) {
    super.onViewCreated(savedInstanceState);
    if (!hasLocation) {
      ShoppingPermissionHelper.requestLocation(this);
    }

    nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        // The title bar turns opaque once the scroll offset reaches titleBarHeight minus
        // scrollThreshold. For example, with a 150 px bar and a threshold of 30, the drawable
        // appears from y = 120 and clears again below that.
        if (y >= titleBarHeight - scrollThreshold) {
          titleBar.setBackground(getDrawable(R.drawable.home_title_bg));
        } else {
          titleBar.setBackgroundColor(getColor(R.color.transparent));
        }
      }
    });

    // run() reposts itself, so this single call keeps the countdown ticking every second.
    postDelayed(this, 1000);
  }

  /**
   * Builds the four function entries as maps: a "text" label, an "image" drawable, an "act" host
   * activity and a "controller" fragment to open there. The click handler reads "act" and
   * "controller" back by position, so the order here is the grid order.
   */
  private void initFunctionGrid(View view) {
    List<Map<String, Object>> functions = new ArrayList<>();
    Map<String, Object> function = new HashMap<>();
    function.put("text", "快速购买");
    function.put("image", R.drawable.ic_start_buy);
    function.put("act", OwnAct.class);
    function.put("controller", ShopListFragment.class);
    functions.add(function);

    function = new HashMap<>();
    function.put("text", "常购清单");
    function.put("image", R.drawable.ic_index_shoppinglist);
    function.put("act", OwnAct.class);
    function.put("controller", OftenBuyFragment.class);
    functions.add(function);


    function = new HashMap<>();
    function.put("text", "优惠券");
    function.put("image", R.drawable.ic_index_coupon);
    function.put("act", OwnAct.class);
    function.put("controller", CouponCenterFragment.class);
    functions.add(function);

    function = new HashMap<>();
    function.put("text", "进货单");
    function.put("image", R.drawable.ic_index_importbill);
    function.put("act", OwnAct.class);
    function.put("controller", MyOrdersFrag.class);
    functions.add(function);

    GridView functionGrid = view.findViewById(R.id.gv_function);
    functionGrid.setFocusable(false);
    functionGrid.setAdapter(new FunctionAdapter(getContext(), functions));
    functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 skips the login check. It switches the existing MainActivity to QuickBuyFrag
        // and finishes every other activity. Because it returns early, the "act" and "controller"
        // of entry 0 are not read on this path.
        if (i == 0) {
          Activity mainAct = BZAppManager.getInstance().findActivity(MainActivity.class);
          if (mainAct instanceof MainActivity) {
            ((MainActivity) mainAct).selectFragment(QuickBuyFrag.class);
          }
          BZAppManager.getInstance().finishActivitiesExcept(MainActivity.class);
          return;
        }

        // The other three entries need a valid token; without one, the user is sent to login
        // instead.
        if (isTokenInvalid(getToken())) {
          toLogin();
        } else {
          Map<String, Object> extra = (Map<String, Object>) adapterView.getItemAtPosition(i);
          startActivityWithExtras((Class) extra.get("act"), new String[] {
              "what_ultimate_key", "ultimate_jump_class"
          }, new Object[] {
              "key_ultimate_frag_jump", extra.get("controller")
          }, false);
        }
      }
    });
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.lay_index;
  }

  /**
   * Routes every reply by request code. Codes 10 to 15 are page requests from onLazyLoad and the
   * reload hooks. Codes 4, 41 and 42 are cart changes from LikeGoodsAdapter, whose extras are {sku
   * item map, new count, old count, AmountView}. Most cases parse the reply JSON and read its
   * "data" field.
   */
  @Override
  public void handleSuccess(String response, int requestCode, RequestParams requestParams, Object... extras) {
    switch (requestCode) {
    // Code 0 carries one "data" object that holds both the hot category list ("hot_market") and
    // the bottom banner list ("banner_show"). After filling both, it posts code 74040 to
    // ShoppingCartFrag.
    case 0: {
      Map<String, Object> data = (Map<String, Object>) BZJson.parse(response).get("data");
      hotGoodsAdapter.setData((List<Map<String, Object>>) data.get("hot_market"), true);
      List<Map<String, Object>> banners = (List<Map<String, Object>>) data.get("banner_show");
      List<BannerPagerAdapter.BannerItem> bannerItems = new ArrayList<>();
      // Each banner map becomes a BannerItem holding its ad_image URL, with the map itself as the
      // extra. onItemClick4 later reads join_id and join_type back from that extra.
      for (Map<String, Object> banner : banners) {
        bannerItems
            .add(new BannerPagerAdapter.BannerItem(banner.get("ad_image"), BZImageLoader.LoadType.HTTP, banner));
      }

      BannerPagerAdapter adapter = new BannerPagerAdapter(bannerItems);
      ((ViewPagerIndicator) findView(R.id.banner_bottom)).setAdapter(adapter);

      EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
    }
      break;
    case 1:
      break;
    // The top banner list arrives as a bare array under "data" and is converted the same way as
    // the bottom banners.
    case 10: {
      List<Map<String, Object>> banners =
          (List<Map<String, Object>>) BZJson.parse(response).get("data");
      List<BannerPagerAdapter.BannerItem> bannerItems = new ArrayList<>();
      for (Map<String, Object> banner : banners) {
        bannerItems
            .add(new BannerPagerAdapter.BannerItem(banner.get("ad_image"), BZImageLoader.LoadType.HTTP, banner));
      }

      BannerPagerAdapter topAdapter = new BannerPagerAdapter(bannerItems);
      ((ViewPagerIndicator) findView(R.id.banner_top)).setAdapter(topAdapter);
      ((ViewPagerIndicator) findView(R.id.banner_top)).setOnlyIndicator(false);
    }
      break;
    // Only the first shop of the hot shop reply is shown. The rl_shop block is made visible only
    // when the list is non-null and non-empty, so an empty reply leaves it as the layout set it.
    case 11: {
      final List<Map<String, Object>> result =
          (List<Map<String, Object>>) BZJson.parse(response).get("data");
      if (result != null && result.size() > 0) {
        setVisibility(R.id.rl_shop, View.VISIBLE);
        final Map<String, Object> shop = result.get(0);
        setText(R.id.tv_shop_name, shop.get("shop_name"));
        setText(R.id.tv_shop_phone_v, shop.get("contacts_phone"));
        setText(R.id.tv_shop_address, shop.get("company_address_detail"));

        // Tapping the phone line passes the shop's contacts_phone to ShoppingPermissionHelper
        // rather than dialling directly.
        setOnClickListeners(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ShoppingPermissionHelper.callPhone(IndexFrag.this,
                (String) shop.get("contacts_phone"));
          }
        }, new View[] {
            findView(R.id.tv_shop_phone)
        });

        ImageUtils.loadShopImage(shop.get("avatar"), findView(R.id.iv_shop), getContext());
      }
    }
      break;
    // Request 12 is the like list. Its reply ends the pull-to-refresh animation, and so does its
    // failure in handleFailure. The spinner therefore stops when this list returns, whatever the
    // other page requests are doing.
    case 12: {
      refreshLayout.finishRefresh();
      List<Map<String, Object>> likes =
          (List<Map<String, Object>>) BZJson.parse(response).get("data");
      // A null or empty list hides the whole like section; the list is still handed to the
      // adapter.
      if (likes == null || likes.size() == 0) {
        likeLayout.setVisibility(View.GONE);
      } else {
        likeLayout.setVisibility(View.VISIBLE);
      }

      likeAdapter.setData(likes, true);
    }
      break;
    // The rush-sale section hides the same way when it is empty. setStrikethrough gets true only
    // while the token is valid.
    case 13: {
      List<Map<String, Object>> miaoshas =
          (List<Map<String, Object>>) BZJson.parse(response).get("data");
      if (miaoshas == null || miaoshas.size() == 0) {
        miaoshaLayout.setVisibility(View.GONE);
      } else {
        miaoshaLayout.setVisibility(View.VISIBLE);
      }
      miaoshaAdapter.setStrikethrough(isTokenInvalid(getToken()) ? false : true);
      miaoshaAdapter.setData(miaoshas, true);
    }
      break;

    // The ad block adapts to 1 to 4 ads: each count sets the container's aspect ratio, the first
    // image's width share and which images are visible. Two ads give image 1 a 0.49 share and
    // horizontal weight 1; three or four give it 0.37. Any other count, including 0, leaves sizes
    // and visibility as they were.
    case 14: {
      final List<Map<String, Object>> ads =
          (List<Map<String, Object>>) BZJson.parse(response).get("data");
      switch (ads.size()) {
      case 1:
        setAdRatio(adLayout, "W,1:3.811");

        adImage1.setVisibility(View.VISIBLE);
        adImage2.setVisibility(View.GONE);
        adImage3.setVisibility(View.GONE);
        adImage4.setVisibility(View.GONE);
        break;
      case 2:
        setAdRatio(adLayout, "W,1:4.145");

        setMatchWidthPercent(adImage1, 0.49f);
        AutoConstraintLayout.LayoutParams lp =
            (AutoConstraintLayout.LayoutParams) adImage1.getLayoutParams();
        lp.horizontalWeight = 1;
        adImage1.setLayoutParams(lp);
        adImage1.setVisibility(View.VISIBLE);
        adImage2.setVisibility(View.VISIBLE);
        adImage3.setVisibility(View.GONE);
        adImage4.setVisibility(View.GONE);
        break;
      case 3:
        setAdRatio(adLayout, "W,1:2.638");
        setMatchWidthPercent(adImage1, 0.37f);

        adImage1.setVisibility(View.VISIBLE);
        adImage2.setVisibility(View.VISIBLE);
        adImage3.setVisibility(View.VISIBLE);
        adImage4.setVisibility(View.GONE);
        break;
      case 4:
        setAdRatio(adLayout, "W,1:2.638");
        setMatchWidthPercent(adImage1, 0.37f);

        adImage1.setVisibility(View.VISIBLE);
        adImage2.setVisibility(View.VISIBLE);
        adImage3.setVisibility(View.VISIBLE);
        adImage4.setVisibility(View.VISIBLE);
        break;
      default:
        break;
      }

      // The layout params were changed in place, so each image is asked to lay out again.
      adImage1.requestLayout();
      adImage2.requestLayout();
      adImage3.requestLayout();
      adImage4.requestLayout();

      // Binds each ad map as a tag on its image and loads the picture; the click listener below
      // reads that tag back.
      loadAds(ads);

      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // An untagged image has no ad bound, so the click is ignored.
          Map<String, Object> ads = (Map<String, Object>) v.getTag(R.id.iv);
          if (ads == null) {
            return;
          }

          // join_id picks the target: 1 opens the goods list for a category, 2 goods detail, 3 a
          // shop page, and 4 a help detail page with ad_name as title and link_url as content.
          // Other values do nothing. join_type is itself a JSON string whose "id" becomes the
          // category, goods or shop id.
          int jumpType = BZValue.toInt(ads.get("join_id"));
          String joinType = (String) BZJson.parse(ads.get("join_type").toString()).get("id");
          switch (jumpType) {
          case 1:
            startActivityWithExtras(ShoppingAct.class, new String[] {
                "what_ultimate_key", "ultimate_jump_class", "s_category_id"
            }, new Object[] {
                "key_ultimate_frag_jump", GoodsListFragment.class, joinType
            }, false);
            break;
          case 2:
            startActivityWithExtras(ShoppingAct.class, new String[] {
                "what_ultimate_key", "ultimate_jump_class", "s_goods_id"
            }, new Object[] {
                "key_ultimate_frag_jump", GoodsDetailFrag.class, joinType
            }, false);
            break;
          case 3:
            startActivityWithExtras(ShoppingAct.class, new String[] {
                "what_ultimate_key", "ultimate_jump_class", "s_shop_id"
            }, new Object[] {
                "key_ultimate_frag_jump", ShopIndexFragment.class, joinType
            }, false);
            break;
          case 4:
            startFragmentForResult(new HelpDetailFragment()
                .withExtras(new String[] {
                    "s_title", "s_content"
                }, new Object[] {
                    ads.get("ad_name"), ads.get("link_url")
                }), 1);
            break;
          }
        }
      };

      adImage1.setOnClickListener(listener);
      adImage2.setOnClickListener(listener);
      adImage3.setOnClickListener(listener);
      adImage4.setOnClickListener(listener);
    }
      break;
    case 15: {
      int unreadCount = BZValue.toInt(BZJson.parse(response).get("data"));
      if (unreadCount > 0) {
        findView(R.id.tv_unread_point).setVisibility(View.VISIBLE);
      } else {
        findView(R.id.tv_unread_point).setVisibility(View.GONE);
      }
    }
      break;
    // extras[0] is the same sku map the row's AmountView reads from, so writing cart_num here
    // keeps the row's count in step on the next bind; extras[1] is the count just requested. Each
    // cart case then posts code 74040 to ShoppingCartFrag and toasts the reply's msg.
    case CART_UPDATE_NUM_REQUEST:
      if (extras[0] != null) {
        ((Map<String, Object>) extras[0]).put("cart_num", extras[1]);
      }
      EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
      BZToast.show(BZValue.toStr(BZJson.parse(response).get("msg")));
      break;
    // A new cart line: the reply's cart_id is stored on the sku map, so the next change to this
    // row becomes an updateNum instead of another add.
    case FAST_CART_REQUEST:
      Map<String, Object> fastResult = (Map<String, Object>) BZJson.parse(response).get("data");
      if (extras[0] != null) {
        ((Map<String, Object>) extras[0]).put("cart_id", fastResult.get("cart_id"));
        ((Map<String, Object>) extras[0]).put("cart_num", fastResult.get("cart_num"));
      }
      EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
      BZToast.show(BZValue.toStr(BZJson.parse(response).get("msg")));
      break;
    // After a delete, the sku map loses its cart_id and cart_num drops to 0, so a later increase
    // goes through cart/add again.
    case CART_DEL_REQUEST:
      if (extras[0] != null) {
        ((Map<String, Object>) extras[0]).remove("cart_id");
        ((Map<String, Object>) extras[0]).put("cart_num", 0);
      }
      EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
      BZToast.show(BZValue.toStr(BZJson.parse(response).get("msg")));
      break;
    }
  }

  /**
   * Fills the image slots in order: ad i goes to image i, up to four, and ads beyond the fourth
   * are ignored. A slot with no ad keeps whatever tag and image it already had.
   */
  private void loadAds(List<Map<String, Object>> ads) {
    if (ads.size() > 0) {
      findView(R.id.iv_ad_1).setTag(R.id.iv, ads.get(0));
      BZImageLoader.getInstance().loadImage(ads.get(0).get("ad_image"), (ImageView) findView(R.id.iv_ad_1),
          BZImageLoader.LoadType.HTTP);
    }

    if (ads.size() > 1) {
      findView(R.id.iv_ad_2).setTag(R.id.iv, ads.get(1));
      BZImageLoader.getInstance().loadImage(ads.get(1).get("ad_image"), (ImageView) findView(R.id.iv_ad_2),
          BZImageLoader.LoadType.HTTP);
    }

    if (ads.size() > 2) {
      findView(R.id.iv_ad_3).setTag(R.id.iv, ads.get(2));
      BZImageLoader.getInstance().loadImage(ads.get(2).get("ad_image"), (ImageView) findView(R.id.iv_ad_3),
          BZImageLoader.LoadType.HTTP);
    }

    if (ads.size() > 3) {
      findView(R.id.iv_ad_4).setTag(R.id.iv, ads.get(3));
      BZImageLoader.getInstance().loadImage(ads.get(3).get("ad_image"), (ImageView) findView(R.id.iv_ad_4),
          BZImageLoader.LoadType.HTTP);
    }
  }

  /**
   * Makes the view span the parent width with height 0 and the given dimensionRatio, so the ratio
   * constraint sizes the container. For example, "W,1:3.811" is the single-ad shape.
   */
  private void setAdRatio(View view, String ratio) {
    AutoConstraintLayout.LayoutParams lp = (AutoConstraintLayout.LayoutParams) view.getLayoutParams();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = 0;
    lp.dimensionRatio = ratio;
    view.setLayoutParams(lp);
  }

  @Override
  public void handleResponse(String response, int requestCode, Object... extras) {

  }

  /**
   * On failure, the like list ends the refresh spinner. A failed cart change hands the old count
   * (extras[2]) back to the AmountView (extras[3]) so the row reverts. In every case, msg is
   * parsed as JSON and its "msg" field is toasted.
   */
  @Override
  public void handleFailure(String msg, int requestCode, Object... extras) {
    if (requestCode == 12) {
      refreshLayout.finishRefresh();
    } else if (requestCode == FAST_CART_REQUEST || requestCode == CART_UPDATE_NUM_REQUEST || requestCode == CART_DEL_REQUEST) {
      if (extras[3] != null) {
        ((AmountView) extras[3]).setOldNum((Integer) extras[2]);
      }
    }

    BZToast.show(BZValue.toStr(BZJson.parse(msg).get("msg")));
  }

  /**
   * Request code 1 is shared by the address list, message list and help detail launches here. Any
   * RESULT_OK with code 1 takes the address path, which reads a JSON "data" extra, stores it as
   * the location, shows its district and reloads the page.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent date) {
    super.onActivityResult(requestCode, resultCode, date);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
      case 1:
        // 更改地址

        Map<String, Object> address = BZJson.parse(date.getExtras().getString("data"));
        LocationHelper.saveLocation(address);

        String currentAddress = String.format("%s", address.get("s_district_name"));
        locationText.setText(currentAddress);

        onLazyLoad();
        break;
      }
    }
  }

  /**
   * Only events addressed to this fragment act. Code 1234 re-reads the stored district into the
   * label, and every such event, whatever its code, then reloads the page.
   */
  @Override
  public void onReceivedEventMessageWithMain(BZEventMessage event) {
    if (event.isFor(this)) {
      switch (event.getCode()) {
      case 1234:
        String address = BZValue.toStr(
            BZPreferenceHelper.getMap("user_info", new String[] {
                "s_district_name"
            }).get("s_district_name"));
        locationText.setText(address);
        break;
      }
      onLazyLoad();
    }
  }

  /**
   * Sends the page requests. Top banner and activity ads both go to shop/ad/list with type banner
   * or activity. The others are the hot shop list (page 1, 4 items), the like list (page 1, 10
   * items), the rush list (page 1, 4 items) and, only with a valid token, the unread message
   * count. Replies arrive in handleSuccess by request code.
   */
  @Override
  public void onLazyLoad() {
    sendRequest(ApiUrls.shopAppPath("shop/ad/list"), 0, new BBCRequestParams(new String[] {
        "type"
    }, new String[] {
        "banner"
    }), TOP_AD_REQUEST, new Object[] {});

    sendRequest(ApiUrls.shopAppPath("shop/ad/list"), 0, new BBCRequestParams(new String[] {
        "type"
    }, new String[] {
        "activity"
    }), AD_REQUEST, new Object[] {});

    sendRequest(ApiUrls.shopAppPath("shop/good/list"), 0, new BBCRequestParams(new String[] {
        "page", "pre_page"
    }, new String[] {
        "1", "4"
    }), HOT_SHOP_REQUEST, new Object[] {});

    sendRequest(ApiUrls.shopAppPath("goods/like/list"), 0, new BBCRequestParams(new String[] {
        "page", "pre_page"
    }, new String[] {
        "1", "10"
    }), HOT_GOODS_REQUEST, new Object[] {});

    sendRequest(ApiUrls.shopAppPath("second/activity/list"), 0, new BBCRequestParams(new String[] {
        "page", "pre_page"
    }, new String[] {
        "1", "4"
    }), QIANGGOU_GOODS_REQUEST, new Object[] {});

    if (!isTokenInvalid(getToken())) {
      sendRequest(ApiUrls.shopAppPath("message/unread"), 0, new BBCRequestParams(),
          MSG_UNREAD_REQUEST, new Object[] {});
    }
  }

  /**
   * Keeps the top banner auto-scrolling only while resumed; onPause stops it. The first resume
   * only sets the flag, and each later resume refetches the like list.
   */
  @Override
  public void onResume() {
    super.onResume();
    ((ViewPagerIndicator) findView(R.id.banner_top)).startAutoScroll();

    if (resumed) {
      sendRequest(ApiUrls.shopAppPath("goods/like/list"), 0, new BBCRequestParams(new String[] {
          "page", "pre_page"
      }, new String[] {
          "1", "10"
      }), HOT_GOODS_REQUEST, new Object[] {});
    } else {
      resumed = true;
    }
  }

  /**
   * Follows the same first-call rule as onResume, for pager-hosted visibility. Both hooks share
   * the resumed flag, so whichever runs first uses up the skip.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (resumed) {
        sendRequest(ApiUrls.shopAppPath("goods/like/list"), 0, new BBCRequestParams(new String[] {
            "page", "pre_page"
        }, new String[] {
            "1", "10"
        }), HOT_GOODS_REQUEST, new Object[] {});
      } else {
        resumed = true;
      }
    }
  }

  /**
   * When shown again after being hidden, refetches the like list if the flag is set; an unset flag
   * stays unset here.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    if (!hidden) {
      if (resumed) {
        sendRequest(ApiUrls.shopAppPath("goods/like/list"), 0, new BBCRequestParams(new String[] {
            "page", "pre_page"
        }, new String[] {
            "1", "10"
        }), HOT_GOODS_REQUEST, new Object[] {});
      } else {
        resumed = false;
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    ((ViewPagerIndicator) findView(R.id.banner_top)).stopAutoScroll();
  }

  /**
   * Handles clicks on both banners with the same join_id/join_type mapping as the ad images,
   * reading both fields from the banner map stored as the item's extra.
   */
  @Override
  public void onItemClick4(int i, View view, ViewGroup viewGroup, BannerPagerAdapter.BannerItem bannerItem) {
    int jumpType = BZValue.toInt(((Map) bannerItem.getExtra()).get("join_id"));
    String joinType =
        (String) BZJson.parse(((Map) bannerItem.getExtra()).get("join_type").toString()).get("id");
    switch (jumpType) {
    case 1:
      startActivityWithExtras(ShoppingAct.class, new String[] {
          "what_ultimate_key", "ultimate_jump_class", "s_category_id"
      }, new Object[] {
          "key_ultimate_frag_jump", GoodsListFragment.class, joinType
      }, false);
      break;
    case 2:
      startActivityWithExtras(ShoppingAct.class, new String[] {
          "what_ultimate_key", "ultimate_jump_class", "s_goods_id"
      }, new Object[] {
          "key_ultimate_frag_jump", GoodsDetailFrag.class, joinType
      }, false);
      break;
    case 3:
      startActivityWithExtras(ShoppingAct.class, new String[] {
          "what_ultimate_key", "ultimate_jump_class", "s_shop_id"
      }, new Object[] {
          "key_ultimate_frag_jump", ShopIndexFragment.class, joinType
      }, false);
      break;
    case 4:
      startFragmentForResult(new HelpDetailFragment()
          .withExtras(new String[] {
              "s_title", "s_content"
          }, new Object[] {
              ((Map) bannerItem.getExtra()).get("ad_name"), ((Map) bannerItem.getExtra()).get("link_url")
          }), 1);
      break;
    }
  }

  @Override
  protected boolean isBackEnabled() {
    return false;
  }

  @Override
  protected boolean isRefreshEnabled() {
    return true;
  }

  /**
   * Only cart/updateNum requests show a dialog; adds and deletes run without one.
   */
  @Override
  public boolean shouldShowDialog(int requestCode) {
    return requestCode == CART_UPDATE_NUM_REQUEST;
  }

  /**
   * Binds each like-list goods map: image, name, shop, price, sales and stock text, plus a cart
   * control chosen from the sku data. Tapping a row opens goods detail. Rows needing a spec choice
   * get a quick-add button that opens the specification popup, while single-SKU rows get an
   * AmountView wired to cart add, update or delete.
   */
  public class LikeGoodsAdapter extends BZBaseAdapter2<Map<String, Object>> {
    public LikeGoodsAdapter(Context context) {
      super(context);
    }

    @Override
    protected void convert2(final Map<String, Object> goods, BZViewHolder holder, int i) {
      ImageUtils.loadGoodsImage(goods.get("image"), (ImageView) holder.findView(R.id.iv_img));
      holder.findView(R.id.goodsitem_ll).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          startActivityWithExtras(ShoppingAct.class, new String[] {
              "what_ultimate_key", "ultimate_jump_class", "s_goods_id"
          }, new Object[] {
              "key_ultimate_frag_jump", GoodsDetailFrag.class, goods.get("goods_id")
          }, false);
        }
      });

      holder.setText4(R.id.tv_name, goods.get("goods_name"));
      holder.setText4(R.id.shopname, goods.get("shop_name"));
      TextHelper.setText(getContext2(), (TextView) holder.findView(R.id.tv_price),
          (String) goods.get("real_price"));
      holder.setText4(R.id.tv_sale, String.format("已售%s件", goods.get("sales")));

      // With is_stock_visible == 1, the exact stock shows, capped so that 1500 reads as 999+.
      // Otherwise only in-stock or out-of-stock is shown, based on stock > 0.
      boolean isReal = BZValue.toInt(goods.get("is_stock_visible")) == 1;
      int stock = BZValue.toInt(goods.get("stock"));
      if (isReal) {
        if (stock > 999) {
          holder.setText4(R.id.tv_stock, String.format("库存剩余%s+", "999"));
        } else {
          holder.setText4(R.id.tv_stock, String.format("库存剩余%s", stock));
        }
      } else {
        boolean hasStock = (BZValue.toInt(stock) > 0);
        holder.setText4(R.id.tv_stock, String.format("库存 %s", hasStock ? "有货" : "无货"));
      }

      // The shape of "sku" depends on is_sync_erp. With "1" it is a list of SKUs; otherwise it is
      // a map whose "item" may hold a single-spec "noattr" entry. An empty string hides both
      // the quick-add button and the amount view.
      if (!goods.get("sku").equals("")) {
        if (BZValue.toStr(goods.get("is_sync_erp")).equals("1")) {
          // With ERP-synced SKUs, a list longer than one shows only quick-add. Otherwise the first
          // entry drives the AmountView.
          if (BZValue.toInt(((List) goods.get("sku")).size()) > 1) {
            holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
            holder.setVisibility(R.id.amoutview, View.GONE);
            holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Without a valid token, quick-add only warns. Otherwise it calls showPopup with
                // code 1 and the goods map, which bindPopup loads into the specification popup.
                if (isTokenInvalid(getToken())) {
                  BZToast.showWarning("请先登录");
                } else {
                  showPopup(1, null, goods);
                }
              }
            });
          } else {
            holder.setVisibility(R.id.iv_quick_add, View.GONE);
            holder.setVisibility(R.id.amoutview, View.VISIBLE);

            // skuItem is the map the AmountView's count is read from and the map cart replies
            // update. It is this same instance that goes into each request's extras.
            final Map<String, Object> skuItem = (Map<String, Object>) ((List<Map<String, Object>>) goods.get("sku")).get(0);
            AmountView amountView = holder.findView(R.id.amoutview);
            amountView.setNum(BZValue.toInt(skuItem.get("cart_num")));
            amountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
              @Override
              public void onAmountChange(AmountView amountView, int oldNum, int num) {
                if (isTokenInvalid(getToken())) {
                  BZToast.showWarning("请先登录");
                  // When not logged in, 0 is handed back to the view as its old number and no
                  // request is sent.
                  amountView.setOldNum(0);
                } else {
                  // Each request carries its own item, count, previous count and view, which its
                  // reply and failure read back.
                  // A quantity of zero deletes the cart line instead of updating it. The id goes
                  // out as a JSON array of one, and the return skips the behaviour report below.
                  if (num == 0) {
                    String id = BZValue.toStr(skuItem.get("cart_id"));
                    List<String> ids = new ArrayList<>();
                    ids.add(id);
                    sendRequest(ApiUrls.shopAppPath("cart/del"), 3, new BBCRequestParams(new String[] {
                        "cart_id"
                    }, new String[] {
                        BZJson.toJson(ids)
                    }), CART_DEL_REQUEST, new Object[] {skuItem, num, oldNum, amountView});
                    return;
                  } else {
                    int skuId = BZValue
                        .toInt(((Map<String, Object>) ((List<Map<String, Object>>) goods.get("sku"))
                            .get(0)).get("sku_id"));
                    // A missing, "0" or empty cart_id means the SKU is not yet in the cart, so it
                    // is added; otherwise the existing line's count is updated. For example,
                    // cart_id "0" and a tap on + to 1 sends cart/add with num 1. The reply stores
                    // the real cart_id, so the next tap on + to 2 sends cart/updateNum.
                    if (skuItem.get("cart_id") == null || skuItem.get("cart_id").equals("0")
                        || skuItem.get("cart_id").equals("")) {
                      sendRequest(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[] {
                          "sku_id", "num"
                      }, new String[] {
                          BZValue.toStr(skuId), String.valueOf(num), getToken()
                      }), FAST_CART_REQUEST, new Object[] {skuItem, num, oldNum, amountView});
                    } else {
                      sendRequest(ApiUrls.shopAppPath("cart/updateNum"), 2,
                          new BBCRequestParams(new String[] {
                              "cart_id", "num"
                          }, new String[] {
                              BZValue.toStr(skuItem.get("cart_id")), String.valueOf(num)
                          }), CART_UPDATE_NUM_REQUEST, new Object[] {skuItem, num, oldNum, amountView});
                    }
                  }

                  // Reported after every add or update request from this row, but not after
                  // deletes, which return earlier.
                  BehaviorReporter.reportGoodsInShop(String.valueOf(goods.get("shop_id")),
                      String.valueOf(goods.get("goods_id")));
                }
              }
            });

          }
        } else {
          // In the non-ERP shape, a missing "noattr" entry in sku.item means the goods needs a
          // spec choice, so only quick-add shows. With the entry present, it drives the AmountView
          // the same way the single ERP SKU does above.
          if (((Map<String, Object>) ((Map<String, Object>) goods.get("sku")).get("item"))
              .get("noattr") == null) {
            holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
            holder.setVisibility(R.id.amoutview, View.GONE);
            holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (isTokenInvalid(getToken())) {
                  BZToast.showWarning("请先登录");
                } else {
                  showPopup(1, null, goods);
                }
              }
            });
          } else {

            holder.setVisibility(R.id.iv_quick_add, View.GONE);
            holder.setVisibility(R.id.amoutview, View.VISIBLE);

            final Map<String, Object> skuItem =
                (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) goods.get("sku"))
                    .get("item")).get("noattr");
            AmountView amountView = holder.findView(R.id.amoutview);
            amountView.setNum(BZValue.toInt(skuItem.get("cart_num")));
            amountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
              @Override
              public void onAmountChange(AmountView amountView, int oldNum, int num) {
                if (isTokenInvalid(getToken())) {
                  BZToast.showWarning("请先登录");
                  amountView.setOldNum(0);
                } else {
                  if (num == 0) {
                    String id = BZValue.toStr(skuItem.get("cart_id"));
                    List<String> ids = new ArrayList<>();
                    ids.add(id);
                    sendRequest(ApiUrls.shopAppPath("cart/del"), 3, new BBCRequestParams(new String[] {
                        "cart_id"
                    }, new String[] {
                        BZJson.toJson(ids)
                    }), CART_DEL_REQUEST, new Object[] {skuItem, num, oldNum, amountView});
                    return;
                  } else {
                    if (skuItem.get("cart_id") == null || skuItem.get("cart_id").equals("0")
                        || skuItem.get("cart_id").equals("")) {
                      int skuId = BZValue.toInt(((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) goods
                          .get("sku")).get("item")).get("noattr")).get("sku_id"));
                      sendRequest(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[] {
                          "sku_id", "num"
                      }, new String[] {
                          BZValue.toStr(skuId), String.valueOf(num), getToken()
                      }), FAST_CART_REQUEST, new Object[] {skuItem, num, oldNum, amountView});
                    } else {
                      sendRequest(ApiUrls.shopAppPath("cart/updateNum"), 2,
                          new BBCRequestParams(new String[] {
                              "cart_id", "num"
                          }, new String[] {
                              BZValue.toStr(skuItem.get("cart_id")), String.valueOf(num)
                          }), CART_UPDATE_NUM_REQUEST, new Object[] {skuItem, num, oldNum, amountView});
                    }
                  }

                  BehaviorReporter.reportGoodsInShop(String.valueOf(goods.get("shop_id")),
                      String.valueOf(goods.get("goods_id")));
                }
              }
            });
          }

        }
      } else {
        // With an empty sku value neither cart control shows, so the row only opens the detail
        // page.
        holder.setVisibility(R.id.iv_quick_add, View.GONE);
        holder.setVisibility(R.id.amoutview, View.GONE);
      }
      // Product badges come from the "iconv" map and are applied to the whole row view.
      ProductBadgeHelper.updateProductTags((Map) goods.get("iconv"), holder.getItemView());
    }

    @Override
    protected int getItemLayoutId(int i) {
      return R.layout.lay_indexfrag_item_like;
    }
  }

  @Override
  public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
    onLazyLoad();
  }

  /**
   * Grid adapter for the function entries; bindView reads the map keys set in initFunctionGrid.
   */
  private class FunctionAdapter extends ListDataAdapter<Map<String, Object>> {
    protected FunctionAdapter(Context context, List<Map<String, Object>> dataList) {
      super(context);
      appendItems(dataList);
    }

    @Override
    protected void bindView(Map<String, Object> item, ViewHolderApi holder, int position, int type) {
      // None of the entries built in initFunctionGrid sets "url", so the image shown is the local
      // drawable passed as Glide's error image. Caching is off both in memory and on disk.
      Glide.with(IndexFrag.this).load(item.get("url")).error((int) item.get("image"))
          .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
          .into((ImageView) holder.findView(R.id.iv_img));
      holder.setText4(android.R.id.text1, item.get("text"));
    }

    @Override
    protected int getLayoutId(int viewType) {
      return R.layout.item_index_function;
    }
  }

  /**
   * Builds a fresh GoodsSpecificationPopup for quick-add. bindPopup then fills it with the goods
   * map passed as extraObject and shows it at the bottom of the root view.
   */
  @Override
  protected PopupWindow createPopup(int requestCode, Bundle extras, Object extraObject) {
    return new GoodsSpecificationPopup(getContext(), null);
  }

  @Override
  protected void bindPopup(int requestCode, PopupWindow popup, Bundle extras, Object extraObject) {
    GoodsSpecificationPopup specificationPopup = (GoodsSpecificationPopup) popup;
    specificationPopup.loadGoods((Map) extraObject);
    specificationPopup.showAtBottom(getRootView());
  }

  /**
   * Runs only once CALL_PHONE is granted; the two handlers after it toast when the permission is
   * denied or blocked for good.
   */
  @NeedsPermission(Manifest.permission.CALL_PHONE)
  void callPhone(String phone) {
    BZService.dialPhone(getContext(), phone);
  }

  @OnPermissionDenied(Manifest.permission.CALL_PHONE)
  void onCallPhoneDenied() {
    showToast(getString(R.string.BZText_format_permission_denied, "打电话"));
  }

  @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
  void onCallPhoneForbidden() {
    showToast(getString(R.string.BZText_format_permission_forbidden, "打电话"));
  }

  /**
   * After ACCESS_FINE_LOCATION is granted, posts code 304 to MainActivity and starts a location
   * fix, whose result comes back to onLocation.
   */
  @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
  void requestLocation() {
    EventBus.getDefault().post(BZEventMessage.create(MainActivity.class.getSimpleName(), 304));
    startLocation();
  }

  @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
  void onLocationDenied() {
    showToast(getString(R.string.BZText_format_permission_denied, "定位"));
  }

  @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
  void onLocationForbidden() {
    showToast(getString(R.string.BZText_format_permission_forbidden, "定位"));
  }

  /**
   * The phone and location requests started through ShoppingPermissionHelper get their grant
   * results passed back to it here.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ShoppingPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
  }

  /**
   * Registers this fragment as a listener on the application component before starting, so
   * onLocation receives the fix; both onLocation and onDestroy unregister it.
   */
  public void startLocation() {
    ((Application) BZApplication.getInstance()).getComponent().addListener(this).startLocation();
  }

  @Override
  public void onDestroy() {
    ((Application) BZApplication.getInstance()).getComponent().removeListener(this);
    super.onDestroy();
  }

  /**
   * Handles a single fix. It stores the fix and shows the district, or a prompt to enable location
   * when the district is empty. It then unregisters, so later fixes are ignored, and reloads the
   * page.
   */
  @Override
  public void onLocation(AMapLocation location) {
    LocationHelper.saveLocation(location);
    if (BZUtils.isEmpty(location.getDistrict())) {
      locationText.setText("请打开定位权限");
    } else {
      locationText.setText(String.format("%s", location.getDistrict()));
    }

    ((Application) BZApplication.getInstance()).getComponent().removeListener(this);
    onLazyLoad();
  }

  /**
   * Set when initSearchAndLocation finds a stored district; onViewCreated requests the location
   * only while it is false.
   */
  private boolean hasLocation;

  /**
   * Countdown tick: shows 9 minus the current second modulo 10, so the text cycles from 9 down to
   * 0 every ten seconds. For example, at 1234567 whole seconds, 1234567 % 10 = 7 and the label
   * shows 2. It then reposts itself one second later.
   */
  @Override
  public void run() {
    TextView timeDesc = findView(R.id.time_desc);
    int second = 10 - 1;

    second -= BZValue.toInt(System.currentTimeMillis() / 1000 % 10);
    timeDesc.setText(second + "");

    postDelayed(this, 1000);
  }

  /**
   * Sets the view's share of its parent's width, for example 0.37 for the first ad image when
   * three or four ads show.
   */
  private void setMatchWidthPercent(View view, float percent) {
    AutoConstraintLayout.LayoutParams lp = (AutoConstraintLayout.LayoutParams) view.getLayoutParams();
    lp.matchConstraintPercentWidth = percent;
    view.setLayoutParams(lp);
  }

  /**
   * Request codes matching the case labels in handleSuccess. The page cases there use the literal
   * numbers 10 to 15, so any change here has to be mirrored there.
   */
  private final int TOP_AD_REQUEST = 10;
  private final int AD_REQUEST = 14;
  private final int HOT_SHOP_REQUEST = 11;
  private final int HOT_GOODS_REQUEST = 12;
  private final int QIANGGOU_GOODS_REQUEST = 13;
  /**
   * Cart change codes used by LikeGoodsAdapter; for these three, handleFailure reverts the row's
   * AmountView.
   */
  private final int CART_DEL_REQUEST = 42;
  private final int FAST_CART_REQUEST = 41;
  private final int CART_UPDATE_NUM_REQUEST = 4;
  private final int MSG_UNREAD_REQUEST = 15;
}
