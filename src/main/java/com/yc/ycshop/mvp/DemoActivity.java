/*
 * Test screen with four buttons for trying out the networking and login helpers. bt2 runs four
 * delayed observables in sequence, and bt loads categories through a ResourceLoader whose cache is
 * the local category table. bt4 uses a CachedLoader for the same call, and bt3 starts fingerprint
 * login. As a LoadingView, it shows a dialog immediately and dismisses it four seconds after
 * hideLoading, using a Handler that onDestroy clears.
 */
package com.yc.ycshop.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.LoadingDialog;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.yc.ycshop.mvp.bean.Category;
import com.yc.ycshop.mvp.bean.CategoryDao;
import com.yc.ycshop.mvp.model.db.DaoSessionHolder;
import com.yc.ycshop.server.ApiFactory;
import com.yc.ycshop.server.BaseResponse;
import com.yc.ycshop.server.CachedLoader;
import com.yc.ycshop.server.LoadingView;
import com.yc.ycshop.server.ResourceLoader;
import com.yc.ycshop.server.ResultObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class DemoActivity extends com.trello.rxlifecycle2.components.RxAppCompatActivity implements LoadingView {
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        dialog = new LoadingDialog(this);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext("");
            }
        });
        findViewById(R.id.bt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // concat subscribes to each source only after the previous one completes, giving
                // A, B, A, B. The sleeps add up to 500 + 1000 + 500 + 1000 = 3000 ms on the io
                // thread.
                Observable.concat(
                        createA(null),
                        createB(null),
                        createA(null),
                        createB(null)
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<String>() {
                            @Override
                            public void onSuccess(String s) {
                            }
                        });
            }
        });
        findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("当前线程：" + Thread.currentThread().getName());
                new ResourceLoader<List<Category>>(){
                    @Override
                    protected List<Category> loadFromCache() {
                        return queryCategories();
                    }

                    @Override
                    protected Observable<BaseResponse<List<Category>>> createSourceObservable() {
                        return ApiFactory.getApi().getCategoryList();
                    }
                    protected List<Category> queryCategories()
                    {
                        // Reads every Category row and logs the current thread name and row count.
                        List<Category> categoryList=DaoSessionHolder.getDaoSession().getCategoryDao().loadAll();
                        Logger.debug("访问数据库当前线程：" + Thread.currentThread().getName()+ "  数量："+categoryList.size());
                        return categoryList;
                    }

                    @Override
                    protected void saveToCache(List<Category> categories) {
                        super.saveToCache(categories);
                        try{
                            // A two-second pause before the table is replaced.
                            Thread.sleep(2000);
                        }catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        CategoryDao categoryDao = DaoSessionHolder.getDaoSession().getCategoryDao();
                        // 先清空，再添加将获取到的新数据。
                        categoryDao.deleteAll();;
                        // Rows are deleted before inserting, so the table ends up holding only the
                        // latest list rather than old and new rows together.
                        categoryDao.insertInTx(categories);
                    }
                }.subscribe2(DemoActivity.this, new ResultObserver<List<Category>>() {
                    @Override
                    public void onSuccess(List<Category> categoryList) {
                        Logger.debug("请求成功，当前线程：" + Thread.currentThread().getName());
                        BZToast.showShort("数量是：" + categoryList.size());
                    }
                });
            }
        });

        findViewById(R.id.bt3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开启指纹登录
                startFingerprint();
            }
        });
        findViewById(R.id.bt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategoriesFromCache();
            }
        });
    }
    private void loadCategoriesFromCache()
    {
        new CachedLoader<List<Category>>(){

            @Override
            protected Observable<BaseResponse<List<Category>>> createSourceObservable() {
                return ApiFactory.getApi().getCategoryList();
            }
        }.subscribe2(this, new ResultObserver<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categoryList) {
                Logger.debug("请求成功，当前线程：" + Thread.currentThread().getName());
                BZToast.showShort("数量是：" + categoryList.size());
            }
        });
    }
    /**
     * 开始指纹登录
     */
    public void startFingerprint() {
        new FingerprintLoginHelper(this,
                new FingerprintLoginHelper.FingerprintListener() {
                    @Override
                    public void onSuccess() {
                        BZToast.showShort("成功。。。。");
                    }

                    @Override
                    public void onFailure() {
                        BZToast.showShort("失败。。。。");
                    }
                }).startLogin();
    }

    @Override
    public void showLoading() {
        // Cancels a pending delayed dismiss, so a new load within four seconds keeps the same
        // dialog open.
        handler.removeCallbacksAndMessages(null);
        dialog.show();
    }
    /**
     * Every message dismisses the dialog, whatever its content.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }
    };
    @Override
    public void hideLoading() {
        // The dismiss is delayed by 4000 ms rather than done immediately.
        handler.sendMessageDelayed(Message.obtain(),4000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending dismiss so it never runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private Observable<String> createA(Object  object)
    {
        return Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return produceA();
            }
            public String produceA() throws Exception
            {
                try{
                    // A 500 ms delay before emitting "A".
                    Thread.sleep(500);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                return "A";
            }
        });
    }
    private Observable<String> createB(Object  object)
    {
        return Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return produceB();
            }
            public String produceB() throws Exception
            {
                try{
                    Thread.sleep(1000);
                    // The division by zero throws an ArithmeticException, which the catch below
                    // prints, so "B" is still returned and the stream continues.
                    int result=1/0;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                return "B";
            }
        });
    }

}
