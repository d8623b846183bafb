/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose methods each return an RxJava
 * Observable, so no request goes out until a caller subscribes. Most backend calls send every
 * argument as a URL query parameter, even on POST with a form or JSON content type. Most replies
 * are wrapped in BaseEntry, whose code and msg the manager package consumers check against 200. A
 * few calls return a bare model instead, and getRechargeList alone sends a prebuilt RequestBody.
 * The urlname header splits methods into two groups: manage for the backend paths plus wxLogin,
 * and mdffx for the other sns OAuth calls.
 */
package com.sydedor.student.net.api

import com.sydedor.student.model.AbilitySuggestModel
import com.sydedor.student.model.AuthWXModel
import com.sydedor.student.model.BaseEntry
import com.sydedor.student.model.CityModel
import com.sydedor.student.model.CourseModel
import com.sydedor.student.model.GradeModel
import com.sydedor.student.model.HelpDetailModel
import com.sydedor.student.model.HelpModel
import com.sydedor.student.model.HomeworkListModel
import com.sydedor.student.model.HomeworkModifyModel
import com.sydedor.student.model.KnowledgePointModel
import com.sydedor.student.model.MarkCalendarModel
import com.sydedor.student.model.MistakeListModel
import com.sydedor.student.model.ModifyDetailServerModel
import com.sydedor.student.model.PlanModel
import com.sydedor.student.model.QuestionTypeModel
import com.sydedor.student.model.RechargeBannerModel
import com.sydedor.student.model.RechargeModel
import com.sydedor.student.model.RechargeResultModel
import com.sydedor.student.model.SchoolModel
import com.sydedor.student.model.StudyAbilityStudent
import com.sydedor.student.model.StudyAbilitySummaryModel
import com.sydedor.student.model.TeacherModel
import com.sydedor.student.model.UserModel
import com.sydedor.student.model.VersionModel
import com.sydedor.student.model.WXUser
import com.sydedor.student.model.WeChatAccessToken

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths that begin with a slash resolve from the host root of the configured base URL and drop any
 * path it has. planUpload's student/photo/upload and the sns paths have no leading slash, so they
 * resolve relative to the base URL's path, and adding or removing that slash changes the request
 * URL. savePlan and updatePlan post to the same /student/project/update path and differ only in
 * the id query parameter. In planUpload the url_arr[] key with a List repeats once per element, so
 * two URLs give url_arr[]=a&url_arr[]=b, and an empty list sends no url_arr[] parameter at all.
 */
interface RetrofitService {
    //获取验证码
    @Headers("urlname:manage", "Content-Type:application/x-www-form-urlencoded")
    @POST("/common/verify-code")
    fun getAuthCode(@Query("number") number: String): Observable<BaseEntry<Any>>

    //手机号验证码登陆
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/student/phone-login")
    fun phoneLogin(
        @Query("cellphone") cellphone: String,
        @Query("verify-code") verifyCode: String,
        @Query("platform") platform: Int
    ): Observable<BaseEntry<UserModel>>

    //微信授权登录（微信）
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/student/weix-login")
    fun weChatLogin(
        @Query("code") code: String,
        @Query("platform") platform: Int
    ): Observable<BaseEntry<UserModel>>

    //获取年级
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/common/grade")
    fun getGrade(): Observable<BaseEntry<List<GradeModel>>>

    //更新学生信息
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/user/update")
    fun userInfo(
        @Query("student_id") student_id: Int,
        @Query("name") name: String,
        @Query("sex") sex: String,
        @Query("city_id") city_id: String,
        @Query("school_id") school_id: Int,
        @Query("grade_id") grade_id: Int,
        @Query("class") className: String,
        @Query("address") address: String,
        @Query("parent_name") parent_name: String,
        @Query("relation") relation: String,
        @Query("telephone") telephone: String,
        @Query("photo") photo: String
    ): Observable<BaseEntry<Any>>

    //获取地区
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/common/city")
    fun getCity(): Observable<CityModel>

    //获取学校
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/common/school")
    fun getSchool(@Query("city_id") city_id: String): Observable<BaseEntry<List<SchoolModel>>>

    //获取学生信息
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/user/info")
    fun getUserInfo(@Query("student_id") student_id: Int): Observable<BaseEntry<UserModel>>


    //获取学科
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/common/subject")
    fun getSubjectOfGrade(@Query("grade_id") grade_id: Int): Observable<BaseEntry<List<CourseModel>>>

    //获取老师列表
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/common/teacher-list")
    fun getTeacherList(@Query("student_id") student_id: Int): Observable<BaseEntry<List<TeacherModel>>>


    //获取老师信息
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/common/teacher-info")
    fun getTeacherInfo(@Query("teacher_id") teacher_id: Int): Observable<BaseEntry<TeacherModel>>


    //获取学习周期
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/photo/err-year")
    fun requestMistakeDays(
        @Query("student_id") student_id: Int,
        @Query("subject_id") subject_id: Int,
        @Query("year") year: Int
    ): Observable<BaseEntry<List<MarkCalendarModel>>>


    //获取错题列表
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/photo/one-subject-photo")
    fun requestMistakeList(
        @Query("student_id") student_id: Int,
        @Query("subject_id") subject_id: Int,
        @Query("date_at") date_at: String
    ): Observable<BaseEntry<List<MistakeListModel>>>

    //学习力验数据
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/topic/pattern")
    fun requestStudyAbilitySummary(@Query("student_id") student_id: Int): Observable<StudyAbilitySummaryModel>


    //学习力验公告
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/topic/notice")
    fun requestStudyAbilityList(
        @Query("student_id") student_id: Int,
        @Query("city_id") city_id: Int,
        @Query("grade_id") grade_id: Int
    ): Observable<StudyAbilityStudent>


    //学习力验学习建议
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/topic/suggest")
    fun requestStudyAbilitySuggest(
        @Query("student_id") student_id: Int,
        @Query("subject_id") subject_id: Int
    ): Observable<AbilitySuggestModel>

    //知识点图
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/topic/point")
    fun requestKonwledgeList(
        @Query("student_id") student_id: Int,
        @Query("subject_id") subject_id: Int
    ): Observable<BaseEntry<List<KnowledgePointModel>>>


    //题型图
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/topic/question")
    fun requestQuestionList(
        @Query("student_id") student_id: Int,
        @Query("subject_id") subject_id: Int
    ): Observable<BaseEntry<List<QuestionTypeModel>>>

    //添加错题
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/photo/add")
    fun requestAddHomework(@Query("guide_id") guide_id: Int): Observable<BaseEntry<Any>>

    //学习计划添加
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/project/update")
    fun savePlan(
        @Query("student_id") student_id: Int,
        @Query("grade_id") grade_id: Int,
        @Query("subject_id") subject_id: Int,
        @Query("content") content: String,
        @Query("detail") detail: String,
        @Query("cost_time") cost_time: String
    ): Observable<BaseEntry<Any>>


    //学习计划修改
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/project/update")
    fun updatePlan(
        @Query("id") id: Int,
        @Query("student_id") student_id: Int,
        @Query("grade_id") grade_id: Int,
        @Query("subject_id") subject_id: Int,
        @Query("content") content: String,
        @Query("detail") detail: String,
        @Query("cost_time") cost_time: String
    ): Observable<BaseEntry<Any>>

    //学习计划开始
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/project/status")
    fun startPlan(@Query("id") id: Int, @Query("status") status: Int): Observable<BaseEntry<Any>>


    //学习计划删除
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/project/delete")
    fun deletePlan(@Query("id") id: Int): Observable<BaseEntry<Any>>

    //学习计划查询
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/project/show")
    fun searchPlanList(@Query("student_id") student_id: Int): Observable<BaseEntry<List<PlanModel>>>

    //作业面板查询
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/photo/all-subject-show")
    fun searchHomeworkList(
        @Query("student_id") student_id: Int,
        @Query("date_at") date_at: String
    ): Observable<BaseEntry<List<HomeworkListModel>>>


    //单科习题上传（保存成功，定位到定位到批阅的位置）
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/student/photo/one-subject-show")
    fun homeworkModifyData(@Query("guide_id") guide_id: Int): Observable<HomeworkModifyModel>


    //标记中心数据
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("/teacher/photo/correct-show")
    fun homeworkTagDatas(@Query("photo_id") photo_id: Int): Observable<BaseEntry<List<ModifyDetailServerModel>>>

    //获取帮助和协议列表
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/common/news-list")
    fun getServiceList(): Observable<BaseEntry<List<HelpModel>>>


    //帮助和协议详情信息
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/common/news-info")
    fun getServiceDetail(@Query("id") id: Int): Observable<BaseEntry<HelpDetailModel>>


    //获取充值
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/student/user/pay")
    fun getRechargeList(@Body map: RequestBody): Observable<RechargeResultModel>

    //更新充值状态
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/student/user/billing-status")
    fun updateRecharge(@Query("student_id") student_id: Int): Observable<BaseEntry<Any>>

    //获取充值
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/pay/wx-index")
    fun wxPay(
        @Query("subject") subject: String, //客户端课程标题
        @Query("student_id") student_id: Int, //创建订单的学生ID
        @Query("category_id") category_id: Int //分类ID
    ): Observable<RechargeModel>


    //获取充值
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/pay/ali-index")
    fun aliPay(
        @Query("subject") subject: String,
        @Query("student_id") student_id: Int,
        @Query("category_id") category_id: Int
    ): Observable<RechargeModel>


    //获取轮播图
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/common/picture")
    fun getBanner(@Query("grade_id") grade_id: Int): Observable<BaseEntry<List<RechargeBannerModel>>>

    //获取版本更新
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/common/version")
    fun checkVersion(@Query("type") type: Int, @Query("version") version: String): Observable<BaseEntry<VersionModel>>

    //    申请添加考试情况
    @Headers("Content-Type:application/x-www-form-urlencoded", "urlname:manage")
    @POST("student/photo/upload")
    fun planUpload(
        @Query("guide_id") guide_id: Int,
        @Query("photo_status") photo_status: Int,
        @Query("url_arr[]") url_arr: List<String>
    ): Observable<BaseEntry<Any>>


    //微信一系列的网络请求
    @GET("sns/oauth2/access_token")
    @Headers("urlname:mdffx")
    fun getWXAccessToken(
        @Query("appid") appid: String,
        @Query("secret") secret: String,
        @Query("code") code: String,
        @Query("grant_type") grant_type: String
    ): Observable<WeChatAccessToken>


    /**
     * Exchanges a refresh token for a new WeChat access token, sending appid, grant_type and
     * refresh_token but no secret or code, whereas getWXAccessToken takes both of those. Both
     * methods decode into WeChatAccessToken, so the same handling can read either reply. The path
     * has no leading slash and so resolves under the base URL's path, and the request carries only
     * the mdffx urlname header. Retrofit writes query parameters in declaration order, so here
     * grant_type comes before refresh_token in the URL, while getWXAccessToken puts grant_type
     * last.
     */
    @GET("sns/oauth2/refresh_token")
    @Headers("urlname:mdffx")
    fun refreshWXAccessToken(
        @Query("appid") appid: String,
        @Query("grant_type") grant_type: String,
        @Query("refresh_token") refresh_token: String
    ): Observable<WeChatAccessToken>


    /**
     * Checks an access token together with an openid at sns/auth and decodes the reply into
     * AuthWXModel rather than a BaseEntry. For that reason the code-200 consumers in the manager
     * package do not apply to this call. The caller must read the result itself. Like the other
     * mdffx calls it is a GET with a relative path, so both values travel in the query string and
     * nothing goes in a body. An empty token or openid is still sent as an empty query value
     * rather than being dropped.
     */
    @GET("sns/auth")
    @Headers("urlname:mdffx")
    fun authToken(
        @Query("access_token") access_token: String,
        @Query("openid") openid: String
    ): Observable<AuthWXModel>


    /**
     * Fetches WeChat profile data into WXUser for a token and openid pair. It shares its path,
     * both query parameters and its return type with wxLogin below, and the two differ only in the
     * urlname header value: mdffx here and manage there. A caller therefore chooses the header
     * group by choosing the method, and a change to the profile request needs to be made in both
     * places to keep them in step.
     */
    @GET("sns/userinfo")
    @Headers("urlname:mdffx")
    fun getWXInfo(@Query("access_token") access_token: String, @Query("openid") openid: String): Observable<WXUser>

    /**
     * Sends the same sns/userinfo GET as getWXInfo but tags it manage, the value the backend
     * endpoints use, while its path stays relative to the base URL. wxBind, declared next, posts
     * phone, verify-code, uuid and platform as query parameters. Its Kotlin parameter cellphone is
     * sent under the key phone, while phoneLogin sends the same kind of value under cellphone.
     * wxBind, weChatLogin and phoneLogin all return Observable<BaseEntry<UserModel>>, the type
     * that WxBindResultConsumer and WxLoginResultConsumer accept.
     */
    @GET("sns/userinfo")
    @Headers("urlname:manage")
    fun wxLogin(@Query("access_token") access_token: String, @Query("openid") openid: String): Observable<WXUser>


    // 微信绑定
    @Headers("Content-Type:application/json", "urlname:manage")
    @POST("/student/binding-phone")
    fun wxBind(
        @Query("phone") cellphone: String,
        @Query("verify-code") verifyCode: String,
        @Query("uuid") uuid: String,
        @Query("platform") platform: Int
    ): Observable<BaseEntry<UserModel>>
}
