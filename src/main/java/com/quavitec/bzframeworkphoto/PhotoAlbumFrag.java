/*
 * Shows images as a three-column grid where the user picks one image (single mode) or several up
 * to a limit (multi mode), then returns the paths under "pickImage". With no directory name in the
 * arguments, it asks for storage read permission and queries the media store for JPEG and PNG
 * images changed in the last month, newest first; otherwise it builds full paths from the
 * directory data passed in. In multi mode, a bottom bar offers preview, which opens
 * DisplayImageActivity in review mode, and finish; the review result either ends the pick or
 * replaces the current selection. Back and the cancel item replace this screen with
 * PhotoAlbumListFrag.
 */
package com.quavitec.bzframeworkphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZColor;
import com.quavitec.bzframeworkfoundation.Compatible;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoaderUtil;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZRecyclerFrag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PhotoAlbumFrag extends BZRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>> implements View.OnClickListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>> {
    private int selectedIndex = -1;
    /**
     * Only the first pop back to the album list hands over the loaded images and the limit; later
     * pops create the list screen without arguments.
     */
    private boolean firstPop = true;
    /**
     * Paths chosen so far, in tap order; it drives the check marks in onBindViewHolder and is the
     * payload of every result.
     */
    private ArrayList<String> selectedPaths;
    private boolean singleMode;
    private TextView previewButton;
    private TextView finishButton;
    /**
     * Upper bound on selectedPaths in multi mode, 9 unless the arguments say otherwise.
     */
    private int maxSelect;

    @Override
    public void initFlexibleBar() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem cancel = menu.add(Menu.NONE, R.id.menu_action_cancel, Menu.NONE, android.R.string.cancel);
        cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except the home button, including the cancel item added above, goes back to
        // the album list.
        if (item.getItemId() != android.R.id.home) {
            this.popViewFragmentAnimated(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_photo_album_item;
    }

    @Override
    public View setCustomContentView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View recylerView = LayoutInflater.from(getContext()).inflate(R.layout.lay_simple_ultimate_refresh_recycle_view, linearLayout, false);
        // Zero height with weight 1 lets the list take all the height the bottom bar leaves.
        recylerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        linearLayout.addView(recylerView);

        //底部菜单
        singleMode = (boolean) getArgument("b_isSingle").get("b_isSingle");
        if (!singleMode) {
            View separator = new View(getContext());
            separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ScreenInfo.dip2Px(1)));
            separator.setBackgroundResource(R.color.c_c9c9c9);
            linearLayout.addView(separator);

            previewButton = new TextView(getContext());

            finishButton = new TextView(getContext());

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setBackgroundColor(Color.WHITE);
            relativeLayout.setPadding((int) ScreenInfo.dip2Px(14), (int) ScreenInfo.dip2Px(13), (int) ScreenInfo.dip2Px(14), (int) ScreenInfo.dip2Px(13));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            previewButton.setText(R.string.text_preview);
            UltimateViewHelper.setTextColorWithStates(previewButton, 0xFF000000, BZColor.stateColor(0xFF000000, 1), 1, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            previewButton.setLayoutParams(layoutParams);
            previewButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Compatible.compatTextSize(45));
            // Both buttons start disabled; changeViewControl enables them once anything is picked.
            setEnable(previewButton, false);

            finishButton.setText(R.string.text_finish);

            TypedArray ta = getActivity().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            int primaryColor = ta.getColor(0, getResources().getColor(R.color.color_theme));
            // The bar background is white, so a white primary color would make the finish text
            // invisible; the theme color is used instead.
            if (primaryColor == Color.WHITE) primaryColor = getColor(R.color.color_theme);
            ta.recycle();

            UltimateViewHelper.setTextColorWithStates(finishButton, primaryColor, BZColor.stateColor(primaryColor, 1), 1, 1);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            finishButton.setLayoutParams(layoutParams);
            finishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Compatible.compatTextSize(45));
            setEnable(finishButton, false);

            relativeLayout.addView(previewButton);

            relativeLayout.addView(finishButton);
            linearLayout.addView(relativeLayout);

            setOnClick(this, previewButton, finishButton);
        }
        return linearLayout;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        // With no arguments, or no "i_max_select" key, the limit is 9.
        maxSelect = getArguments() == null ? 9 : getArguments().getInt("i_max_select", 9);
        setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        removeCurrentItemDecoration();

        setOnItemClickListener(this);

        selectedPaths = new ArrayList<>();

        if (!singleMode) {
            RecyclerView.ItemAnimator itemAnimator = getRecyclerView().getItemAnimator();
            // Turning off change animations stops a cell from cross-fading each time
            // notifyItemChanged redraws it after a selection toggle.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }

        // Must come after selectedPaths is created, because inserting data binds rows that read
        // it.
        popChildBackStackIfNested();
    }

    // Loads recent photos (after the permission check) or the images of the given directory
    private void popChildBackStackIfNested() {
        Object dirName = this.getArgument("s_dir_name").get("s_dir_name");
        boolean recent = isEmpty(dirName);
        if (recent)
            dirName = getString(R.string.text_recent_photos);
        setFlexTitle((String) dirName);
        if (recent) {
            // Recent photos need storage read permission, so loading goes through the generated
            // dispatcher, which calls run2 once it is granted.
            PhotoAlbumFragPermissionsDispatcher.run2WithPermissionCheck(this);
        } else {
            Map<String, Object> dirData = this.getArgument("L_data", "s_dir_path");
            String dirPath = (String) dirData.get("s_dir_path");
            List<Map<String, Object>> images = (List<Map<String, Object>>) dirData.get("L_data");
            // Directory entries hold only a file name and a root flag, so they are turned into
            // full paths; data already titled as recent photos is used as it is.
            images = dirName.equals(getString(R.string.text_recent_photos)) ? images : sortImages(images, dirPath);
            getAdapter().insertAll(images, true);
        }
    }

    private List<Map<String, Object>> sortImages(List<Map<String, Object>> images, String dirPath) {
        List<Map<String, Object>> sortedImages = new ArrayList<>();
        for (Map<String, Object> image : images) {
            Map<String, Object> newOne = new HashMap<>();
            // Full path is root plus dirPath, "/" and file name: e.g. dirPath "DCIM/Camera" and
            // "_data" "a.jpg" give "DCIM/Camera/a.jpg", prefixed with externalRootPath when
            // "b_is_from_root" is true.
            newOne.put("imagePath", String.format("%s%s/%s", ((boolean) image.get("b_is_from_root")) ? PhotoAlbumListFrag.externalRootPath : "", dirPath, image.get("_data")));
            sortedImages.add(newOne);
        }
        return sortedImages;
    }

    @Override
    public void popViewFragmentAnimated(boolean animated) {
        PhotoAlbumListFrag frag = new PhotoAlbumListFrag();
        if (firstPop) {
            firstPop = false;
            List<Map<String, Object>> adapterData = getAdapter().getAdapterData();
            // A null or empty adapter list is replaced by a new empty list, so the list screen
            // always gets a list.
            frag.setArgument(new String[]{"L_data", "i_max_select"}, new Object[]{BZUtils.isCollectionEmpty(adapterData) ? new ArrayList<Map<String, Object>>() : adapterData, maxSelect});
        }
        replaceFragment(frag, false);
    }

    @Override
    protected boolean onBackPressed() {
        popViewFragmentAnimated(true);
        return true;
    }

    @NeedsPermission(value = {Manifest.permission.READ_EXTERNAL_STORAGE})
    void run2() {
        run(0);
    }

    @Override
    public void onBackground(int i, Object... objects) {
        BZImageLoaderUtil.scanSDCard();
        // Filters by MIME type with bound arguments and keeps images whose DATE_MODIFIED (seconds)
        // is at least SQLite's epoch seconds for one month ago, sorted newest first.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                "(" + MediaStore.Images.Media.MIME_TYPE + " = ? or " + MediaStore.Images.Media.MIME_TYPE + " = ?) and "
                        + MediaStore.Images.Media.DATE_MODIFIED + " >= " + " strftime('%s', 'now', '-1 months')",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        final List<Map<String, Object>> files = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
            // and an empty list is inserted.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map<String, Object> imageMap = new HashMap<>();
                imageMap.put("imagePath", cursor.getString(0));
                files.add(imageMap);
                cursor.moveToNext();
            }
            cursor.close();
            // The query runs off the UI thread, so adapter changes are posted back to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    insertAllData(files, true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == previewButton) {
            // Opens the viewer in review mode with the current selection; its result comes back
            // through onActivityResult.
            startActivityForResult(DisplayImageActivity.class, new String[]{"s_display_mode", "s_data_type", "c_data", "i_load_type"}, new Object[]{"review", "data_list", selectedPaths, BZImageLoader.LoadType.STORAGE.ordinal()}, REVIEW_REQUEST);
        } else {
            Intent intent = new Intent();
            // Any click other than preview is the finish button, which returns the selection as it
            // stands.
            intent.putStringArrayListExtra("pickImage", selectedPaths);
            setActivityResult(Activity.RESULT_OK, intent);
        }
    }

    private static final int REVIEW_REQUEST = 0x233;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked: an OK result, sent by the viewer's done button, is passed on
        // as this screen's result.
        if (resultCode == Activity.RESULT_OK) {
            setActivityResult(Activity.RESULT_OK, data);
        } else {
            if (data != null) {
                selectedPaths.clear();
                // A non-OK result with data, such as the viewer's back key, replaces the selection
                // with the viewer's list, and every row is rebound so the check marks match.
                selectedPaths.addAll(data.getStringArrayListExtra("pickImage"));
                getAdapter().notifyItemRangeChanged(0, getAdapter().getAdapterItemCount());
            }
            changeViewControl();
        }
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> bean, View view, int position, long itemId, int layoutId) {
        String imagePath = (String) bean.get("imagePath");
        if (singleMode) {
            Intent intent = new Intent();
            // In single mode the first tap picks the image and returns at once.
            selectedPaths.add(imagePath);
            intent.putStringArrayListExtra("pickImage", selectedPaths);
            setActivityResult(Activity.RESULT_OK, intent);
        } else {
            noDialogException(position);
        }
    }

    public void changeViewControl() {
        if (selectedPaths.size() > 0) {
            setEnable(previewButton, true);
            setEnable(finishButton, true);
        } else {
            setEnable(previewButton, false);
            setEnable(finishButton, false);
        }
    }

    @Override
    protected void onBindViewHolder(Map<String, Object> bean, BZRecycleHolder holder, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_img);
        String temp = (String) bean.get("imagePath");
        // The pick icon is cleared first because holders are reused and may still show an earlier
        // row's mark.
        holder.setImageBitmap(R.id.iv_item_pick, null);
        holder.setImageViewByAddress(temp, R.id.iv_img, BZImageLoader.LoadType.STORAGE);

        ImageView pickImage = (ImageView) holder.getView(R.id.iv_item_pick);
        if (selectedPaths.contains(temp)) {
            pickImage.setImageResource(R.drawable.icon_check_selected);
            // Picked images get the check icon and a color filter that tints the thumbnail;
            // unpicked ones have the filter removed.
            imageView.setColorFilter(getResources().getColor(R.color.c_jumbo));
        } else {
            pickImage.setImageResource(R.drawable.icon_check_normal);
            imageView.setColorFilter(null);
        }
    }

    // Toggles the selection of the image at the given position
    private void noDialogException(int position) {
        String imagePath = (String) getAdapter().getAdapterData().get(position).get("imagePath");
        if (selectedPaths.contains(imagePath))
            selectedPaths.remove(imagePath);
        else {
            // Removing is always allowed, but adding stops at the limit: with maxSelect 9 and nine
            // picked, a tenth tap only shows the toast, and nothing is redrawn.
            if (reachedMaxSelection()) return;
            selectedPaths.add(imagePath);
        }
        changeViewControl();
        getAdapter().notifyItemChanged(position);
    }

    private boolean reachedMaxSelection() {
        // Shows the limit toast as a side effect whenever it returns true.
        if (selectedPaths.size() >= maxSelect) {
            BZToast.showShort(getString(R.string.text_f_max_images, maxSelect));
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the outcome to the generated dispatcher, which then calls the matching annotated
        // method.
        PhotoAlbumFragPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_empty_photo);
        showEmptyView();
    }

    @OnPermissionDenied(value = {Manifest.permission.READ_EXTERNAL_STORAGE})
    void removeFlexibleBarIfHidden() {
        toast(getString(R.string.BZText_format_permission_denied, "内存卡"));
        setText(getEmptyView().findViewById(android.R.id.text1), getString(R.string.BZText_format_permission_denied, "内存卡"));
    }

    @OnNeverAskAgain(value = {Manifest.permission.READ_EXTERNAL_STORAGE})
    void applySystemBar() {
        toast(getString(R.string.BZText_format_permission_forbidden, "内存卡"));
        setText(getEmptyView().findViewById(android.R.id.text1), getString(R.string.BZText_format_permission_forbidden, "内存卡"));
    }
}
