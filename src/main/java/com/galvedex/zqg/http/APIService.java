/*
 * Declares, as a Retrofit service interface, every HTTP call the app makes to one backend: login
 * and SMS codes, profile edits, wallet and bank cards, stadium listing and booking, tours,
 * training, lessons, coaches, comments and orders. Each route's query string picks the server
 * module, controller and action, and Retrofit turns the annotated parameters into form fields,
 * multipart parts or URL query values. Every method returns an unsent Call whose body is decoded
 * into BaseResponse with the declared payload type, so nothing reaches the network until the
 * caller executes or enqueues it. No session state is kept here; each authenticated method takes
 * the token as an explicit argument.
 */
package com.galvedex.zqg.http;

import com.alibaba.fastjson.JSON;
import com.galvedex.zqg.model.AdvertisementEntity;
import com.galvedex.zqg.model.Areas;
import com.galvedex.zqg.model.BallTour;
import com.galvedex.zqg.model.BankCard;
import com.galvedex.zqg.model.BigLessonCoshModel;
import com.galvedex.zqg.model.Cash;
import com.galvedex.zqg.model.CateforyCoshModel;
import com.galvedex.zqg.model.CategoryModel;
import com.galvedex.zqg.model.Closetime;
import com.galvedex.zqg.model.Collect;
import com.galvedex.zqg.model.Comment;
import com.galvedex.zqg.model.CommentListModel;
import com.galvedex.zqg.model.ConfirmTourOrder;
import com.galvedex.zqg.model.ConfirmTrainOrder;
import com.galvedex.zqg.model.CoshTagModel;
import com.galvedex.zqg.model.CourseSelectModel;
import com.galvedex.zqg.model.Dates;
import com.galvedex.zqg.model.FreeTimeModel;
import com.galvedex.zqg.model.Home;
import com.galvedex.zqg.model.IntegralListModel;
import com.galvedex.zqg.model.IntegralListMoreModel;
import com.galvedex.zqg.model.LastTourEntity;
import com.galvedex.zqg.model.LessonBuyModel;
import com.galvedex.zqg.model.LessonGiveModel;
import com.galvedex.zqg.model.Message;
import com.galvedex.zqg.model.MobileModel;
import com.galvedex.zqg.model.MyCoshModel;
import com.galvedex.zqg.model.MyEvaluateCoshModel;
import com.galvedex.zqg.model.MyLessonAlreadyModel;
import com.galvedex.zqg.model.MyLessonCoshModel;
import com.galvedex.zqg.model.MyLessonModel;
import com.galvedex.zqg.model.MyLessonSelectModel;
import com.galvedex.zqg.model.MyOrderList;
import com.galvedex.zqg.model.Order;
import com.galvedex.zqg.model.PayLessonModel;
import com.galvedex.zqg.model.Personup;
import com.galvedex.zqg.model.Recommed;
import com.galvedex.zqg.model.ReleaseDataModel;
import com.galvedex.zqg.model.ReleaseModel;
import com.galvedex.zqg.model.ReleasePowerModel;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.model.SignStudentModel;
import com.galvedex.zqg.model.Stadium;
import com.galvedex.zqg.model.StadiumDetail;
import com.galvedex.zqg.model.Stadiums;
import com.galvedex.zqg.model.StadiumsModel;
import com.galvedex.zqg.model.StaduimComment;
import com.galvedex.zqg.model.StudentModel;
import com.galvedex.zqg.model.TimeList;
import com.galvedex.zqg.model.TimeTable;
import com.galvedex.zqg.model.TourDetail;
import com.galvedex.zqg.model.TourMoreComment;
import com.galvedex.zqg.model.Train;
import com.galvedex.zqg.model.TrainDetail;
import com.galvedex.zqg.model.TrainModel;
import com.galvedex.zqg.model.TrainNewDetailModel;
import com.galvedex.zqg.model.TrainingCourse;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.model.UserDraw;
import com.galvedex.zqg.model.Version;
import com.galvedex.zqg.model.Web;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation of this interface at runtime. Routes written as relative
 * paths are resolved against the base URL of that Retrofit instance, while routes written as full
 * URLs are used as they stand, so changing the base URL moves only the relative ones. A method
 * typed with a bare BaseResponse leaves the payload undecoded, and one typed with fastjson's JSON
 * gets a loosely typed tree that the caller must read by key.
 */
public interface APIService {

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=login")
    Call<BaseResponse<JSON>> login(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=index")
    Call<BaseResponse<List<TrainModel>>> getTrainLst(@FieldMap Map<String,Object> parameters);

    /**
     * The int type goes out as its decimal text and is how the server tells the purposes of the
     * code apart; which values it accepts is decided by the server.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=sendSMSCode")
    Call<BaseResponse<JSON>> sendSmsCode(@Field("mobile") String mobile, @Field("type") int type);

    /**
     * Same route as sendSmsCode with an extra orders_id field, so the code request can be tied to
     * an existing order.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=sendSMSCode")
    Call<BaseResponse<JSON>> sendSmsCodeByOrder(@Field("mobile") String mobile,@Field("orders_id") String orders_id, @Field("type") int type);



    /**
     * Passing null for invitecode drops invite_code from the form, while passing an empty string
     * still sends the field with no value.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=register")
    Call<BaseResponse<JSON>> register(@Field("mobile") String mobile, @Field("code") String code, @Field("password") String password,@Field("repassword") String repassword,@Field("invite_code") String invitecode);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=forgetPassword")
    Call<BaseResponse<JSON>> forgetpassword(@Field("mobile") String mobile, @Field("password") String password,@Field("repassword") String repassword,@Field("code") String code);

    /**
     * Sends the running version and platform strings; the returned Version payload is what the
     * caller has to compare against.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=version")
    Call<BaseResponse<Version>> checkversion(@Field("version") String version, @Field("platform") String platform);

    /**
     * Multipart because it carries a file; the unnamed MultipartBody.Part must already hold its
     * own form-data name, for example one built with MultipartBody.Part.createFormData, because
     * Retrofit adds it to the body unchanged.
     */
    @Multipart
    @POST("index.php?m=Api&c=User&a=edit")
    Call<BaseResponse<UserData>> editTour(@Part("token") String token, @Part("field") int field,@Part("tour_name") String tourName, @Part MultipartBody.Part  file);

    /**
     * editTour, editNickname, editGender, editMobile and editMessagePush all post to the same edit
     * action; the field argument tells the server which attribute is being changed, so each caller
     * has to pass the field value that matches the attribute it sends.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=edit")
    Call<BaseResponse<UserData>> editNickname(@Field("token") String token, @Field("field") int field, @Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=edit")
    Call<BaseResponse<UserData>> editGender(@Field("token") String token, @Field("field") int field, @Field("gender") int gender);

    /**
     * The new number is sent together with an SMS code, so a code requested through sendSmsCode
     * has to exist before this call can succeed.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=edit")
    Call<BaseResponse<UserData>> editMobile(@Field("token") String token, @Field("field") int field, @Field("mobile") String mobile, @Field("code") String code);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=edit")
    Call<BaseResponse<UserData>> editMessagePush(@Field("token") String token, @Field("field") int field, @Field("is_message_push") int is_message_push);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=info")
    Call<BaseResponse<UserData>> userinfo(@Field("token") String token);

    /**
     * The token goes as a named part beside the file part; as with editTour, the file part has to
     * carry its own name.
     */
    @Multipart
    @POST("index.php?m=Api&c=User&a=uploadImg")
    Call<BaseResponse<UserData>> uploadimg(@Part("token") String token, @Part MultipartBody.Part file);

    /**
     * Only the token and free text are sent; the reply is read as an untyped JSON tree.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=message")
    Call<BaseResponse<JSON>> message(@Field("token") String token, @Field("content") String content);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=changePassword")
    Call<BaseResponse<JSON>> changepassword(@Field("token") String token, @Field("oldpassword") String oldpassword, @Field("password") String password,@Field("repassword") String repassword);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=destory")
    Call<BaseResponse<JSON>> destory(@Field("token") String token, @Field("content") String content);

    /**
     * page and num are sent as plain integers with no bounds check here, so what comes back for a
     * page past the end is up to the server.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=mailCenter")
    Call<BaseResponse<List<Message>>> mailcenter(@Field("token") String token, @Field("page") int  page, @Field("num") int  num);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=mailUrl")
    Call<BaseResponse<Web>> mailurl(@Field("token") String token, @Field("msg_id") String  msg_id);

    /**
     * type is an int while id is a String, so the id reaches the server exactly as given, without
     * numeric parsing.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=share")
    Call<BaseResponse<Share>> share(@Field("token") String token, @Field("type") int type,@Field("id") String id);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=draw")
    Call<BaseResponse<UserDraw>> userdraw(@Field("token") String token);

    /**
     * Declared with a raw BaseResponse, so the payload is not decoded into any model and the
     * caller can only read the envelope.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=cancelCourse")
    Call<BaseResponse> getLessonBack(@Field("token")String token, @Field("id")String id);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=refuse")
    Call<BaseResponse<JSON>> refuse(@Field("token") String token,@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=recommend")
    Call<BaseResponse<Recommed>> recommend(@Field("token") String token);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=favorites")
    Call<BaseResponse<List<Collect>>> favorites(@Field("token") String token, @Field("page") int page);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=pocket")
    Call<BaseResponse<Cash>> pocket(@Field("token") String token, @Field("type") int type, @Field("page") int page, @Field("num") int num);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=addFavorites")
    Call<BaseResponse<JSON>> addfavorites(@Field("token") String token, @Field("id") String id, @Field("type") int type);

    /**
     * orders_id rides along with the paging fields; a null value is omitted from the form rather
     * than sent empty.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=myOrder")
    Call<BaseResponse<List<MyOrderList>>> myorder(@Field("token") String token, @Field("type") int type,  @Field("page") int page, @Field("num") int num, @Field("orders_id") String orders_id);

    /**
     * pay and payLesson take the same three fields but post to different controllers, so choosing
     * between them changes which server action handles the order id.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=Payment&a=pay")
    Call<BaseResponse<JSON>> pay(@Field("token") String token, @Field("type") int type,@Field("order_id") String order_id);

    /**
     * Unlike most other type parameters in this interface, type is a String here, so it is sent as
     * the caller's text exactly as given.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=createorder")
    Call<BaseResponse<PayLessonModel>> payLessonClass(@Field("token") String token, @Field("id") String id,@Field("type") String type);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=CoursePay&a=pay")
    Call<BaseResponse<JSON>> payLesson(@Field("token") String token, @Field("type") int type,@Field("order_id") String order_id);

    /**
     * A GET with no parameters, so the category list is always fetched whole.
     */
    @GET("index.php?m=Api&c=otherLog&a=categoryTraining")
    Call<BaseResponse<List<CategoryModel>>> getCategory();

    @FormUrlEncoded
    @POST("index.php?m=Api&c=OtherLog&a=application")
    Call<BaseResponse> applyLesson(@FieldMap Map<String,Object> parameters);

    @GET("index.php?m=Api&c=OtherLog&a=studyTime")
    Call<BaseResponse<List<FreeTimeModel>>> getFreeTime();

    @FormUrlEncoded
    @POST("index.php?m=Api&c=otherLog&a=scoreIn")
    Call<BaseResponse> addScore(@FieldMap Map<String,Object> parameters);

    /**
     * getIntegralList is a parameterless GET, while getIntegralListMore posts caller-chosen fields
     * to a different action and decodes a different model.
     */
    @GET("index.php?m=Api&c=otherLog&a=scoreList")
    Call<BaseResponse<IntegralListModel>> getIntegralList();

    @FormUrlEncoded
    @POST("index.php?m=Api&c=otherLog&a=scoreAll")
    Call<BaseResponse<IntegralListMoreModel>> getIntegralListMore(@FieldMap Map<String,Object> parameters);

    /**
     * Sends an identity-card number without a token; the raw BaseResponse leaves no typed payload,
     * so only the envelope says whether the check passed.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=OtherLog&a=is_idcard")
    Call<BaseResponse> checkIdNo(@Field("idcard")String idcard);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=CourseStuLog")
    Call<BaseResponse<List<MyLessonAlreadyModel>>> getMyLessonAlreadyList(@FieldMap Map<String,Object> parameters);

    /**
     * getMyLessonCoshList and getMyLessonList hit the same myCourse action but decode into
     * different models, so the caller has to pick the one whose shape matches what the server
     * returns for that request.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=myCourse")
    Call<BaseResponse<MyLessonCoshModel>> getMyLessonCoshList(@FieldMap Map<String,Object> parameters);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=myCourse")
    Call<BaseResponse<MyLessonModel>> getMyLessonList(@Field("token") String token, @Field("page") int page, @Field("num") int num);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=myComment")
    Call<BaseResponse<List<MyEvaluateCoshModel>>> getMyEvaluateList(@Field("token") String token, @Field("page") int page, @Field("num") int num);

    /**
     * getLessonDetail and getLessonDetailCosh send the same fields to the same action and decode
     * the same type; only the method name differs.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=detail")
    Call<BaseResponse<TrainNewDetailModel>> getLessonDetail(@Field("token") String token,@Field("id") String id, @Field("stadium_id") String stadium_id);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=detail")
    Call<BaseResponse<TrainNewDetailModel>> getLessonDetailCosh(@Field("token") String token,@Field("id") String id, @Field("stadium_id") String stadium_id);

    /**
     * CommentBean is nested in TrainNewDetailModel, so this paging call returns items of the same
     * shape as the comments carried inside a lesson detail.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=comment")
    Call<BaseResponse<List<TrainNewDetailModel.CommentBean>>> getLessonCommentMore(@Field("id") String id, @Field("page") int page, @Field("num") int num);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=course_setmeal")
    Call<BaseResponse<LessonBuyModel>> getLessonBuyDemo(@Field("token") String token);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=coachComment")
    Call<BaseResponse> setCoshAdviserEvaluate(@FieldMap Map<String, Object> parameters);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=User&a=clearMsgStatus")
    Call<BaseResponse> setClearMessage(@Field("token") String token);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=myCoach")
    Call<BaseResponse<MyCoshModel>> getMyCosh(@Field("token") String token);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=receive")
    Call<BaseResponse<List<LessonGiveModel>>> getGiveLesson(@Field("token") String token, @Field("page") int page, @Field("num") int num);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=updateCoach")
    Call<BaseResponse<List<BigLessonCoshModel>>> getCoshAdviser(@Field("page") int page, @Field("num") int num);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=courseCommentList")
    Call<BaseResponse<List<CommentListModel>>> getCommentList(@Field("page") int page, @Field("num") int num);

    /**
     * The server receives the annotation strings, not the Java parameter names, so the stadium id
     * travels under the key studim_id; renaming a parameter is harmless, but changing an
     * annotation value changes the request.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=userState")
    Call<BaseResponse<SignStudentModel>> getSignStudent(@Field("token") String token,@Field("course_id") String course_id,@Field("studim_id") String studim_id);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=studenClock")
    Call<BaseResponse> setSignStudent(@Field("token") String token,@Field("id") String id,@Field("hour_id") String hour_id);

    /**
     * The coach check-in is multipart so that a file part can be attached beside the token and id
     * parts.
     */
    @Multipart
    @POST("index.php?m=Api&c=Course&a=coachClock")
    Call<BaseResponse> setSignCosh(@Part("token") String token, @Part("id") String id, @Part MultipartBody.Part  file);

    /**
     * date is a caller-formatted string; no date type or format is enforced on this side.
     */
    @FormUrlEncoded
    @POST("index.php?m=api&c=stadium&a=timetable")
    Call<BaseResponse<List<TimeTable>>> stadiumtimetable(@Field("token") String token,@Field("id") String id,@Field("date") String date);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=courseComment")
    Call<BaseResponse> setBigLessonLeaveMessage(@Field("token") String token,@Field("id") String id,@Field("content") String content,@Field("score") int score);

    /**
     * getReleaseData and getReleaseModelData both decode into ReleaseDataModel; the first is a
     * parameterless GET, the second posts an int id to a different action.
     */
    @GET("index.php?m=Api&c=Course&a=startCourse")
    Call<BaseResponse<ReleaseDataModel>> getReleaseData();

    @FormUrlEncoded
    @POST("index.php?m=Api&c=course&a=getSampleCondition")
    Call<BaseResponse<ReleaseDataModel>> getReleaseModelData(@Field("id") int id);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=course&a=getTelphone")
    Call<BaseResponse<MobileModel>> getMobile(@Field("token")String token);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=course&a=getPower")
    Call<BaseResponse<ReleasePowerModel>> getReleasePower(@Field("token")String token);

    @Multipart
    @POST("index.php?m=Api&c=Course&a=addCourse")
    Call<BaseResponse> uploadLesson(@Part("token") String token,@Part("title") String title,@Part("sub_title") String sub_title,
                                    @Part("content") String content,@Part("important_content") String important_content, @Part("class_hour") String class_hour,
                                    @Part("work_hour") String work_hour,@Part("remark") String remark,@Part("main_coach") String main_coach,
                                    @Part("assist_coach") String assist_coach,@Part("types") String types,@Part("level") String level,
                                    @Part("category") String category,@Part("min_peo") String min_peo,@Part("max_peo") String max_peo,
                                    @Part("server") String server,@Part("stadium_id") String stadium_id,@Part("stadium_sub_id") String stadium_sub_id,
                                    @Part("start_time") String start_time,@Part("end_time") String end_time, @Part MultipartBody.Part  file);

    @Multipart
    @POST("index.php?m=Api&c=Course&a=addCourse")
    Call<BaseResponse> uploadLesson(@PartMap Map<String, Object> parameters, @Part MultipartBody.Part file);

    /**
     * Both filters are strings; a null one is dropped from the form.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=course&a=courseSearchCondition")
    Call<BaseResponse<CourseSelectModel>> getCourseList(@Field("id") String id,@Field("types") String types);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=courseSample")
    Call<BaseResponse<ReleaseModel>> selectModel(@Field("sample_id") String sample_id);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=course&a=cateforyCoach")
    Call<BaseResponse<List<CateforyCoshModel>>> getCateforyCosh(@Field("id") String id);

    /**
     * Passing null for nickName omits it, so the server then receives only the id.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=Course&a=courseCoachList")
    Call<BaseResponse<List<BigLessonCoshModel>>> getBigLessonCosh(@Field("id") String id,@Field("nickName") String nickName);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=coachSearchCondition")
    Call<BaseResponse<MyLessonSelectModel>> getMyLessonSelect(@Field("token")String token);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=studentList")
    Call<BaseResponse<List<StudentModel>>> getMyStudent(@Field("token")String token);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=checkCoach")
    Call<BaseResponse> selectCoshAdviser(@Field("token")String token, @Field("id") String id);

    @GET("index.php?m=Api&c=user&a=coachTag")
    Call<BaseResponse<List<CoshTagModel>>> getCoshTag();

    /**
     * These parameterless GETs all decode into Web; the action in the query string alone decides
     * which content the server returns.
     */
    @GET("index.php?m=Api&c=user&a=helpInfo")
    Call<BaseResponse<Web>> helpinfo();

    @GET("index.php?m=Api&c=user&a=appqx")
    Call<BaseResponse<Web>> appqx();

    @GET("index.php?m=Api&c=user&a=yszc")
    Call<BaseResponse<Web>> yszc();

    @GET("index.php?m=Api&c=user&a=agreement")
    Call<BaseResponse<Web>> agreement();

    @GET("index.php?m=Api&c=user&a=trsdk")
    Call<BaseResponse<Web>> trsdk();

    /**
     * Reads one card picked by id, with the token sent beside it.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=getBankcard")
    Call<BaseResponse<BankCard>> getbankcard(@Field("token") String token,@Field("id") String id);

    /**
     * cardnumber is a String, so leading zeros and digit runs longer than a long can hold survive
     * intact; is_default goes out as the decimal text of the int.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=saveBankcard")
    Call<BaseResponse<JSON>> saveBankcard(@Field("token") String token, @Field("cardholder") String cardholder, @Field("cardnumber") String cardnumber, @Field("bank") String bank, @Field("is_default") int is_default , @Field("id") String id );

    /**
     * amount is a String, so the caller's text, for example "100.50", reaches the server without
     * binary floating-point rounding.
     */
    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=withdraw")
    Call<BaseResponse<JSON>> withdraw(@Field("token") String token, @Field("bank_id") String bank_id, @Field("amount") String amount, @Field("remark") String remark );

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=listBankcard")
    Call<BaseResponse<List<BankCard>>> listbankcard(@Field("token") String token);

    @FormUrlEncoded
    @POST("index.php?m=Api&c=user&a=delBankcard")
    Call<BaseResponse<JSON>> delbankcard(@Field("token") String token , @Field("id") String id );

    /**
     * First of the full-URL routes, so it ignores the Retrofit base URL. The doubles are written
     * in Java's default text form, so a latitude of 31.23 goes out as "31.23".
     */
    @FormUrlEncoded
    @POST("https://www.sports-app.example/index.php?m=Api&c=stadium&a=home")
    Call<BaseResponse<Home>> home(@Field("category") int category, @Field("latitude") double latitude, @Field("longitude") double longitude);
    
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=stadium&a=detail")
	Call<BaseResponse<StadiumDetail>> stadiumdetail(@Field("id") String id, @Field("token") String token);

	/**
	 * The id is appended as a query parameter to a path that already has a query string; Retrofit
	 * joins it with an ampersand, so the request ends with the action followed by &id= and the
	 * value.
	 */
	@GET("index.php?m=Api&c=stadium&a=closetime")
	Call<BaseResponse<Closetime>> closetime(@Query("id") String id);
    
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=tour&a=detail")
	Call<BaseResponse<TourDetail>> tourdetail(@Field("id") String id, @Field("token") String token);
	
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=stadium&a=areas")
	Call<BaseResponse<List<Areas>>> areas(@Field("city") String city);
	
	/**
	 * A relative route among the full-URL stadium routes, so this search follows the base URL
	 * while home and stadiumdetail do not.
	 */
	@FormUrlEncoded
	@POST("index.php?m=Api&c=stadium&a=search")
	Call<BaseResponse<List<Stadium>>> search(@Field("keyword") String keyword, @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("page") int page);

	/**
	 * liststadiums and getListstadiums send the same request to listStadiums and differ only in
	 * the model the response is decoded into.
	 */
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=tour&a=listStadiums")
	Call<BaseResponse< List<Stadiums>>> liststadiums(@Field("city") String city, @Field("category") int category);
	
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=tour&a=listStadiums")
	Call<BaseResponse< List<StadiumsModel>>> getListstadiums(@Field("city") String city, @Field("category") int category);

	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=tour&a=listSubStadiums")
	Call<BaseResponse<List<Stadiums>>> listsubstadiums(@Field("stadium") String stadium);

	/**
	 * Only day_number is sent; the returned Dates payload is built entirely on the server.
	 */
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=tour&a=listDates")
	Call<BaseResponse<Dates>> listdates(@Field("day_number") int day_number);

	@GET("https://www.sports-app.example/index.php?m=Api&c=tour&a=whatTour")
	Call<BaseResponse<Web>> whattour();

	@GET("https://www.sports-app.example/index.php?m=Api&c=tour&a=responsibility")
	Call<BaseResponse<Web>> responsibility();

	/**
	 * price and limit_number are Strings while category is an int, so only category is forced to a
	 * number by its type; the rest go out as the caller wrote them.
	 */
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=tour&a=add")
	Call<BaseResponse<JSON>> add(@Field("token") String token, @Field("introduction") String introduction, @Field("requirement") String requirement, @Field("price") String price , @Field("limit_number") String limit_number,
			@Field("stadium_id") String stadium_id, @Field("category") int category, @Field("contact_info") String contact_info, @Field("stadium_info") String stadium_info );
	
	/**
	 * longitude comes before latitude in this argument list, the reverse of home and search; Java
	 * matches arguments by position, so a caller copying the other order would swap the
	 * coordinates.
	 */
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=tour&a=index")
	Call<BaseResponse<List<BallTour>>> tour(@Field("category") int category, @Field("date") String date, @Field("city") String city, @Field("longitude") double longitude, @Field("latitude") double latitude, @Field("page") int page);
    
	/**
	 * reply_message accompanies the content; passing null drops it from the form.
	 */
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=tour&a=message")
	Call<BaseResponse<JSON>> replymessage(@Field("token") String token, @Field("tour") String tour, @Field("content") String content, @Field("reply_message") String reply_message, @Field("type") int type);

	@FormUrlEncoded
	@POST("index.php?m=Api&c=tour&a=lastTour")
	Call<BaseResponse<LastTourEntity>> getLastTour(@Field("token") String token);

	@FormUrlEncoded
	@POST("index.php?m=Api&c=user&a=chenZhang")
	Call<BaseResponse<Personup>> chenzhang(@Field("token") String token);

	@FormUrlEncoded
	@POST("index.php?m=Api&c=tour&a=allMessages")
	Call<BaseResponse<List<TourMoreComment>>> allmessages(@Field("token") String token, @Field("tour_id") String tour_id, @Field("page") int page);

	/**
	 * confirmballorder and createtourorder take the same token and tour id; the first returns a
	 * ConfirmTourOrder, the second an Order.
	 */
	@FormUrlEncoded
	@POST("index.php?m=Api&c=Tour&a=confirmOrder")
	Call<BaseResponse<ConfirmTourOrder>> confirmballorder(@Field("token") String token, @Field("tour_id") String tourId);

	@FormUrlEncoded
	@POST("index.php?m=Api&c=tour&a=createorder")
	Call<BaseResponse<Order>> createtourorder(@Field("token") String token, @Field("tour_id") String tour_id);



	@GET("index.php?m=Api&c=stadium&a=advPage")
	Call<BaseResponse<List<AdvertisementEntity>>> adPage();
	
	@GET("https://www.sports-app.example/index.php?m=Api&c=stadium&a=timelist")
	Call<BaseResponse<List<TimeList>>> timelist();
	
	/**
	 * Eleven form fields are sent, keyed by annotation name; time_start and time_end are
	 * caller-formatted strings, and longitude again follows latitude here.
	 */
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=stadium&a=index")
	Call<BaseResponse<List<Stadium>>> stadiumlist(@Field("category") int category, @Field("is_room") int is_room, @Field("city") String city, @Field("area") String area, @Field("time_start") String time_start, @Field("time_end") String time_end, @Field("sorting") int sorting, @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("page") int page, @Field("num") int num);

	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=stadium&a=comment")
	Call<BaseResponse<List<StaduimComment>>> stadiumcomment(@Field("id") String id, @Field("page") int page, @Field("num") int num);
	
	/**
	 * Each element of the image list becomes its own part, so an empty list adds no image parts
	 * and the text parts still go out.
	 */
	@Multipart
	@POST("https://www.sports-app.example/index.php?m=Api&c=stadium&a=message")
	Call<BaseResponse<JSON>> stadiummessage(@Part("token") String token, @Part("order_id") String order_id, @Part("stadium_id") String stadium_id, @Part("score") float score, @Part("content") String content, @Part List<MultipartBody.Part> image);
	
	/**
	 * site_info is one string holding whatever selection the caller encodes; no structure is
	 * imposed on this side.
	 */
	@FormUrlEncoded
	@POST("index.php?m=Api&c=stadium&a=createorder")
	Call<BaseResponse<Order>> stadiumcreateorder(@Field("token") String token, @Field("site_info") String site_info);
	
	/**
	 * longitude precedes latitude in this argument list as well, so the call site has to follow
	 * this order.
	 */
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=Training&a=index")
	Call<BaseResponse< List<Train>>> training(@Field("city") String city, @Field("area") String area, @Field("category") int category, @Field("time_start") String time_start, @Field("sorting") int sorting, @Field("longitude") double longitude, @Field("latitude") double latitude, @Field("page") int page, @Field("num") int num);

	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=Training&a=course")
	Call<BaseResponse< TrainingCourse>> trainingcourse(@Field("id") String id);
	
	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=Training&a=comment")
	Call<BaseResponse< List<Comment>>> trainingcomment(@Field("id") String id, @Field("page") int page, @Field("num") int num);

	@FormUrlEncoded
	@POST("https://www.sports-app.example/index.php?m=Api&c=Training&a=detail")
	Call<BaseResponse< TrainDetail>> trainingdetail(@Field("id") String id);

	/**
	 * trainingconfirmorder and trainingcreateorder share the training_sub_id key; one returns
	 * ConfirmTrainOrder, the other an Order.
	 */
	@FormUrlEncoded
	@POST("index.php?m=Api&c=Training&a=confirmOrder")
	Call<BaseResponse<ConfirmTrainOrder>> trainingconfirmorder(@Field("token") String token,@Field("training_sub_id") String training_sub_id);

	@FormUrlEncoded
	@POST("index.php?m=Api&c=Training&a=createorder")
	Call<BaseResponse<Order>> trainingcreateorder(@Field("token") String token, @Field("training_sub_id") String training_sub_id);

	/**
	 * Same layout as stadiummessage except that train_id replaces stadium_id; the image list is
	 * split into one part per element in the same way.
	 */
	@Multipart
	@POST("https://www.sports-app.example/index.php?m=Api&c=Training&a=message")
	Call<BaseResponse<JSON>> trainingmessage(@Part("token") String token, @Part("order_id") String order_id, @Part("train_id") String train_id, @Part("score") float score, @Part("content") String content, @Part List<MultipartBody.Part> image);

}
