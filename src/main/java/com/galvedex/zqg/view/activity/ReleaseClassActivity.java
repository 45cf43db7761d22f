/*
 * Runs a form for publishing a class. initData first fetches the option lists (templates, class
 * forms, levels, categories) from the service, and picker dialogs built from those lists write the
 * chosen ids into string fields shared across the class. Picking a category resets almost every
 * other field. The user then picks a template, which refills the form and may download its image,
 * followed by a venue and sub-venue, coaches (delivered back through EventBus codes 17 and 18),
 * start and end times, and a picture. uploadLesson checks the form in a fixed order and sends it
 * as one multipart request; on success it posts event code 8 and closes the screen.
 */
package com.galvedex.zqg.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.app.Constant;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.ReleaseDataModel;
import com.galvedex.zqg.model.ReleaseModel;
import com.galvedex.zqg.model.StadiumInfo;
import com.galvedex.zqg.model.Stadiums;
import com.galvedex.zqg.model.StadiumsModel;
import com.galvedex.zqg.utils.DensityUtils;
import com.galvedex.zqg.utils.DownloadUtil;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.utils.SPUtils;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.utils.Utils;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * Activity behind the class-release form. It uses members inherited from BaseActivity (service,
 * context, TAG, showToast, showLoading, hideLoading, readyGo, setTitle) without declaring them
 * here.
 */
public class ReleaseClassActivity extends BaseActivity {

    @BindView(R.id.ll_changdi)
    LinearLayout llChangdi;
    @BindView(R.id.start_time)
    LinearLayout starttime;
    @BindView(R.id.tv_start_time)
    TextView tvStarttime;
    @BindView(R.id.end_time)
    LinearLayout endtime;
    @BindView(R.id.tv_end_time)
    TextView tvEndtime;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_title_auxiliary)
    EditText etTitleAuxiliary;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_content_important)
    EditText etContentImportant;
    @BindView(R.id.et_class)
    EditText etClass;
    @BindView(R.id.et_working_hours)
    EditText etWorkingHours;
    @BindView(R.id.et_product)
    EditText etProduct;
    @BindView(R.id.min_peo)
    TextView min_peo;
    @BindView(R.id.max_peo)
    TextView max_peo;
    @BindView(R.id.server)
    TextView server;
    @BindView(R.id.iv_picture)
    RoundImageView ivPicture;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @BindView(R.id.tv_cosh_main)
    TextView tvCoshMain;
    @BindView(R.id.tv_cosh_auxiliary)
    TextView tvCoshAuxiliary;
    @BindView(R.id.tv_changdi)
    TextView tvChangdi;
    @BindView(R.id.layout_picture)
    LinearLayout layoutPicture;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_types)
    TextView tvTypes;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.layout_level)
    LinearLayout layoutLevel;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_stadiums)
    TextView tvStadiums;
    @BindView(R.id.rv_venue)
    RecyclerView rvVenue;
    /**
     * Adapter for rvVenue; each row shows one StadiumInfo session and can be deleted with a long
     * press.
     */
    private BaseQuickAdapter<StadiumInfo, BaseViewHolder> mAdapter;
    /**
     * Backing list for the session rows; the delete dialog removes entries by the position
     * captured when the row was bound, then hands this list back to the adapter.
     */
    private ArrayList<StadiumInfo> stadiumInfos = new ArrayList<>();
    /**
     * Template entries; initData fills this list and getModel replaces it for the chosen category,
     * and initPicker maps picker indices straight onto it.
     */
    private List<ReleaseDataModel.SampleBean> mListModel = new ArrayList<>();
    /**
     * Class-form, level and category lists used by their pickers and by selectModel to turn
     * template ids back into titles; each is replaced only when the server returns a non-empty
     * list.
     */
    private List<ReleaseDataModel.TypesBean> mListTypes = new ArrayList<>();
    private List<ReleaseDataModel.LevelBean> mListLevel = new ArrayList<>();
    private List<ReleaseDataModel.CategoryBean> mListCategory = new ArrayList<>();
    /**
     * "0" means no venue is chosen; getStadiumPlace and uploadLesson both test for it, and the
     * venue picker's placeholder row also carries id "0", so choosing it counts as no choice.
     */
    private String idStadium = "0";
    /**
     * Ids sent by uploadLesson, where an empty string means nothing is chosen; the coach ids may
     * hold several ids joined by commas, for example "3,7".
     */
    private String idCoshMain = "";
    private String idCoshAssist = "";
    private String idTypes = "";
    private String idLevel = "";
    private String idCategory = "";
    private String idStadiumPlace = "";
    /**
     * City used to list venues: the saved "city" preference, or LocationUtils.locationCity when
     * that is empty.
     */
    private String city;

    /**
     * Compressed picture files; only the first one is uploaded, and only compressImage fills the
     * list.
     */
    private List<File> mListFile = new ArrayList<>();
    /**
     * Buffers that selectModel rebuilds for each template to join coach ids and nicknames with
     * commas.
     */
    private StringBuffer bufferIdMain = new StringBuffer();
    private StringBuffer bufferNameMain = new StringBuffer();
    private String coshNameMain = "";
    private StringBuffer bufferIdAuxiliary = new StringBuffer();
    private StringBuffer bufferNameAuxiliary = new StringBuffer();
    private String coshNameAuxiliary = "";
    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    /**
     * Request code that lets onActivityResult recognise the photo picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * Each picker is rebuilt from its current list every time it opens, so these fields only hold
     * the most recent dialog.
     */
    private OptionsPickerView pvOptionsModel;
    private OptionsPickerView pvOptionsCategory;
    private OptionsPickerView pvOptionsTypes;
    private OptionsPickerView pvOptionsLevel;
    private OptionsPickerView pvOptionsStadium;
    private OptionsPickerView pvOptionsStadiumPlace;


    /**
     * Inflates without attaching to the container so that the caller receives the bare layout
     * view.
     */
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_release_class, container, false);
    }

    /**
     * Sets the title and the venue list, then resolves the city before any venue request can be
     * made.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("发起开班");
        initAdapterVenue();
        city = SPUtils.getString(context, "city");
        // An empty or missing saved city falls back to the value LocationUtils holds at this
        // moment.
        if (TextUtils.isEmpty(city)) {
            city = LocationUtils.locationCity;
        }

    }

    /**
     * Fetches all four option lists in one call. It is also called with a null bundle when the
     * category row is tapped before categories have loaded, in which case the user has to tap
     * again to open the picker.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        final Call<BaseResponse<ReleaseDataModel>> call = service.getReleaseData();
        call.enqueue(new BaseCallback<BaseResponse<ReleaseDataModel>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<ReleaseDataModel>> response) {
                BaseResponse<ReleaseDataModel> body = response.body();
                // A reply that is not OK, or has no data, leaves every list unchanged.
                if (body.isOK()) {
                    if (body.data != null) {
                        // Each list is cleared and refilled only when its reply is non-empty, so
                        // an empty reply keeps the earlier contents instead of emptying the
                        // picker.
                        if (body.data.getSample() != null && body.data.getSample().size() != 0) {
                            mListModel.clear();
                            mListModel.addAll(body.data.getSample());
                        }
                        if (body.data.getTypes() != null && body.data.getTypes().size() != 0) {
                            mListTypes.clear();
                            mListTypes.addAll(body.data.getTypes());
                        }

                        if (body.data.getLevel() != null && body.data.getLevel().size() != 0) {
                            mListLevel.clear();
                            mListLevel.addAll(body.data.getLevel());
                        }
                        if (body.data.getCategory() != null && body.data.getCategory().size() != 0) {
                            mListCategory.clear();
                            mListCategory.addAll(body.data.getCategory());
                        }
                    }
                }
            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
            }
        });
    }
    //获取模板
    protected void getModel() {
        // Loads the templates for the chosen category and opens the template picker. idCategory
        // must hold a number: the tv_model click returns early when it is empty, and
        // Integer.parseInt throws NumberFormatException on any text that is not a number.
        final Call<BaseResponse<ReleaseDataModel>> call = service.getReleaseModelData(Integer.parseInt(idCategory));
        call.enqueue(new BaseCallback<BaseResponse<ReleaseDataModel>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<ReleaseDataModel>> response) {
                BaseResponse<ReleaseDataModel> body = response.body();
                if (body.isOK()) {
                    if (body.data != null) {
                        if (body.data.getSample() != null && body.data.getSample().size() != 0) {
                            mListModel.clear();
                            mListModel.addAll(body.data.getSample());
                            // The picker opens only after mListModel has been refreshed, so its
                            // indices match this category's templates.
                            initPicker();
                        } else {
                            // A non-OK reply, missing data and an empty template list all end with
                            // the same toast and leave the picker closed.
                            showToast("课程模板为空,请重新选择类型！");
                        }
                    } else {
                        showToast("课程模板为空,请重新选择类型！");
                    }
                } else {
                    showToast("课程模板为空,请重新选择类型！");
                }
            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
            }
        });
    }

    /**
     * Lists the venues for the current city and category. The category text is checked first
     * because idCategory is parsed as an integer below.
     */
    private void getStadium() {
        String type = tvCategory.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            showToast("请先选择项目");
            return;
        }
        if (service != null) {
            final Call<BaseResponse<List<StadiumsModel>>> call = service.getListstadiums(city, Integer.parseInt(idCategory));
            call.enqueue(new BaseCallback<BaseResponse<List<StadiumsModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<StadiumsModel>>> response) {
                    BaseResponse<List<StadiumsModel>> body = response.body();
                    // When the reply is empty or not OK nothing happens and no picker appears.
                    if (body.isOK() && body.data != null && body.data.size() != 0) {
                        // Copies the list and puts a placeholder with id "0" in front. For
                        // example, a reply [A, B] becomes [请选择, A, B]; picking index 0 sets
                        // idStadium back to "0", which the later checks treat as no venue.
                        List<StadiumsModel> modelList = new ArrayList<>(body.data);
                        StadiumsModel bean = new StadiumsModel();
                        bean.setId("0");
                        bean.setTitle("请选择");
                        modelList.add(0, bean);
                        initPickerStadium(modelList);
                    }
                }
            });
        }
    }

    /**
     * Lists the sub-venues of the chosen venue; a venue has to be picked first, which idStadium
     * "0" shows it is not.
     */
    private void getStadiumPlace() {
        tvCategory.getText().toString().trim();
        if (idStadium.equalsIgnoreCase("0")) {
            showToast("请先选择场馆");
            return;
        }
        if (service != null) {
            final Call<BaseResponse<List<Stadiums>>> call = service.listsubstadiums(idStadium);
            call.enqueue(new BaseCallback<BaseResponse<List<Stadiums>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<Stadiums>>> response) {
                    BaseResponse<List<Stadiums>> body = response.body();
                    if (body.isOK()) {
                        // The reply data goes straight to the picker without the empty check that
                        // getStadium makes.
                        initPickerStadiumPlace(body.data);
                    }
                }
            });
        }
    }

    /**
     * Fetches one template by id and overwrites the form with it. Venue and sub-venue are cleared
     * first because a new template may belong to a different venue set.
     */
    private void selectModel(String id) {
        final Call<BaseResponse<ReleaseModel>> call = service.selectModel(id);
        call.enqueue(new BaseCallback<BaseResponse<ReleaseModel>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<ReleaseModel>> response) {
                BaseResponse<ReleaseModel> body = response.body();
                if (body.isOK()) {
                    if (body.data != null) {
                        ReleaseModel data = body.data;
                        //                模板数据
                        tvStadiums.setText("");
                        idStadium = "0";
                        idStadiumPlace ="";
                        tvChangdi.setText("");
                        // Each text field is either set from the template or cleared, so values
                        // left over from a previous template never mix with the new one.
                        if (!TextUtils.isEmpty(data.getTitle())) {
                            etTitle.setText(data.getTitle());
                        } else {
                            etTitle.setText("");
                        }
                        if (!TextUtils.isEmpty(data.getSub_title())) {
                            etTitleAuxiliary.setText(data.getSub_title());
                        } else {
                            etTitleAuxiliary.setText("");
                        }
                        if (!TextUtils.isEmpty(data.getContent())) {
                            etContent.setText(data.getContent());
                        } else {
                            etContent.setText("");
                        }
                        if (!TextUtils.isEmpty(data.getImportant_content())) {
                            etContentImportant.setText(data.getImportant_content());
                        } else {
                            etContentImportant.setText("");
                        }
                        if (!TextUtils.isEmpty(data.getClass_hour())) {
                            etClass.setText(data.getClass_hour());
                        } else {
                            etClass.setText("");
                        }

                        if (!TextUtils.isEmpty(data.getMin_peo())) {
                            min_peo.setText(data.getMin_peo());
                        } else {
                            min_peo.setText("");
                        }
                        if (!TextUtils.isEmpty(data.getMax_peo())) {
                            max_peo.setText(data.getMax_peo());
                        } else {
                            max_peo.setText("");
                        }
                        if (!TextUtils.isEmpty(data.getServer())) {
                            server.setText(data.getServer());
                        } else {
                            server.setText("");
                        }
                        if (!TextUtils.isEmpty(data.getRemark())) {
                            etProduct.setText(data.getRemark());
                        } else {
                            etProduct.setText("");
                        }
                        if (!TextUtils.isEmpty(data.getWork_hour())) {
                            etWorkingHours.setText(data.getWork_hour());
                        } else {
                            etWorkingHours.setText("");
                        }
                        // A template image is shown at once with Glide and also downloaded,
                        // because the upload needs a local file in mListFile; without an image
                        // mListFile is emptied, so the user must pick a photo before uploading.
                        if (!TextUtils.isEmpty(data.getImage())) {
                            downloadFile(data.getImage());
                            Glide.with(ReleaseClassActivity.this).load(data.getImage()).into(ivPicture);
                        } else {
                            Glide.with(ReleaseClassActivity.this).load(0).into(ivPicture);
                            mListFile.clear();
                        }
                        // The category id from the template is matched against mListCategory by id
                        // without regard to case; the loop does not stop at a match, so the last
                        // matching entry wins, and with no match the previous text and idCategory
                        // stay.
                        if (TextUtils.isEmpty(data.getCategory()) || mListCategory == null || mListCategory.size() == 0) {
                            tvCategory.setText("");
                            idCategory = "";
                        } else {
                            for (ReleaseDataModel.CategoryBean categoryBean : mListCategory) {
                                if (data.getCategory().equalsIgnoreCase((categoryBean.getId()))) {
                                    tvCategory.setText(categoryBean.getTitle());
                                    idCategory = data.getCategory();
                                }
                            }
                        }
                        // When the template has no class form, the class-form text, idTypes and
                        // the level row are all left as they were.
                        if (!TextUtils.isEmpty(data.getTypes())) {
                            if (mListTypes == null || mListTypes.size() == 0) {
                                tvTypes.setText("");
                                idTypes = "";
                            } else {
                                for (ReleaseDataModel.TypesBean typesBean : mListTypes) {
                                    if (data.getTypes().equalsIgnoreCase(String.valueOf(typesBean.getId()))) {
                                        tvTypes.setText(typesBean.getTitle());
                                        idTypes = data.getTypes();
                                    }
                                }
                            }
                            // The level row applies only to class form id "1", which here comes
                            // from the template; initPickerTypes makes the same choice by checking
                            // whether the title contains "大班".
                            if (data.getTypes().equalsIgnoreCase("1")) {
                                layoutLevel.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(data.getLevel())) {
                                    // With no levels loaded the level text and idLevel stay
                                    // unchanged.
                                    if (mListLevel == null || mListLevel.size() == 0) {
                                    } else {
                                        for (ReleaseDataModel.LevelBean levelBean : mListLevel) {
                                            if (data.getLevel().equalsIgnoreCase(String.valueOf(levelBean.getId()))) {
                                                tvLevel.setText(levelBean.getTitle());
                                                idLevel = data.getLevel();
                                            }
                                        }
                                    }
                                }
                            } else {
                                layoutLevel.setVisibility(View.GONE);
                                tvLevel.setText("");
                                idLevel = "";
                            }
                        }

                        // 立即开班主教练的数据
                        bufferIdMain = new StringBuffer();
                        // Fresh buffers for each template; each coach is appended with a trailing
                        // comma, and the last character is removed afterwards. For example, ids 3
                        // and 7 give "3,7," and then "3,7".
                        bufferNameMain = new StringBuffer();
                        // No coaches clears the id and text; coshNameMain keeps its earlier value
                        // in that case.
                        if (data.getMain_coach() == null || data.getMain_coach().size() == 0) {
                            idCoshMain = "";
                            tvCoshMain.setText("");
                        } else {
                            for (ReleaseModel.MainCoachBean coachBean : data.getMain_coach()) {
                                bufferIdMain.append(coachBean.getId()).append(",");
                                bufferNameMain.append(coachBean.getNickname()).append(",");
                            }
                            if (bufferIdMain.length() > 0) {
                                idCoshMain = bufferIdMain.deleteCharAt(bufferIdMain.length() - 1).toString();
                                Log.e("主教练id", idCoshMain);
                            }
                            if (bufferNameMain.length() > 0) {
                                coshNameMain = bufferNameMain.deleteCharAt(bufferNameMain.length() - 1).toString();
                                tvCoshMain.setText(coshNameMain);
                                Log.e("主教练昵称", coshNameMain);
                            }
                        }

                        // 立即开班辅教练的数据
                        bufferIdAuxiliary = new StringBuffer();
                        // Assistant coaches are joined the same way into idCoshAssist and
                        // tvCoshAuxiliary.
                        bufferNameAuxiliary = new StringBuffer();
                        if (data.getAssist_coach() == null || data.getAssist_coach().size() == 0) {
                            idCoshAssist = "";
                            tvCoshAuxiliary.setText("");
                        } else {
                            for (ReleaseModel.AssistCoachBean assistCoachBean : data.getAssist_coach()) {
                                bufferIdAuxiliary.append(assistCoachBean.getId()).append(",");
                                bufferNameAuxiliary.append(assistCoachBean.getNickname()).append(",");
                            }
                            if (bufferIdAuxiliary.length() > 0) {
                                idCoshAssist = bufferIdAuxiliary.deleteCharAt(bufferIdAuxiliary.length() - 1).toString();
                                Log.e("辅教练id", idCoshAssist);
                            }
                            if (bufferNameAuxiliary.length() > 0) {
                                coshNameAuxiliary = bufferNameAuxiliary.deleteCharAt(bufferNameAuxiliary.length() - 1).toString();
                                tvCoshAuxiliary.setText(coshNameAuxiliary);
                                Log.e("主教练昵称", coshNameAuxiliary);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
            }
        });
    }

    /**
     * 下载模板图片
     */
    public void downloadFile(final String url) {
        // Downloads the template image into Constant.SDCardRoot on a new thread, then compresses
        // it into mListFile so that uploadLesson can send it like a picked photo. The loading
        // indicator is shown here and hidden in each outcome below.
        showLoading();
        final DownloadUtil downloadUtil = DownloadUtil.getInstance();
        File fileDirectory = new File(Constant.SDCardRoot);
        // Creates the directory when the path is missing or is not a directory, before the worker
        // thread writes into it.
        if (!(fileDirectory.exists() && fileDirectory.isDirectory())) {
            fileDirectory.mkdirs();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long contentLength = downloadUtil.getContentLength(url);
                // A content length of -1 is taken as failure: no download starts and only the
                // toast is shown.
                if (contentLength == -1) {
                    hideLoading();
                    // The toast is shown on the main thread, so this thread ends here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片模板获取失败，请稍后重试！");
                        }
                    });
                } else {
                    // The file name is the last path segment of the URL; for example
                    // ".../img/a.jpg" gives "a.jpg".
                    int index = url.lastIndexOf("/");
                    String fileName = url.substring(index + 1);//文件名
                    File file = new File(Constant.SDCardRoot, fileName);
                    // An existing file with the same name is deleted first so that the download
                    // writes a fresh copy.
                    if (file.exists()) {
                        file.delete();
                    }
                    downloadUtil.download(url, 0, Constant.SDCardRoot, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            hideLoading();
                            Log.e("下载成功", path);
                            ArrayList<File> fileList = new ArrayList<>();
                            fileList.add(new File(path));
                            // A one-element list is compressed, and on success it replaces
                            // mListFile.
                            compressImage(fileList);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            hideLoading();
                        }

                        @Override
                        public void onDownloadFailed(String reason) {
                            //下载失败
                            hideLoading();
                        }

                        @Override
                        public void onDownloadFailed() {
                            //下载失败
                            hideLoading();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * One handler serves every view listed in the annotation and chooses the action by view id;
     * the bundle is only filled and used by the coach case.
     */
    @OnClick({2131231347, 2131230983, 2131231304, 2131231303, 2131231398, 2131231342, 2131231290, 2131231385,
            2131231306, 2131231291, 2131231386, 2131231315, 2131231397})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.layout_picture:
                loadCamera();
                break;
            case R.id.tv_cosh_main:
            case R.id.tv_cosh_auxiliary:
                // Main and assistant coach share one selection screen, told apart by the title,
                // and receive the category id; the chosen ids and names come back through
                // onEventMainThread under codes 17 and 18.
                bundle.putString("title", view.getId() == R.id.tv_cosh_main ? "主教练" : "辅教练");
                bundle.putString("id", idCategory);
                readyGo(CoshSelectActivity.class, bundle);
                break;
            case R.id.tv_types:
                initPickerTypes();
                break;
            case R.id.tv_level:
                initPickerLevel();
                break;
            //模板
            case R.id.tv_model:
                // Templates depend on the category, so getModel runs only once one is chosen.
                if (idCategory.equalsIgnoreCase("")) {
                    showToast("请选择类型");
                    return;
                }
                getModel();
                break;
            case R.id.tv_stadiums://场馆
                getStadium();
                break;
            case R.id.tv_changdi:
                getStadiumPlace();
                break;
            case R.id.tv_start_time:
                // The picker starts at the current time; the chosen date is formatted with
                // Utils.getTime, and uploadLesson later reads that text back with Utils.toSeconds.
                TimePickerView startTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStarttime.setText(Utils.getTime(date));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).build();
                startTimePicker.setDate(Calendar.getInstance());
                startTimePicker.show();
                break;
            case R.id.tv_end_time:
                // The end time can only be set after a start time; the end picker also starts at
                // now, and the end-after-start rule is enforced only in uploadLesson.
                if (TextUtils.isEmpty(tvStarttime.getText().toString().trim())) {
                    showToast("请选择开始时间");
                    return;
                }
                TimePickerView endTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndtime.setText(Utils.getTime(date));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).build();
                endTimePicker.setDate(Calendar.getInstance());
                endTimePicker.show();
                break;
            case R.id.tv_create://发起开班
                uploadLesson();
                break;
            case R.id.tv_type:
                // With categories not loaded yet, this tap refetches them instead of opening an
                // empty picker.
                if (mListCategory == null || mListCategory.size() == 0) {
                    initData(null);
                } else {
                    initPickerCategory();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 立即上传发起开班
     */
    private void uploadLesson() {
        // Validates the form in this order: template, venue for "大班" forms, start time, end time,
        // end not before start, start in the future, picture. The first failure shows a toast and
        // returns, so nothing is sent until every check passes.
        if (service != null) {
            String type = tvModel.getText().toString().trim();
            if (TextUtils.isEmpty(type)) {
                // The template row's hint text doubles as its error message.
                showToast(tvModel.getHint().toString().trim());
                return;
            }
            String typeStadium = tvTypes.getText().toString().trim();
            // A venue is required only when the class-form title contains "大班"; for other forms
            // idStadium may be sent as "0".
            if (typeStadium.contains("大班")) {
                if (idStadium.equalsIgnoreCase("0")) {
                    showToast("请选择场馆");
                    return;
                }
            }

            if (TextUtils.isEmpty(tvStarttime.getText().toString().trim())) {
                showToast("请选择开始时间");
                return;
            }
            if (TextUtils.isEmpty(tvEndtime.getText().toString().trim())) {
                showToast("请选择结束时间");
                return;
            }
            // Concatenating with "" turns the Utils.toSeconds result into a string so that
            // Long.parseLong can read it back as a long.
            String starttimes = "" + Utils.toSeconds(tvStarttime.getText().toString().trim());
            // Both times are converted to seconds before they are compared.
            String endtimes = "" + Utils.toSeconds(tvEndtime.getText().toString().trim());

            long startTime = Long.parseLong(starttimes);
            long endTime = Long.parseLong(endtimes);
            // Equal start and end times pass this check; only a start that is later than the end
            // is refused.
            if (startTime > endTime) {
                showToast("结束时间必须大于开始时间");
                return;
            }
            // Seconds are multiplied by 1000 to compare with the millisecond clock; for example a
            // start of 100 s becomes 100000 ms.
            if ((startTime * 1000L) < System.currentTimeMillis()) {
                showToast("开始时间必须大于当前时间");
                return;
            }

            // The upload image is the first file in mListFile. That list is filled only by
            // compressImage, from a picked photo or a downloaded template image, and it is emptied
            // when the category changes or a template without an image is chosen.
            if (mListFile.size() == 0) {
                // Without a compressed picture the upload stops here, even when a preview is on
                // screen but compression has failed.
                showToast("请选择图片");
                return;
            }
            File pictureFile = mListFile.get(0);
            // The first file is sent as image/jpeg in the multipart field "image" under its own
            // file name.
            RequestBody pictureBody = RequestBody.create(MediaType.parse("image/jpeg"), pictureFile);
            MultipartBody.Part pictureBodyPart = MultipartBody.Part.createFormData("image", pictureFile.getName(), pictureBody);

            // Start and end times are sent as the displayed text, not as seconds, and every id is
            // sent as it stands, including empty strings for unchosen ones.
            final Call<BaseResponse> call = service.uploadLesson(App.token, etTitle.getText().toString().trim(),
                    etTitleAuxiliary.getText().toString().trim(), etContent.getText().toString().trim(), etContentImportant.getText().toString().trim(),
                    etClass.getText().toString().trim(), etWorkingHours.getText().toString().trim(), etProduct.getText().toString().trim(), idCoshMain,
                    idCoshAssist, idTypes, idLevel, idCategory, min_peo.getText().toString().trim(), max_peo.getText().toString().trim(),
                    server.getText().toString().trim(), idStadium, idStadiumPlace, tvStarttime.getText().toString().trim(), tvEndtime.getText().toString().trim(), pictureBodyPart);

            call.enqueue(new BaseCallback<BaseResponse>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse> response) {
                    BaseResponse body = response.body();
                    if (body.isOK()) {
                        // Event code 8 is posted before finish() so that subscribers can refresh
                        // after the class is published; on failure the screen stays open with the
                        // server's message.
                        EventBus.getDefault().post(new BaseEvent(8));
                        showToast(body.msg);
                        finish();
                    } else {
                        showToast(body.msg);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                    // String.valueOf turns a null message into the text "null" before logging.
                    Log.e("发布开班失败", String.valueOf(t.getMessage()));
                }
            });
        }
    }

    /**
     * MAIN thread mode has EventBus deliver this on the UI thread, so it can set the coach text
     * views directly. getData carries the id string and getData1 the display name; other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event.getEventCode() == 17) {//主教练
                String nameMain = (String) event.getData1();
                idCoshMain = (String) event.getData();
                tvCoshMain.setText(nameMain);
                Log.e("主教练id", idCoshMain);
            } else if (event.getEventCode() == 18) {//辅教练
                String nameAuxiliary = (String) event.getData1();
                idCoshAssist = (String) event.getData();
                tvCoshAuxiliary.setText(nameAuxiliary);
                Log.e("辅教练id", idCoshAssist);
            }
        }
    }

    /**
     * 课程模板
     */
    private void initPicker() {
        // The names are collected in the same order as mListModel, so the picker's first index
        // selects the matching template, whose id then goes to selectModel.
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListModel.size(); i++) {
            pickerList.add(mListModel.get(i).getName());
        }
        pvOptionsModel = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvModel.setText(pickerList.get(options1));
                selectModel(mListModel.get(options1).getId());
            }
        }).build();
        pvOptionsModel.setPicker(pickerList);
        pvOptionsModel.show();
    }

    /**
     * 开班形式
     */
    private void initPickerTypes() {
        // Choosing a class form clears the level, because levels belong to a form; the level row
        // is shown only when the title contains "大班".
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListTypes.size(); i++) {
            pickerList.add(mListTypes.get(i).getTitle());
        }
        pvOptionsTypes = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvTypes.setText(pickerList.get(options1));
                idTypes = String.valueOf(mListTypes.get(options1).getId());
                tvLevel.setText("");
                idLevel = "";
                if (tvTypes.getText().toString().trim().contains("大班")) {
                    layoutLevel.setVisibility(View.VISIBLE);
                } else {
                    layoutLevel.setVisibility(View.GONE);
                }
            }
        }).build();
        pvOptionsTypes.setPicker(pickerList);
        pvOptionsTypes.show();
    }

    /**
     * 难度等级
     */
    private void initPickerLevel() {
        // Titles and ids come from mListLevel at the same index.
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListLevel.size(); i++) {
            pickerList.add(mListLevel.get(i).getTitle());
        }
        pvOptionsLevel = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvLevel.setText(pickerList.get(options1));
                idLevel = String.valueOf(mListLevel.get(options1).getId());
            }
        }).build();
        pvOptionsLevel.setPicker(pickerList);
        pvOptionsLevel.show();
    }

    /**
     * 项目类型
     */
    private void initPickerCategory() {
        // Choosing a category resets the venue, sub-venue, coaches, template, text fields, class
        // form, level, preview and mListFile, because all of these depend on the category. It also
        // sets both tvType and tvCategory to the chosen title.
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListCategory.size(); i++) {
            pickerList.add(mListCategory.get(i).getTitle());
        }
        pvOptionsCategory = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvType.setText(pickerList.get(options1));
                tvCategory.setText(pickerList.get(options1));
                idCategory = String.valueOf(mListCategory.get(options1).getId());
                //先清空
                idStadium = "0";
                // idStadium goes back to "0", the no-venue value, rather than to an empty string.
                tvStadiums.setText("");
                idCoshMain = "";
                tvCoshMain.setText("");
                idCoshAssist = "";
                tvCoshAuxiliary.setText("");
                idStadiumPlace = "";
                tvChangdi.setText("");
                tvModel.setText("");
                tvChangdi.setText("");
                etTitle.setText("");
                etTitleAuxiliary.setText("");
                etContent.setText("");
                etContentImportant.setText("");
                etClass.setText("");
                etWorkingHours.setText("");
                etProduct.setText("");
                idTypes = "";
                tvTypes.setText("");
                tvLevel.setText("");
                idLevel = "";
                Glide.with(ReleaseClassActivity.this).load(0).into(ivPicture);
                mListFile.clear();
            }
        }).build();
        pvOptionsCategory.setPicker(pickerList);
        pvOptionsCategory.show();
    }

    /**
     * 主场馆
     */
    private void initPickerStadium(final List<StadiumsModel> mList) {
        // The list passed in includes the "请选择" placeholder at index 0; choosing any venue clears
        // the sub-venue, which belongs to the previous venue.
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            pickerList.add(mList.get(i).getTitle());
        }
        pvOptionsStadium = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvStadiums.setText(pickerList.get(options1));
                idStadium = String.valueOf(mList.get(options1).getId());
                idStadiumPlace ="";
                tvChangdi.setText("");
            }
        }).build();
        pvOptionsStadium.setPicker(pickerList);
        pvOptionsStadium.show();
    }

    /**
     * 主场地
     */
    private void initPickerStadiumPlace(final List<Stadiums> mList) {
        // Titles and ids are read from the same index of mList, so the chosen title and
        // idStadiumPlace always match.
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            pickerList.add(mList.get(i).title);
        }
        pvOptionsStadiumPlace = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvChangdi.setText(pickerList.get(options1));
                idStadiumPlace = String.valueOf(mList.get(options1).id);
            }
        }).build();
        pvOptionsStadiumPlace.setPicker(pickerList);
        pvOptionsStadiumPlace.show();
    }

    //上传图片
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void loadCamera() {
        // With the camera permission, this opens the photo picker limited to one photo and saves
        // camera shots under a "ggt" folder in external storage. Without it, EasyPermissions shows
        // the rationale and asks, and once the permission is granted loadCamera runs again through
        // @AfterPermissionGranted.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "ggt");
            Intent intent = BGAPhotoPickerActivity.newIntent(context, takePhotoDir, 1, null, true);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the earlier picture and mListFile stay.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            // The first selected photo is previewed at once, but mListFile changes only if
            // compression succeeds, which means the preview can change before the upload file
            // does.
            ArrayList<String> selectedPhotos = BGAPhotoPickerActivity.getSelectedImages(data);
            if (!selectedPhotos.isEmpty()) {
                ArrayList<File> fileList = getFileList(selectedPhotos);
                compressImage(fileList);
                Glide.with(this).load(fileList.get(0)).into(ivPicture);
            }
        }
    }

    /**
     * 重新加载文件集合
     */
    public ArrayList<File> getFileList(ArrayList<String> urls) {
        // Turns each path into a File, keeping the order of the paths.
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            File file = new File(urls.get(i));
            files.add(file);
        }
        return files;
    }

    /**
     * 压缩图片
     */
    private void compressImage(final ArrayList<File> list) {
        // Compression runs asynchronously; on success its output replaces mListFile, and on an
        // error mListFile stays unchanged.
        Luban.compress(context, list)
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart: start compressing");
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        Log.d(TAG, "afterCompress" + fileList);
                        // The result is used only when every input produced an output file; a
                        // shorter list is reported as a compression error.
                        if (fileList.size() == list.size()) {
                            mListFile.clear();
                            mListFile.addAll(fileList);
                        } else {
                            showToast("图片压缩出错");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        showToast("图片压缩出错");
                    }
                });
    }

    /**
     * 初始化活动场地的Adapter
     */
    private void initAdapterVenue() {
        // Nested scrolling is turned off and the height is set by hand when a row is deleted, so
        // the list sizes itself to its rows.
        rvVenue.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvVenue.setNestedScrollingEnabled(false);
        mAdapter = new BaseQuickAdapter<StadiumInfo, BaseViewHolder>(R.layout.item_stadiuminfo) {
            @Override
            protected void convert(BaseViewHolder helper, StadiumInfo item) {
                // This position is captured at bind time and later used by the delete dialog to
                // choose which entry to remove.
                final int position = helper.getAdapterPosition();
                helper.setText(R.id.tv_changdi, item.title);
                // Start and end are stored in seconds and multiplied by 1000 for
                // TimeUtils.getTime; only characters 10 to 18 of the formatted end time are shown
                // after the full start time.
                String time = TimeUtils.getTime(Long.parseLong(item.endtime)*1000L);
                helper.setText(R.id.tv_time, TimeUtils.getTime(Long.parseLong(item.starttime)*1000L) + "   至   " + time.substring(10, 19));
                helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context)
                                .setMessage("是否删除此条场次信息?")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After the removal the list is resized to 94 dp per
                                        // remaining row; for example, deleting one of 3 rows
                                        // leaves a height of 2 × dp2px(94).
                                        stadiumInfos.remove(position);
                                        ViewGroup.LayoutParams layoutParams = rvVenue.getLayoutParams();
                                        layoutParams.height = DensityUtils.dp2px(context, 94) * stadiumInfos.size();
                                        rvVenue.setLayoutParams(layoutParams);
                                        mAdapter.setNewData(stadiumInfos);
                                    }
                                });
                        deleteDialog.show();
                        return true;
                    }
                });
            }
        };
        rvVenue.setAdapter(mAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions, which is what runs the @AfterPermissionGranted
        // method once the camera permission is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
