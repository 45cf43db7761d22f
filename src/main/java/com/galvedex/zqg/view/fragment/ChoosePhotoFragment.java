/*
 * The grid's data list of path strings is the only state. Picker results are appended to it,
 * deletions remove entries by position, and getFileList converts whatever it holds at call time.
 */
package com.galvedex.zqg.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

/**
 * The photo grid of a comment screen: "+" opens the picker, a photo opens its preview. The host
 * reads the picked photos through getFileList.
 */
public class ChoosePhotoFragment extends BaseFragment implements BGASortableNinePhotoLayout.Delegate {

    /**
     * Matched in onActivityResult to recognize the picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

    @BindView(R.id.snpl_choose_photo)
    BGASortableNinePhotoLayout snplChoosePhoto;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_choose_photo, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        snplChoosePhoto.setDelegate(this);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    public ArrayList<File> getFileList() {
        // An empty grid gives an empty list.
        return Utils.getHeadFileList(snplChoosePhoto.getData());
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // A folder named bangbang under external storage is handed to the picker as its photo
        // directory.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "bangbang");
        // The picker may return only as many photos as there are free slots. With a limit of 9 and
        // 3 photos held, it allows 6.
        Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(context, takePhotoDir, snplChoosePhoto.getMaxItemCount() - snplChoosePhoto.getItemCount(), null, false);
        startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes by the tapped position, so later photos move up one place.
        snplChoosePhoto.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The grid's own model list serves as both the selected and the previewed photos, starting
        // at the tapped one.
        startActivity(BGAPhotoPickerPreviewActivity.newIntent(context, snplChoosePhoto.getMaxItemCount(), models, models, position, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the grid unchanged. Accepted picks are
        // added after the photos already there.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            snplChoosePhoto.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        }
    }
}
