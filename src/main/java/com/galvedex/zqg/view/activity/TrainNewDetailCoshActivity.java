/*
 * Shows a coach's course detail fetched with the id and studim_id intent extras, and lets the
 * coach sign in to it by uploading one photo. initView sets up a one-slot photo grid and reads the
 * extras. initData then requests the detail, and setData fills the views while bean keeps the
 * result for the address click. Picking a photo goes through a storage-and-camera permission
 * check, the picker and Luban compression, which fills mListPhotos; the sign click uploads the
 * first file of that list. A successful sign posts event code 8, and the subscriber reacts to that
 * code by requesting the detail again.
 */
package com.galvedex.zqg.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bumptech.glide.Glide;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.TrainNewDetailModel;
import com.galvedex.zqg.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述：教练课程详情页面
 */

public class TrainNewDetailCoshActivity extends  BaseActivity implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate{
    /**
     * Permission request codes and activity request codes come back through different callbacks,
     * so sharing the value 1 with REQUEST_CODE_CHOOSE_PHOTO does not mix them up.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout snplMomentAddPhotos;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_sub)
    TextView tvNameSub;
    @BindView(R.id.tv_content_train)
    TextView tvContentTrain;
    @BindView(R.id.tv_important)
    TextView tvImportant;
    @BindView(R.id.tv_stadium_title)
    TextView tvStadiumTitle;
    @BindView(R.id.tv_lesson)
    TextView tvLesson;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.layout_teacher)
    LinearLayout layoutTeacher;
    @BindView(R.id.tv_sign_name)
    TextView tvSignName;
    @BindView(R.id.layout_address)
    LinearLayout layoutAddress;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    /**
     * Holds the compressed copies of the picked photos. Only element 0 is uploaded, and the sign
     * click refuses to upload while the list is empty.
     */
    private ArrayList<File> mListPhotos = new ArrayList<>();
    /**
     * Overwritten from the intent in initView, and passed to both the detail request and the sign
     * request.
     */
    private String id="";
    private  String studim_id="0" ;
    /**
     * Only the value "2", in any case, switches the points line in setData to the total wording.
     */
    private String type="";
    /**
     * Stays null until a detail response succeeds with data; the address click checks it before
     * reading coordinates.
     */
    private TrainNewDetailModel bean=null;
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_train_new_detail_cosh, container, false);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets up the grid before anything can open the picker, so its one-item limit is in place
        // for the first pick.
        initPhoto();
        id=getIntent().getStringExtra("id");
        studim_id=getIntent().getStringExtra("studim_id");
        type=getIntent().getStringExtra("type");
        setTitleBar(false);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (service==null)
            return;
        // Sends the token with both intent extras, and builds the callback with this activity as
        // its context.
        Call<BaseResponse<TrainNewDetailModel>> call = service.getLessonDetailCosh(App.token,id,studim_id);
        call.enqueue(new BaseCallback<BaseResponse<TrainNewDetailModel>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<TrainNewDetailModel>> response) {
                BaseResponse<TrainNewDetailModel> body = response.body();

                // The views are filled only when the response reports OK and carries data.
                // Otherwise the page keeps its previous content and bean keeps its previous value.
                if (body.isOK()&& body.data!=null){
                    setData(body.data);
                    bean = body.data;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }

    /**
     * Most optional text fields follow one pattern: a non-empty value shows and fills its view,
     * and an empty one hides it. Date, lesson hours and user name have no else branch, so an empty
     * value leaves the layout's text unchanged.
     */
    private void setData(TrainNewDetailModel bean) {
        if (!TextUtils.isEmpty(bean.getImage())){
            Glide.with(this)
                    .load(bean.getImage())
                    .into(ivTop);
        }
        if(!TextUtils.isEmpty(bean.getTitle())){
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(bean.getTitle());
        }else {
            tvName.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getSub_title())){
            tvNameSub.setVisibility(View.VISIBLE);
            tvNameSub.setText(bean.getSub_title());
        }else {
            tvNameSub.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getContent())){
            tvContentTrain.setVisibility(View.VISIBLE);
            tvContentTrain.setText(bean.getContent());
        }else {
            tvContentTrain.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getImportant_content())){
            tvImportant.setVisibility(View.VISIBLE);
            tvImportant.setText(bean.getImportant_content());
        }else {
            tvImportant.setVisibility(View.GONE);
        }
        // With a stadium title, the category goes to its own view. Without one, the category takes
        // the stadium title's place: title empty and category "A" puts "A" in tvStadiumTitle and
        // leaves tvCategory untouched.
        if(!TextUtils.isEmpty(bean.getStadium_title())){
            tvStadiumTitle.setText(bean.getStadium_title());
            if(!TextUtils.isEmpty(bean.getCategory())){
                tvCategory.setText(bean.getCategory());
            }
        }else {
            if(!TextUtils.isEmpty(bean.getCategory())){
                tvStadiumTitle.setText(bean.getCategory());
            }
        }
        if(!TextUtils.isEmpty(bean.getDate())){
            tvDate.setText("开班时间："+bean.getDate());
        }

        if(!TextUtils.isEmpty(bean.getClass_hour())){
            tvLesson.setText("计"+bean.getClass_hour()+"课时");
        }
        // With type "2", a score of 10 reads "总计获得积分10分"; any other type gives "获得积分10分".
        if(!type.equalsIgnoreCase("") && type.equalsIgnoreCase("2")){
            tvIntegral.setText("总计获得积分"+bean.getScore()+"分");
        }else{
            tvIntegral.setText("获得积分"+bean.getScore()+"分");
        }

        if(!TextUtils.isEmpty(bean.getAddress())){
            layoutAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(bean.getAddress());
        }else {
            layoutAddress.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getUserName())){
            tvSignName.setText(bean.getUserName());
        }
        // The user count is written on every call, turned into text with String.valueOf.
        tvCount.setText(String.valueOf(bean.getUser_count()));
    }

    @OnClick({R.id.iv_back, R.id.tv_address, R.id.tv_sign})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_address:
                // Navigation needs the detail loaded plus non-empty latitude, longitude and
                // address; otherwise the click does nothing.
                if(bean != null && !bean.getLatitude().equalsIgnoreCase("") && ! bean.getLongitude().equalsIgnoreCase("") && ! bean.getAddress().equalsIgnoreCase("")){
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude",bean.getLatitude());
                    bundle.putString("longitude",bean.getLongitude());
                    bundle.putString("address",bean.getAddress());
                    readyGo(AmapServiceActivity.class,bundle);
                }
                break;
            case R.id.tv_sign:
                // The list fills only after compression succeeds, so this check passes only once a
                // compressed photo exists.
                if (mListPhotos == null || mListPhotos.size() == 0) {
                    showToast("请选择图片");
                    return;
                }

                setSign();
                break;
        }
    }

    private void setSign() {
        if (service==null)
            return;
        // The grid allows one photo, so the first file is the only one. It is sent as form field
        // "image" with its own file name and an image/jpeg type.
        File file = mListPhotos.get(0);

        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);

        MultipartBody.Part coverPart = MultipartBody.Part.createFormData("image", file.getName(), body);

        Call<BaseResponse> call = service.setSignCosh(App.token,id,coverPart);
        call.enqueue(new BaseCallback<BaseResponse>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse> response) {
                BaseResponse body = response.body();
                // The server message is shown in both branches. Only success also posts event code
                // 8, which leads back to initData through onEventMainThread.
                if (body.isOK()) {
                    EventBus.getDefault().post(new BaseEvent(8));
                    showToast(body.msg);
                }else {
                    showToast(body.msg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                Log.e("发布开班失败",String.valueOf(t.getMessage()));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Other event codes are ignored. Null is passed because initData does not read its bundle.
        if (event!=null && event.getEventCode()==8){
            initData(null);
        }
    }
    /**
     * A limit of one item means the picker is asked for at most one image, and the grid holds a
     * single photo.
     */
    private void initPhoto() {
        snplMomentAddPhotos.setPlusEnable(true);
        snplMomentAddPhotos.setEditable(true);
        snplMomentAddPhotos.setMaxItemCount(1);
        snplMomentAddPhotos.setSortable(true);
        snplMomentAddPhotos.setDelegate(this);
        snplMomentAddPhotos.isEditable();
        snplMomentAddPhotos.isPlusEnable();
    }
    /**
     * EasyPermissions calls this method again once both permissions are granted for request code
     * 1, so a grant resumes the pick without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The directory handed to the picker for photos taken with the camera.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "bangbang");

            // The picker's limit is the number of free slots: with an empty grid, 1 minus 0 allows
            // one image.
            Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this, takePhotoDir, snplMomentAddPhotos.getMaxItemCount() - snplMomentAddPhotos.getItemCount(), null, false);
            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The id check ties this delegate callback to this grid alone.
        if (sortableNinePhotoLayout.getId()==R.id.snpl_moment_add_photos)
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
         if (sortableNinePhotoLayout.getId()==R.id.snpl_moment_add_photos) {
             snplMomentAddPhotos.removeItem(position);
             // The grid holds one photo at most, so its compressed copy goes with it.
             mListPhotos.clear();
         }

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
         if (sortableNinePhotoLayout.getId()==R.id.snpl_moment_add_photos){
             // The preview opens at the tapped position, with the current models as both the full
             // list and the selected list.
             Intent photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.newIntent(this, snplMomentAddPhotos.getMaxItemCount(), models, models, position, false);
             startActivityForResult(photoPickerPreviewIntent, REQUEST_CODE_PHOTO_PREVIEW);
         }
    }

    /**
     * Left empty because the annotated choicePhotoWrapper is run again when permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled. The selected paths go both to compression, which
        // fills mListPhotos asynchronously, and straight to the grid for display.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            compressImage(Utils.getHeadFileList(BGAPhotoPickerActivity.getSelectedImages(data)));
            snplMomentAddPhotos.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        }

    }
    private void compressImage(final ArrayList<File> fileList) {

        // A null or empty selection starts no compression and no loading indicator.
        if(fileList == null || fileList.isEmpty()){
            return;
        }
        Luban.compress(this, fileList)
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                        Log.e(TAG, "onStart: start compressing");
                    }

                    @Override
                    public void onSuccess(List<File> compressedFiles) {
                        Log.e(TAG, "afterCompress" + compressedFiles);
                        // The compressed files are kept only when every input produced one, for
                        // example 1 picked and 1 returned. A shorter result adds nothing and shows
                        // an error toast.
                        if (compressedFiles.size() == fileList.size()) {
                            hideLoading();
                            mListPhotos.addAll(compressedFiles);

                        } else {
                            showToast("图片压缩出错");
                            hideLoading();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getLocalizedMessage());
                        hideLoading();
                        showToast("图片压缩出错");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and the annotated picker method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
