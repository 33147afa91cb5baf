/*
 * Chains three sources into one Observable: memory, then database cache, then network. concat
 * starts each source only after the previous one completes. Subclasses supply the network request
 * and may override the memory and cache hooks, and each network result is also written to the
 * cache in the background. A LoadingView passed to load is shown on subscribe and hidden on each
 * result, error or completion. The latest source observable and subscription are held in fields,
 * and each load replaces them.
 */
package com.yc.ycshop.server;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.quavitec.bzframeworkpublic.log.Logger;

/**
 * 资源加载器，加载结果需要从内存、数据库、网络获取
 */

public abstract class ResourceLoader<Result> {
    /**
     * Set in doOnSubscribe; the memory and cache stages dispose it to stop the chain early.
     */
    private Disposable disposable = null;
    private Observable<BaseResponse<Result>> sourceObservable;
    private LoadingView loadingView = null;

    /**
     * 加载动作
     *
     * @param view 实现LoadingView时用于展示加载框
     * @return 组合结果
     */
    public Observable<Result> load(Object view) {
        sourceObservable = createSourceObservable();
        Observable<Result> memory = Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> emitter) throws Exception {
                Result memoryResult = loadFromMemory();
                if (memoryResult != null) {
                    emitter.onNext(memoryResult);
                    // Disposing the whole chain stops concat before the later stages are
                    // subscribed. By default shouldContinueNetwork returns true, so all stages
                    // run.
                    if (!shouldContinueNetwork() && disposable != null) {
                        disposable.dispose();
                    }
                }
                // With no memory result this stage completes empty, and concat moves on to the
                // cache stage.
                emitter.onComplete();
            }
        });
        Observable<Result> cache = Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> emitter) throws Exception {
                Result cacheResult = loadFromCache();
                if (cacheResult != null) {
                    emitter.onNext(cacheResult);
                    if (!shouldContinueCache() && disposable != null) {
                        disposable.dispose();
                    }
                }
                emitter.onComplete();
            }
        });

        // Network results are unwrapped by ApiClient.transform, so server and transport failures
        // arrive here as ResponseThrowable.
        Observable<Result> network = ApiClient.transform(sourceObservable).doOnNext(new Consumer<Result>() {
            @Override
            public void accept(final Result result) throws Exception {
                Logger.debug("保存到数据库。。。。。。。");
                // The cache write is scheduled separately on io and not awaited, so the result
                // continues downstream while saving happens.
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        saveToCache(result);
                    }
                });
            }
        });
        if(view instanceof LoadingView){
            loadingView = (LoadingView)view;
        }
        // All three stages run on the io scheduler, and values reach the caller on the main
        // thread.
        return Observable.concat(memory,cache,network)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        ResourceLoader.this.disposable = disposable;
                        showLoading();
                    }
                })
                .doOnNext(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        hideLoading();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                });
    }

    /**
     * Returns null until load has been called; CachedLoader reads its request URL from this.
     */
    protected Observable getSourceObservable() {
        return sourceObservable;
    }

    /**
     * 从数据库加载
     */
    protected Result loadFromCache() {
        return null;
    }

    /**
     * 保存到数据库
     */
    protected void saveToCache(Result result) {
        Logger.debug("保存到数据库当前线程：" + Thread.currentThread().getName());
        Logger.debug("保存数据");
    }

    /**
     * 从内存加载
     */
    protected Result loadFromMemory() {
        return null;
    }

    /**
     * 子类实现，创建查询源Observable
     */
    protected abstract Observable<BaseResponse<Result>> createSourceObservable();

    /**
     * Subscribes the observer directly; the subscription is kept only in the disposable field, not
     * returned.
     */
    public void subscribe2(Object view, Observer observer) {
        Observable<Result> result = load(view);
        result.subscribe(observer);
    }


    /**
     * 从内存加载到结果后是否继续后续加载
     *
     * @return 是否继续
     */
    protected boolean shouldContinueNetwork() {
        return true;
    }

    /**
     * 从数据库加载到结果后是否继续网络访问
     *
     * @return 是否继续
     */
    protected boolean shouldContinueCache() {
        return true;
    }

    private void showLoading() {
        Logger.debug("弹出加载框");
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    private void hideLoading() {
        Logger.debug("隐藏加载框");
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }
}
