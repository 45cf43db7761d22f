/*
 * Collects the server endpoints the app calls as string constants, along with integer event codes.
 * Every endpoint points at the same index.php script. The query parameters m, c and a pick the
 * module, the controller and the action. Constants built on BASE_URL are absolute URLs, while the
 * others hold only the path and query, with no host. The nested Account paths have no access
 * modifier, so only classes in this package can read them. BaseResponse posts Event.TOKEN_TIMEOUT,
 * and COSH_SEARCH_TYPE is a mutable static that any caller can read or overwrite.
 */
package com.galvedex.zqg.http;

/**
 * Used only through its static members, although it keeps Java's default public constructor.
 */
public class API {

    /**
     * Every absolute constant below is built from this root by concatenation when the class is
     * initialised, so changing it moves all of them at once and leaves the host-less paths alone.
     * Its trailing slash is what separates the host from index.php; without it the two would run
     * together.
     */
    public static final String BASE_URL = "https://www.venue-booking.example/";

    /*********************************************************************/
    /************************首页模块**************************************/
    /*********************************************************************/
    public static final String HOME = BASE_URL + "index.php?m=Api&c=stadium&a=home";                //首页
    /**
     * Calls the message action on the tour controller; Account.MESSAGE has the same name but calls
     * the User controller, so the two are not interchangeable.
     */
    public static final String MESSAGE = BASE_URL + "index.php?m=Api&c=tour&a=message";             //赛程详情
    /**
     * These three share the tour controller and differ only in the a parameter: listDates,
     * listStadiums and listSubStadiums.
     */
    public static final String LISTDATES = BASE_URL + "index.php?m=Api&c=tour&a=listDates";         //关注赛程
    public static final String LISTSTADIUMS = BASE_URL + "index.php?m=Api&c=tour&a=listStadiums";   //城市列表
    public static final String LISTSUBSTADIUMS = BASE_URL + "index.php?m=Api&c=tour&a=listSubStadiums";//根据城市查赛程
    /*********************************************************************/
    /************************场馆模块***************************************/
    /*********************************************************************/
    public static final String TOUR = BASE_URL + "index.php?m=Api&c=tour&a=index";                    //附近赛程列表
    /**
     * WHATTOUR and TOURDETAIL carry the same label but call different actions, whatTour and
     * detail.
     */
    public static final String WHATTOUR = BASE_URL + "index.php?m=Api&c=tour&a=whatTour";             //赛程详情
    public static final String TOURDETAIL = BASE_URL + "index.php?m=Api&c=tour&a=detail";             //赛程详情
    public static final String RESPONSIBILITY = BASE_URL + "index.php?m=Api&c=tour&a=responsibility"; //取消规则
    /**
     * Holds no host, unlike its absolute neighbours. The same holds for ALLMESSAGES,
     * STADIUMTIMETABLE, HELPINFO, CONFIRMBALLORDER, CLOSETIME, SEARCH and STADIUMCREATEORDER, so
     * these strings are not complete URLs on their own.
     */
    public static final String CREATETOURORDER = "index.php?m=Api&c=tour&a=createorder";   //创建订单
    public static final String ADD = BASE_URL + "index.php?m=Api&c=tour&a=add";                       //加群
    public static final String ALLMESSAGES = "index.php?m=Api&c=tour&a=allMessages";       //未读消息条数
    /**
     * STADIUMLIST calls the index action of the stadium controller, which also serves HOME through
     * its home action.
     */
    public static final String STADIUMLIST = BASE_URL + "index.php?m=Api&c=stadium&a=index";          //场馆列表
    public static final String AREAS = BASE_URL + "index.php?m=Api&c=stadium&a=areas";                //场馆分区
    public static final String STADIUMDETAIL = BASE_URL + "index.php?m=Api&c=stadium&a=detail";       //场馆详情
    public static final String STADIUMTIMETABLE = "index.php?m=api&c=stadium&a=timetable"; //场馆时刻表
    public static final String HELPINFO = "index.php?m=Api&c=user&a=helpInfo";            //专家指导
    public static final String CONFIRMBALLORDER = "index.php?m=Api&c=Tour&a=confirmOrder";//约球赛程支付
    public static final String TIMELIST = BASE_URL + "index.php?m=Api&c=stadium&a=timelist";          //场馆时间段
    public static final String CLOSETIME = "index.php?m=Api&c=stadium&a=closetime";        //场馆关店时间
    public static final String SEARCH = "index.php?m=Api&c=stadium&a=search";              //查询场馆
    /**
     * Three create-order paths exist, told apart only by the controller: tour, stadium and
     * Training. Account.LESSON_BUY adds a fourth on Course.
     */
    public static final String STADIUMCREATEORDER = "index.php?m=Api&c=stadium&a=createorder";   //创建场馆订单
    public static final String STADIUMCOMMENT = BASE_URL + "index.php?m=Api&c=stadium&a=comment";          //场馆评论

    /**
     * The message action also exists on the tour controller (MESSAGE) and the Training controller
     * (TRAININGMESSAGE); this one reaches the stadium controller.
     */
    public static final String STADIUMMESSAGE = BASE_URL + "index.php?m=Api&c=stadium&a=message";                  //私信
    /*********************************************************************/
    /************************培训模块***************************************/
    /*********************************************************************/
    public static final String TRAINING = BASE_URL + "index.php?m=Api&c=Training&a=index";       //培训列表
    /**
     * The list, detail, message, comment and course constants here are absolute, while the
     * create-order and confirm-order paths in the same group hold no host.
     */
    public static final String TRAININGDETAIL = BASE_URL + "index.php?m=Api&c=Training&a=detail";//培训详情
    public static final String TRAININGMESSAGE = BASE_URL + "index.php?m=Api&c=Training&a=message"; //获取私信
    public static final String TRAININGCREATEORDER = "index.php?m=Api&c=Training&a=createorder";   //创建培训订单
    public static final String TRAININGCONFIRMORDER = "index.php?m=Api&c=Training&a=confirmOrder";   //培训确认付款
    public static final String TRAININGCOMMENT = BASE_URL + "index.php?m=Api&c=Training&a=comment";   //培训评论
    public static final String TRAININGCOURSE = BASE_URL + "index.php?m=Api&c=Training&a=course";   //培训课程

    /*********************************************************************/
    /************************我的模块***************************************/
    /*********************************************************************/
    public static final String CHECKVERSION = "index.php?m=Api&c=User&a=version";   //版本更新
    /**
     * Every constant in this group is a host-less path; FREE_TIME reaches the OtherLog controller
     * rather than User.
     */
    public static final String FREE_TIME = "index.php?m=Api&c=OtherLog&a=studyTime";   //空闲时间
    public static final String SHARE = "index.php?m=Api&c=User&a=share";                  //分享
    public static final String CHENGZHANG = "index.php?m=Api&c=user&a=chenZhang";  //成长
    /**
     * PAY and PAY_LESSON both call the pay action, on the Payment and CoursePay controllers
     * respectively.
     */
    public static final String PAY = "index.php?m=Api&c=Payment&a=pay";  //支付
    public static final String PAY_LESSON = "index.php?m=Api&c=CoursePay&a=pay";  //支付课程

    /**
     * Holds the account, wallet, coach, course and score endpoints. Every one of them is a path
     * with no host, and with no access modifier they are visible only inside this package.
     */
    public static class Account {



        static final String LOGIN = "index.php?m=Api&c=User&a=login";                  //登陆
        static final String REGISTER = "index.php?m=Api&c=User&a=register";            //注册
        static final String LASTTOUR = "index.php?m=Api&c=tour&a=lastTour";           //我的赛程
        static final String FORGETPASSWORD = "index.php?m=Api&c=User&a=forgetPassword";//忘记密码
        static final String DESTORY = "index.php?m=Api&c=User&a=destory";              //注销登录
        static final String EDIT = "index.php?m=Api&c=User&a=edit";                    //编辑资料
        static final String CHANGEPASSWORD = "index.php?m=Api&c=User&a=changePassword";//修改密码
        static final String MESSAGE = "index.php?m=Api&c=User&a=message";              //我的消息
        static final String MYORDER = "index.php?m=Api&c=User&a=myOrder";              //我的订单
        static final String UPLOADIMG = "index.php?m=Api&c=User&a=uploadImg";          //上传图像
        static final String SAVEBANKCARD = "index.php?m=Api&c=user&a=saveBankcard";    //添加银行卡
        static final String DELBANKCARD = "index.php?m=Api&c=user&a=delBankcard";      //删除银行卡
        static final String LISTBANKCARD = "index.php?m=Api&c=user&a=listBankcard";    //银行卡列表
        static final String USERDRAW = "index.php?m=Api&c=User&a=draw";                //用户提现
        static final String USERINFO = "index.php?m=Api&c=user&a=info";
        static final String WITHDRAW = "index.php?m=Api&c=user&a=withdraw";
        static final String GETBANKCARD = "index.php?m=Api&c=user&a=getBankcard";
        static final String MAILCENTER = "index.php?m=Api&c=User&a=mailCenter";
        static final String MAILURL = "index.php?m=Api&c=User&a=mailUrl";
        static final String POCKET = "index.php?m=Api&c=user&a=pocket";               //钱包
        static final String TRSDK = "index.php?m=Api&c=user&a=trsdk";
        static final String RECOMMEND = "index.php?m=Api&c=user&a=recommend";   //推荐好友

        static final String COSH_TAG = "index.php?m=Api&c=user&a=coachTag";
        static final String COSH_ADVISER_LIST = "index.php?m=Api&c=user&a=updateCoach";    //教练顾问列表
        static final String COSH_ADVISER_SELECT = "index.php?m=Api&c=user&a=checkCoach";    //查询符合条件的教練顧問
        static final String COSH_ADVISER_EVALUATE = "index.php?m=Api&c=user&a=coachComment";                                  //教練顧問評價
        /**
         * The publishing endpoints call startCourse, courseSample and addCourse. RELEASE_POWER and
         * RELEASE_MODEL_GET read getPower and getSampleCondition.
         */
        static final String RELEASE_DATA = "index.php?m=Api&c=Course&a=startCourse";     //课程开始时间
        static final String RELEASE_MODEL = "index.php?m=Api&c=Course&a=courseSample";//发布教程获取课程模型
        static final String RELEASE_LESSON = "index.php?m=Api&c=Course&a=addCourse";  //发布课程
        static final String RELEASE_POWER = "index.php?m=Api&c=course&a=getPower";        //发布课程权限
        static final String CATEGORY = "index.php?m=Api&c=otherLog&a=categoryTraining";                                        //课程分類
        static final String RELEASE_MODEL_GET = "index.php?m=Api&c=course&a=getSampleCondition"; //查询课程模型
        static final String COURSE_SELECT = "index.php?m=Api&c=course&a=courseSearchCondition"; //查询可选课程
        static final String BIG_LESSON_COSH = "index.php?m=Api&c=Course&a=courseCoachList";    //大课教练列表
        static final String BIG_LESSON_LEAVE_MESSAGE = "index.php?m=Api&c=Course&a=courseComment";    //大课评论列表
        /**
         * Holds the same string as LESSON_DETAIL, so both names reach one action.
         */
        static final String LESSON_DETAIL_COSH = "index.php?m=Api&c=Course&a=detail";    //教练大课详情
        static final String LESSON_COMMENT = "index.php?m=Api&c=Course&a=comment";    //学员评价课程


        static final String LESSON_GIVE = "index.php?m=Api&c=Course&a=receive";    //学员课程赠送
        static final String MY_LESSON_SELECT = "index.php?m=Api&c=user&a=coachSearchCondition";    //我的课程模豆
        /**
         * Holds the same string as MY_LESSON; only the constant names differ.
         */
        static final String MY_LESSON_COSH = "index.php?m=Api&c=User&a=myCourse";    //教练我的课程
        static final String LESSON_SIGN_COSH = "index.php?m=Api&c=Course&a=coachClock";    //教练课程签到
        static final String LESSON_SIGN_STUDENT = "index.php?m=Api&c=Course&a=studenClock";    //学员课程签到
        static final String LESSON_SIGN_STUDENT_DATA = "index.php?m=Api&c=Course&a=userState"; //学员签到打开页面数据
        static final String MY_LESSON = "index.php?m=Api&c=User&a=myCourse";    //学员我的课程
        static final String MY_LESSON_ALREADY = "index.php?m=Api&c=User&a=CourseStuLog";    //学员上课记录
        /**
         * The score endpoints all sit on otherLog: scoreIn adds points, while scoreList and
         * scoreAll return them.
         */
        static final String ADD_SCORE = "index.php?m=Api&c=otherLog&a=scoreIn";    //添加积分
        static final String INTEGRAL_LIST = "index.php?m=Api&c=otherLog&a=scoreList";    //积分列表
        static final String INTEGRAL_LIST_MORE = "index.php?m=Api&c=otherLog&a=scoreAll";    //赚取积分更多


        static final String MY_COSH = "index.php?m=Api&c=user&a=myCoach";    //我的教练
        /**
         * Creates a course order on the Course controller; LESSON_BUY_DEMO on that controller
         * returns the course packages.
         */
        static final String LESSON_BUY = "index.php?m=Api&c=Course&a=createorder";  //生成订单
        static final String LESSON_BUY_DEMO = "index.php?m=Api&c=Course&a=course_setmeal";  //获取课程套餐
        static final String LESSON_DETAIL = "index.php?m=Api&c=Course&a=detail";    //课程详情
        static final String FAVORITES = "index.php?m=Api&c=user&a=favorites";      //教练收藏

        static final String MY_STUDENT = "index.php?m=Api&c=user&a=studentList"; //我的学员
        static final String REFUSE = "index.php?m=Api&c=user&a=refuse";    //教练拒绝私信
        static final String TRAIN_LIST_NEW = "index.php?m=Api&c=Course&a=index";  //发现列表
        static final String CLEAR_MESSAGE = "index.php?m=Api&c=User&a=clearMsgStatus";  //清除消息
        static final String MY_EVALUATE_COSH = "index.php?m=Api&c=User&a=myComment";  //我的评价


        static final String AGREEMENT = "index.php?m=Api&c=user&a=agreement";  //用户协议

        static final String APPLY_LESSON = "index.php?m=Api&c=OtherLog&a=application";  //申请课程
        static final String YSZC = "index.php?m=Api&c=user&a=yszc"; //隐私政策

        static final String APPQX = "index.php?m=Api&c=user&a=appqx";  //隐私权限
        static final String ADPAGE = "index.php?m=Api&c=stadium&a=advPage";  //广告

        static final String CHECK_ID_NO = "index.php?m=Api&c=OtherLog&a=is_idcard";  //实名验证

        static final String GET_MOBILE = "index.php?m=Api&c=course&a=getTelphone";  //获取课程联系方式
        static final String COMMENT_LIST = "index.php?m=Api&c=user&a=courseCommentList";                                //获取评教列表
        static final String LESSON_BACK = "index.php?m=Api&c=user&a=cancelCourse";              //取消约教

        static final String GET_CATEFORY_COSH = "index.php?m=Api&c=course&a=cateforyCoach";  //获取教练分类
        static final String sendSMSCode = "index.php?m=Api&c=user&a=sendSMSCode";//获取短信验证码

        /**
         * Calls addFavorites, while FAVORITES on the same user controller returns the favourites
         * list.
         */
        static final String ADDFAVORITES = "index.php?m=Api&c=user&a=addFavorites";  //加入收藏



    }

    /**
     * Integer event codes. The values cover 1 to 9, 16 to 25 and 32, with none repeated, so a new
     * code must avoid all of them.
     */
    public static class Event {
        public static final int CART = 1;
        public static final int MINE = 2;
        public static final int REFRESHCART = 3;
        public static final int HOME = 4;
        public static final int HOME_CATE = 5;

        public static final int CASH = 6;

        public static final int ROOM = 7;

        public static final int REFRESH = 8;
        /**
         * BaseResponse.isOK posts this code inside a BaseEvent when the server answers 10000,
         * right after App.logout.
         */
        public static final int TOKEN_TIMEOUT = 9; //token过期
        public static final int MESSAGE = 20;

        public static final int REFRESHSTADIUM = 16;
        public static final int REFRESH_COSH_MAIN = 17; //刷新 教练顾问主页面
        public static final int REFRESH_COSH_ASSIST = 18; //刷新 教练顾问选择页面
        public static final int REFRESH_SIGN = 19; //刷新 教练签到
        public static final int COSH_SEARCH = 21;//搜索教练
        public static final int REFRESH_BAD = 22;//刷新畅打
        public static final int REFRESH_BASKETBALL = 23;//刷新篮球
        /**
         * Stands for both tabs that REFRESH_BASKETBALL and REFRESH_BAD address one at a time.
         */
        public static final int REFRESH_ALL = 24;//刷新篮球 畅打 页签
        /**
         * Jumps to 32, leaving 26 to 31 unused; REFRESH_BAD_DATA below takes 25.
         */
        public static final int REFRESH_BASKETBALL_DATA = 32;//刷新篮球数据

        public static final int REFRESH_BAD_DATA = 25;//刷新畅打数据


    }
    /**
     * Sits outside Event and is not final. It starts at 0, and any code can overwrite it, so every
     * reader sees the last value written.
     */
    public static int COSH_SEARCH_TYPE = 0;


}
