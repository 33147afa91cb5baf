/*
 * Holds one lazily built Retrofit instance whose OkHttp client stamps every request with an auth
 * token header, a JSON area header and fixed query parameters, and hands out service proxies
 * through create. The static transformers finish the pipeline. transform unwraps a BaseResponse
 * into its data or a ResponseThrowable, and schedulerTransformer moves the work to the io
 * scheduler and delivery to the Android main thread. The interceptors read stored preferences on
 * every request, so a changed token or location applies to the next call without rebuilding the
 * client.
 */
package com.yc.ycshop.server;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.quavitec.bzframeworkfoundation.BZDevice;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.common.ApiUrls;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {
    private Retrofit retrofit;
    /**
     * The base URL comes from ApiUrls with an empty path. Retrofit rejects a base URL that does
     * not end in a slash, so this result must end with one.
     */
    private static String getBaseUrl(){
        return ApiUrls.shopAppPath("");
    }


    public final static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised the first time getInstance is called, so the client is built
     * once and lazily, with JVM class initialisation guarding concurrent first calls.
     */
    private static class InstanceHolder {
        public static ApiClient instance = new ApiClient();
    }

    private ApiClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // 不记录请求头和请求体，避免用户token写入日志
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // OkHttp application interceptors run in the order they are added: headers, then query
        // parameters, then logging. The log line therefore shows the final URL, including
        // client_id and device_open_id.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(createHeaderInterceptor())
                .addInterceptor(createParamsInterceptor())
                .addInterceptor(httpLoggingInterceptor);
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS);

        OkHttpClient okHttpClient = RetrofitUrlManager.getInstance().with(builder).build();


        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * Every proxy returned here shares this Retrofit and its single OkHttpClient, with its
     * interceptors and timeouts.
     */
    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    private static Interceptor createParamsInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // client_id is fixed at 1 and device_open_id is read per request.
                // addQueryParameter appends, so a service method that already sends either name
                // ends up with both values.
                HttpUrl url = request.url().newBuilder()
                        .addQueryParameter("client_id", "1")
                        .addQueryParameter("device_open_id", BZDevice.getDeviceOpenId())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        };
    }

    private static Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Reads the saved location fields from the user_info preference group on every
                // request. In the AreaToken JSON the keys appear without the s_ prefix.
                Map<String,Object>   areaInfo = BZPreferenceHelper.get("user_info",new String[]{"s_latitude","s_longitude","s_province_id","s_city_id","s_district_id","s_province_name","s_city_name","s_district_name"});

                Map<String,Object> searchParam = new HashMap<>();
                searchParam.put("latitude",areaInfo.get("s_latitude"));
                searchParam.put("longitude",areaInfo.get("s_longitude"));
                searchParam.put("province_id",areaInfo.get("s_province_id"));
                searchParam.put("city_id",areaInfo.get("s_city_id"));
                searchParam.put("district_id",areaInfo.get("s_district_id"));
                searchParam.put("sys_mark","newbbc");
                // The area is the three names joined together; for example province A, city B and
                // district C give "ABC", which is then URL-encoded as UTF-8. A null name
                // contributes the text "null".
                String area = areaInfo.get("s_province_name")+""+areaInfo.get("s_city_name");
                area = area + areaInfo.get("s_district_name");
                // v is put only after encoding succeeds, so a failed encode leaves both area and v
                // out of the header.
                try {
                    searchParam.put("area", URLEncoder.encode(area,"UTF-8"));
                    searchParam.put("v",1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A missing or empty stored token is sent as "0", so Authorization is present on
                // every request.
                String token = BZUtils.isEmpty(new Object[]{BZPreferenceHelper.get("app_info",new String[]{"s_user_token"}).get("s_user_token")}) ? "0" : BZValue.stringValue(BZPreferenceHelper.get("app_info",new String[]{"s_user_token"}).get("s_user_token"));
                Request request = chain.request();
                // header replaces any Authorization or AreaToken value the service method already
                // set, while the method and body carry over unchanged.
                return chain.proceed(request.newBuilder()
                        .header("Authorization", token)
                        .header("AreaToken", BZJson.decodeJson(searchParam))
                        .method(request.method(), request.body())
                        .build());
            }
        };
    }

    /**
     * 是否为约定的出错response code
     *
     * @param response 响应参数
     */
    private static boolean isErrorCode(BaseResponse response) {
        // Linear scan over ServerCodes.errorCodes; for example code 403 matches and code 500 does
        // not.
        for (int code : ServerCodes.errorCodes) {
            if (response.getCode() == code) {
                return true;
            }
        }
        return false;
    }



    private static boolean isSuccessCode(BaseResponse response) {
        return response.getCode() == 200;
    }


    /**
     * This is the map step of ResponseTransformer. Code 200 yields data. A code listed in
     * ServerCodes becomes SERVER_ERROR (1008) with no message, and any other code becomes OTHER
     * (1000) with the server's message. For example, 406 gives SERVER_ERROR, and 500 with message
     * "x" gives OTHER with "x". A 200 reply with null data makes RxJava's map throw
     * NullPointerException.
     */
    public static class ResultExtractor<T> implements Function<BaseResponse<T>, T> {
        @Override
        public T apply(BaseResponse<T> response) throws Exception {
            return extract(response);
        }

        public T extract(BaseResponse<T> response) throws Exception {
            if (!isSuccessCode(response)) {
                if (isErrorCode(response)) {
                    throw new ExceptionHandle.ResponseThrowable(ExceptionHandle.ERROR.SERVER_ERROR);
                } else {
                    throw new ExceptionHandle.ResponseThrowable(ExceptionHandle.ERROR.OTHER, response.getMessage());
                }
            } else {
                return response.getData();
            }
        }
    }

    /**
     * Used in onErrorResumeNext, so every upstream error is re-emitted through
     * toResponseThrowable, including the ResponseThrowable thrown by ResultExtractor. Being a
     * checked Exception, that ResponseThrowable lands in the OTHER branch there, wrapped as the
     * cause.
     */
    public static class ErrorMapper<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {
            return mapError(throwable);
        }

        public Observable<T> mapError(Throwable throwable) throws Exception {
            return Observable.error(ExceptionHandle.toResponseThrowable(throwable));
        }
    }

    private static class ResponseTransformer<T> implements ObservableTransformer<BaseResponse<T>, T> {
        @Override
        public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
            return upstream.map(new ApiClient.ResultExtractor<T>())
                    .onErrorResumeNext(new ApiClient.ErrorMapper<T>());
        }
    }
    /**
     * One raw-typed instance serves every transform call. It has no fields, so sharing it carries
     * no state between streams.
     */
    public static ResponseTransformer responseTransformer = new ApiClient.ResponseTransformer();

    /**
     * Only converts results and maps errors; threading is left to the caller, for example by also
     * composing schedulerTransformer.
     */
    public static <T> Observable<T> transform(Observable<BaseResponse<T>> upstream) {
        //转换成T并处理异常
        return upstream.compose(responseTransformer);
    }


    /**
     * Subscription and disposal run on the io scheduler, and results are delivered on the Android
     * main thread.
     */
    public static ObservableTransformer schedulerTransformer =  new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

}
