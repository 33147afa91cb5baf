/*
 * Shows the device's JPEG and PNG images grouped by parent folder as a list of albums, with a
 * "recent photos" entry pinned first, and opens the chosen album in PhotoAlbumFrag. initEvent asks
 * for storage-read permission through the generated PhotoAlbumListFragPermissions helper, and a
 * grant leads to setupScreenAndEvents. onBackground queries MediaStore, builds one map per folder,
 * prepends the recent entry from the "L_data" argument, and hands the list to insertAllData on the
 * UI thread. Folder paths under external storage are kept relative to that root and rebuilt when a
 * row is bound.
 */
package com.quavitec.bzframeworkphoto;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoaderUtil;
import com.quavitec.bzframeworkui.BZRecyclerFrag;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PhotoAlbumListFrag extends BZRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>> implements BZRecycleAdapter.OnItemClickListener {

    /**
     * Read once when the class loads; stripped from folder paths in onBackground and put back in
     * onBindViewHolder.
     */
    static final String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Override
    public void initFlexibleBar() {
        setFlexTitle(R.string.text_choose_album);
        setActionNavigationIndicator(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(0, R.id.menu_action_cancel, 0, android.R.string.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the cancel action included, closes this fragment before the base class
        // handles the item.
        popViewFragmentAnimated(true);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true so the back press is consumed here after the fragment is popped.
        popViewFragmentAnimated(true);
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void initEvent(Bundle bundle) {
        super.initEvent(bundle);
        setIsFinish(true);
        setOnItemClickListener(this);
        // PermissionsDispatcher routes the outcome to setupScreenAndEvents on grant,
        // removeFlexibleBarIfHidden on denial, or applySystemBar when the user chose never ask
        // again.
        PhotoAlbumListFragPermissions.checkPermissions(this);
    }

    @Override
    protected void onBindViewHolder(Map<String, Object> map, BZRecycleHolder holder, int position) {
        // Row 0 is the recent entry, whose firstPath is already a full path and which has no
        // "b_is_from_root" key, so testing position first also avoids unboxing a null; folder rows
        // under the root get the root prefix added back to their relative path.
        holder.setImageViewByAddress(position == 0 ? map.get("firstPath") : ((boolean) map.get("b_is_from_root")) ? String.format("%s/%s", externalRootPath, map.get("firstPath")) : map.get("firstPath"), R.id.iv_img, BZImageLoader.LoadType.STORAGE);
        // Label is the folder name with its image count, for example "Camera(12)".
        holder.setText(R.id.tv_dir, String.format("%s(%s)", map.get("dirName"), map.get("dirSize")));
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_photo_album_list_item;
    }

    @Override
    public void onRecycleItemClickListener(Object data, View view, int position, long typeId, int type) {
        // The clicked item is one of the album maps built in onBackground or addRecentAlbum; for
        // the recent entry "dirPath" is absent, and "dir" is also absent when "L_data" was empty.
        Map<String, Object> argMap = (Map<String, Object>) data;
        // Forwards this fragment's "i_max_select" argument, defaulting to 9, so the selection
        // limit carries into the album view.
        replaceFragment(new PhotoAlbumFrag().
                setArgument(
                        new String[]{"s_dir_path", "L_data", "s_dir_name", "i_max_select"},
                        new Object[]{argMap.get("dirPath"), argMap.get("dir"), argMap.get("dirName"),
                                (getArguments().getInt("i_max_select", 9))}), true);
    }

    @Override
    public void onBackground(final int type, Object... params) {
        BZImageLoaderUtil.scanSDCard();
        // Only JPEG and PNG rows, newest first by modification time; column 0 is the file path and
        // column 1 the timestamp.
        Cursor mCursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED}, "mime_type = ? or mime_type = ? ", new String[]{"image/jpeg", "image/png"}, "date_modified desc");
        // A null cursor ends the load without inserting any rows.
        if (mCursor == null) return;
        Map<String, List<Map<String, Object>>> mGruopMap = new HashMap<>();
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            String path = mCursor.getString(0);
            File file = new File(path);
            // MediaStore rows whose file no longer exists on disk are skipped.
            if (file.exists()) {
                String parentName = file.getParent();
                boolean b_is_from_root = false;
                // A parent such as "/storage/emulated/0/DCIM/Camera" becomes "/DCIM/Camera" with
                // the flag set; folders outside the root keep their full path as the group key.
                if (parentName.contains(externalRootPath)) {
                    parentName = parentName.substring(externalRootPath.length(), parentName.length());
                    b_is_from_root = true;
                }
                String fileName = file.getName();
                List<Map<String, Object>> childList = null;
                // The group key is the possibly shortened parent path, and because rows arrive
                // newest first, each child list stays in newest-first order.
                if (!mGruopMap.containsKey(parentName)) {
                    mGruopMap.put(parentName, childList = new ArrayList<>());
                } else {
                    childList = mGruopMap.get(parentName);
                }
                Map<String, Object> imageInfoMap = new HashMap<>();
                // The DATA key holds only the file name here; the folder comes from the album's
                // "dirPath".
                imageInfoMap.put(MediaStore.Images.Media.DATA, fileName);
                imageInfoMap.put(MediaStore.Images.Media.DATE_MODIFIED, mCursor.getLong(1));
                imageInfoMap.put("b_is_from_root", b_is_from_root);
                childList.add(imageInfoMap);
            }
            mCursor.moveToNext();
        }
        final List<Map<String, Object>> albumList = new ArrayList<>();
        // HashMap iteration gives no defined folder order; only the recent entry's first place is
        // fixed.
        for (Map.Entry<String, List<Map<String, Object>>> entry : mGruopMap.entrySet()) {
            //某文件夹相册图集
            Map<String, Object> albumInfoMap = new HashMap<>();
            String key = entry.getKey();
            List<Map<String, Object>> value = entry.getValue();
            // Keeps the text after the last slash, so "/DCIM/Camera" becomes "Camera".
            String albumName = key.substring(key.lastIndexOf("/") + 1, key.length());
            albumInfoMap.put("dirName", albumName);
            albumInfoMap.put("dirSize", value.size());
            albumInfoMap.put("dir", value);
            // A group list is created only when an image is added to it, so index 0 exists and is
            // the newest image, used as the cover.
            albumInfoMap.put("firstPath", String.format("%s/%s", key, value.get(0).get(MediaStore.Images.Media.DATA)));
            albumInfoMap.put("dirPath", key);
            albumInfoMap.put("b_is_from_root", value.get(0).get("b_is_from_root"));
            albumList.add(albumInfoMap);
        }
        mCursor.close();
        // Index 0 is exactly what onBindViewHolder treats as the recent entry.
        addRecentAlbum(albumList);
        // The list is built off the UI thread, so the adapter is only touched inside this posted
        // runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                insertAllData(albumList, true);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void addRecentAlbum(List<Map<String, Object>> list) {
        // "L_data" is read from this fragment's arguments; anything other than a List leaves the
        // recent entry with a count of 0.
        Object indexDataObject = getArgument(new String[]{"L_data"}).get("L_data");
        List<Map<String, Object>> recentBeans = null;
        Map<String, Object> recentBean = new HashMap<>();
        int size = 0;
        if (indexDataObject instanceof List) {
            recentBeans = (List<Map<String, Object>>) indexDataObject;
            size = recentBeans.size();
            if (size > 0) {
                Map<String, Object> firstRecentInfo = recentBeans.get(0);
                // The cover comes from the first recent item's "imagePath" key, unlike folder
                // albums, which build it from a folder and a file name.
                recentBean.put("firstPath", firstRecentInfo.get("imagePath"));
                // The entry gets its own list object, so adding or removing items in it does not
                // change the argument list.
                recentBean.put("dir", new ArrayList<>(recentBeans));
            }
        }
        recentBean.put("dirName", getString(R.string.text_recent_photos));
        recentBean.put("dirSize", size);
        // Inserted at the front, with no "dirPath" or "b_is_from_root" keys.
        list.add(0, recentBean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The generated handler matches the request code and calls whichever annotated method fits
        // the grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        PhotoAlbumListFragPermissions.handleRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void buildEmptyView() {
        // Empty-view layout whose android.R.id.text1 the permission handlers below overwrite with
        // their message.
        setEmptyView(R.layout.lay_empty_photo);
        showEmptyView();
    }

    @NeedsPermission("android.permission.READ_EXTERNAL_STORAGE")
    void setupScreenAndEvents() {
        // Called only after the storage permission is granted; starts the background load with
        // type 0.
        run(0);
    }

    /**
     * 拒绝访问存储卡
     */
    @OnPermissionDenied("android.permission.READ_EXTERNAL_STORAGE")
    void removeFlexibleBarIfHidden() {
        // The denial message is shown both as a toast and in the empty view, so it stays visible
        // once the toast has gone.
        toast(getString(R.string.BZText_format_permission_denied, "内存卡"));
        setText(getEmptyView().findViewById(android.R.id.text1), getString(R.string.BZText_format_permission_denied, "内存卡"));
    }

    /**
     * 禁止访问存储卡
     */
    @OnNeverAskAgain("android.permission.READ_EXTERNAL_STORAGE")
    void applySystemBar() {
        // Uses the "forbidden" wording, since the system will no longer show the request dialog.
        toast(getString(R.string.BZText_format_permission_forbidden, "内存卡"));
        setText(getEmptyView().findViewById(android.R.id.text1), getString(R.string.BZText_format_permission_forbidden, "内存卡"));
    }
}
