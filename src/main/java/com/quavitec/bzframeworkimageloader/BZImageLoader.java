/*
 * Loads images into ImageViews through Glide from a web address, a resource id or a local file. A
 * process-wide singleton holds the default placeholder and error drawables set by init. Every
 * load, loadImage, display and displayImage overload ends in the private request method. It merges
 * per-call resource ids, an Options or Transformation argument and the singleton defaults into one
 * RequestOptions, then hands Glide the model built by toModel. loadRequest builds a LoadRequest
 * instead, which fetches a Bitmap away from any view and is waited on with get().
 */
package com.quavitec.bzframeworkimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 图片加载(Glide)：网络地址、资源id或本地文件显示到ImageView
 */
public final class BZImageLoader {

    /**
     * 图片来源
     */
    public enum LoadType {
        /**
         * URL
         */
        HTTP,
        /**
         * 资源
         */
        DRAWABLE,
        /**
         * 外部存储器
         */
        STORAGE;

        /**
         * 按序号取加载方式，如 STORAGE.ordinal()
         */
        public static LoadType valueOf(int ordinal) {
            // Indexes values() directly, so 0 gives HTTP and 2 gives STORAGE; any other number
            // throws ArrayIndexOutOfBoundsException.
            return values()[ordinal];
        }
    }

    /**
     * 默认占位图和错误图
     */
    public static class Options {
        private Drawable placeholder;
        private Drawable errorImage;

        public Options() {
        }

        /**
         * 与 init 设置的默认配置相同
         */
        public Options(Context context) {
            // Copies the singleton's defaults as they are at this moment, so a later init does not
            // change this object. If init has not run, both drawables stay null. The context
            // argument is not used.
            Options defaults = getInstance().options;
            if (defaults != null) {
                placeholder = defaults.placeholder;
                errorImage = defaults.errorImage;
            }
        }

        /**
         * Setters return this so calls can be chained.
         */
        public Options setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Options setErrorImage(Drawable errorImage) {
            this.errorImage = errorImage;
            return this;
        }

        public Drawable getPlaceholder() {
            return placeholder;
        }

        public Drawable getErrorImage() {
            return errorImage;
        }
    }

    /**
     * 加载结果
     */
    public interface LoadListener {
        void onSuccess();

        void onFailed(Drawable errorDrawable);
    }

    /**
     * 带开始回调的加载结果
     */
    public static abstract class BZSimpleImageLoadingListener implements LoadListener {
        public void onImageLoadStart() {
        }

        public void onImageLoadFinish() {
        }

        public void onImageLoadFailed(Drawable failedDrawable) {
        }

        /**
         * onSuccess and onFailed are final and only forward to onImageLoadFinish and
         * onImageLoadFailed, so subclasses override those hooks instead; request calls
         * onImageLoadStart itself.
         */
        @Override
        public final void onSuccess() {
            onImageLoadFinish();
        }

        @Override
        public final void onFailed(Drawable errorDrawable) {
            onImageLoadFailed(errorDrawable);
        }
    }

    /**
     * 同步取图请求：loadRequest(...).asBitmap().centerCrop().into(w, h).get()
     */
    public static class LoadRequest {
        private final Context context;
        private final Object model;
        private boolean centerCrop;

        LoadRequest(Context context, Object model) {
            this.context = context;
            this.model = model;
        }

        /**
         * Returns this unchanged; into always builds a Bitmap request.
         */
        public LoadRequest asBitmap() {
            return this;
        }

        public LoadRequest centerCrop() {
            centerCrop = true;
            return this;
        }

        /**
         * 在后台加载指定尺寸的Bitmap，get()等待结果
         */
        public FutureTarget<Bitmap> into(int width, int height) {
            // The model already went through toModel in loadRequest. submit starts the load off
            // the caller's thread, and get() on the returned target blocks until the bitmap is
            // ready.
            com.bumptech.glide.RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(model);
            if (centerCrop) {
                builder = builder.apply(RequestOptions.centerCropTransform());
            }
            return builder.submit(width, height);
        }
    }

    private static final BZImageLoader instance = new BZImageLoader();

    /**
     * Null until init is called; request then sets no placeholder or error drawable unless the
     * call passes its own Options or resource ids.
     */
    private Options options;

    private BZImageLoader() {
    }

    public static BZImageLoader getInstance() {
        return instance;
    }

    /**
     * 设置默认占位图和错误图
     */
    public void init(Options options) {
        this.options = options;
    }

    public LoadRequest loadRequest(Object address, Context context, LoadType type) {
        return new LoadRequest(context, toModel(address, type));
    }

    // ---- load ----------------------------------------------------------------------------------

    public void load(Object source, ImageView imageView) {
        // HTTP means the source is passed to Glide as its trimmed text.
        load(source, imageView, LoadType.HTTP);
    }

    public void load(Object source, ImageView imageView, LoadType type) {
        request(source, imageView, type, null, 0, 0, false, null);
    }

    /**
     * @param option Options、图片变换(如GlideCircleTransform)或占位图资源id
     */
    public void load(Object source, ImageView imageView, LoadType type, Object option) {
        // An Integer is used as both the placeholder and the error resource id; for example,
        // load(url, view, HTTP, id) shows id while loading and on failure. Any other object goes
        // to request, which acts only on an Options or a Transformation.
        if (option instanceof Integer) {
            request(source, imageView, type, null, (Integer) option, (Integer) option, false, null);
        } else {
            request(source, imageView, type, option, 0, 0, false, null);
        }
    }

    /**
     * @param original 为true时按原图尺寸加载
     */
    public void load(Object source, ImageView imageView, LoadType type, boolean original, LoadListener listener) {
        // With original set, request asks Glide for the source's own pixel size instead of fitting
        // the view.
        request(source, imageView, type, null, 0, 0, original, listener);
    }

    /**
     * @param option      Options、图片变换或null
     * @param placeholder 占位图资源id
     * @param error       加载失败图资源id
     */
    public void load(Object source, ImageView imageView, LoadType type, Object option, int placeholder, int error) {
        // A placeholder or error of 0 means unset, and request then falls back to the Options
        // drawables.
        request(source, imageView, type, option, placeholder, error, false, null);
    }

    // ---- same as load --------------------------------------------------------------------------

    public void loadImage(Object source, ImageView imageView) {
        load(source, imageView);
    }

    public void loadImage(Object source, ImageView imageView, LoadType type) {
        load(source, imageView, type);
    }

    public void loadImage(Object source, ImageView imageView, LoadType type, Object option) {
        load(source, imageView, type, option);
    }

    public void loadImage(Object source, ImageView imageView, LoadType type, boolean original, LoadListener listener) {
        load(source, imageView, type, original, listener);
    }

    public void loadImage(Object source, ImageView imageView, LoadType type, Object option, int placeholder, int error) {
        load(source, imageView, type, option, placeholder, error);
    }

    public void display(Object source, ImageView imageView) {
        load(source, imageView);
    }

    public void display(Object source, ImageView imageView, LoadType type) {
        load(source, imageView, type);
    }

    public void display(Object source, ImageView imageView, LoadType type, Object option) {
        load(source, imageView, type, option);
    }

    public void display(Object source, ImageView imageView, LoadType type, Object option, int placeholder, int error) {
        load(source, imageView, type, option, placeholder, error);
    }

    public void displayImage(Object source, ImageView imageView) {
        load(source, imageView);
    }

    public void displayImage(Object source, ImageView imageView, LoadType type) {
        load(source, imageView, type);
    }

    public void displayImage(Object source, ImageView imageView, LoadType type, Object option) {
        load(source, imageView, type, option);
    }

    // ---- Glide ---------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void request(Object source, ImageView imageView, LoadType type, Object option,
                         int placeholder, int error, boolean original, final LoadListener listener) {
        // With no view the call returns at once, and no listener method is called.
        if (imageView == null) return;
        RequestOptions requestOptions = new RequestOptions();
        // A per-call Options replaces the singleton defaults as a whole, not field by field. For
        // example, an Options with only a placeholder gets no error drawable, even if init set
        // one.
        Options loadOptions = option instanceof Options ? (Options) option : options;
        // Read before the request is built so the listener's onFailed receives it. It comes only
        // from Options, even when an error resource id is passed.
        final Drawable errorDrawable = loadOptions == null ? null : loadOptions.getErrorImage();
        // A non-zero resource id takes precedence over the Options drawable; the same rule holds
        // for error below.
        if (placeholder != 0) {
            requestOptions = requestOptions.placeholder(placeholder);
        } else if (loadOptions != null && loadOptions.getPlaceholder() != null) {
            requestOptions = requestOptions.placeholder(loadOptions.getPlaceholder());
        }
        if (error != 0) {
            requestOptions = requestOptions.error(error);
        } else if (errorDrawable != null) {
            requestOptions = requestOptions.error(errorDrawable);
        }
        // A Transformation option such as GlideCircleTransform runs on the decoded bitmap. Since
        // the option is then not an Options, the singleton defaults supply the placeholder and
        // error.
        if (option instanceof Transformation) {
            requestOptions = requestOptions.transform((Transformation<Bitmap>) option);
        }
        if (original) {
            requestOptions = requestOptions.override(Target.SIZE_ORIGINAL);
        }
        com.bumptech.glide.RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(toModel(source, type))
                .apply(requestOptions);
        // onImageLoadStart runs synchronously on the calling thread, before Glide starts the load.
        if (listener != null) {
            if (listener instanceof BZSimpleImageLoadingListener) {
                ((BZSimpleImageLoadingListener) listener).onImageLoadStart();
            }
            // Both callbacks return false so Glide still does its default work: it puts the error
            // drawable or the loaded image into the view.
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onFailed(errorDrawable);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onSuccess();
                    return false;
                }
            });
        }
        builder.into(imageView);
    }

    /**
     * 来源转为Glide的加载对象：HTTP为地址文本，DRAWABLE为资源id，STORAGE为文件；空来源为null(显示错误图)
     */
    private static Object toModel(Object source, LoadType type) {
        // Null, Uri and File pass through whatever the type. Anything else becomes trimmed text,
        // and blank text or the literal "null" gives a null model. For DRAWABLE, " 12 " becomes
        // 12, while non-numeric text becomes null. For STORAGE, the text becomes a File; for HTTP
        // or a null type, the text itself is the model.
        if (source == null || source instanceof Uri || source instanceof File) return source;
        String text = String.valueOf(source).trim();
        if (text.isEmpty() || "null".equals(text)) return null;
        if (type == LoadType.DRAWABLE) {
            if (source instanceof Integer) return source;
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (type == LoadType.STORAGE) {
            return new File(text);
        }
        return text;
    }
}
