/*
 * Wraps each backend request of the student app in its own RxJava 2 chain. Api.getInstance()
 * builds the call, subscribeOn(Schedulers.io()) starts it off the main thread, and
 * observeOn(AndroidSchedulers.mainThread()) moves every later step onto the main thread. The four
 * WeChat token methods check their string inputs first and then subscribe an Observer that wraps
 * an OnWXTokenListener. Every other method gives its OnNetCallBack to two objects: an
 * onErrorReturn function that turns a failure into an ordinary item, and a result consumer that
 * receives both real replies and those items. A logging consumer handles any error that is left.
 * Nothing is stored between calls, and each method returns before its reply arrives.
 */
package com.sydedor.student.manager

import android.content.Context
import android.text.TextUtils
import com.sydedor.student.impl.OnWXTokenListener
import com.sydedor.student.model.AbilitySuggestModel
import com.sydedor.student.model.AuthWXModel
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
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.net.retrofit.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * A stateless singleton. Each method starts one independent request and returns at once, so the
 * caller learns the outcome only through the listener it passed in.
 */
object LoginResultManager {

    /**
     * Exchanges a WeChat authorization code for an access token. The fixed string
     * authorization_code is sent along with appid, secret and code.
     */
    fun getWXAccessToken(
        appid: String?, secret: String?, code: String?,
        mListener: OnWXTokenListener<WeChatAccessToken>
    ) {
        // If any argument is null or empty, the method returns silently: no request is made and
        // mListener is never called. TextUtils.isEmpty is true for null, which is why the !!
        // conversions below cannot throw.
        if (TextUtils.isEmpty(appid)
            || TextUtils.isEmpty(secret) || TextUtils.isEmpty(code)
        ) return
        // onWeChatSuccess and onWeChatFailed both run on the main thread.
        Api.getInstance()
            .getWXAccessToken(appid!!, secret!!, code!!, "authorization_code")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WXAccessTokenObserver(mListener))
    }

    /**
     * Asks for a new access token using a refresh token, with the fixed string refresh_token as
     * the second argument. Replies go to RefreshWxTokenObserver rather than to the observer used
     * by getWXAccessToken.
     */
    fun refreshWXAccessToken(
        appid: String?, refresh_token: String?,
        mListener: OnWXTokenListener<WeChatAccessToken>
    ) {
        // Returns early in the same way as getWXAccessToken. For example, refresh_token = null
        // returns before Api.getInstance() is touched, and the listener hears nothing.
        if (TextUtils.isEmpty(appid)
            || TextUtils.isEmpty(refresh_token)
        ) return

        // Calling subscribe is what starts the request; without it the chain would be built but
        // never run.
        Api.getInstance()
            .refreshWXAccessToken(appid!!, "refresh_token", refresh_token!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RefreshWxTokenObserver(mListener))
    }

    /**
     * Sends an access token and openID pair to be checked. AuthAccessTokenObserver, which holds
     * mListener, receives the typed AuthWXModel reply.
     */
    fun authAccessToken(
        access_token: String?, openID: String?,
        mListener: OnWXTokenListener<AuthWXModel>
    ) {
        // Returns without a request, and without calling mListener, if either value is null or
        // empty.
        if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openID)) return
        // subscribeOn only chooses where the request starts. The observeOn after it is what puts
        // the observer's callbacks on the main thread, whatever thread called this method.
        Api.getInstance()
            .authToken(access_token!!, openID!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AuthAccessTokenObserver(mListener))
    }

    /**
     * Fetches the WeChat user profile for an access token and openID, and delivers a WXUser to the
     * listener through WXInfoObserver.
     */
    fun getWXInfo(
        access_token: String?, openID: String?,
        mListener: OnWXTokenListener<WXUser>
    ) {
        if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openID)) return
        // Runs after the same null-or-empty guard as authAccessToken, so both calls need a valid
        // token and openID pair before anything is sent.
        Api.getInstance()
            .getWXInfo(access_token!!, openID!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WXInfoObserver(mListener))
    }

    /**
     * This is the pattern shared by all OnNetCallBack helpers below: the request runs on an io
     * thread; its reply and any error come back to the main thread, where the error handler calls
     * onFailure and the result consumer checks the code and calls onResult or onFailure.
     */
    fun getAuthCode(phone: String, mListener: OnNetCallBack<Any>) {
        // The phone string is sent as given, with no format check here. Because onErrorReturn
        // comes after observeOn, GetAuthCodeErrorHandler also runs on the main thread. If it were
        // moved above observeOn, it would run on an io thread, and any listener call it made would
        // leave the main thread.
        Api.getInstance().getAuthCode(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetAuthCodeErrorHandler(mListener))
            .subscribe(GetAuthCodeResultConsumer(mListener), GetAuthCodeErrorLogger)
    }

    /**
     * Loads the city data with no arguments. The listener is typed for a single CityModel, not a
     * list.
     */
    fun getCity(mListener: OnNetCallBack<CityModel>) {
        // GetCityErrorLogger is reached only if GetCityErrorHandler itself throws, or returns
        // null, which RxJava 2 treats as an error. This is because onErrorReturn turns every
        // upstream error into a normal item.
        Api.getInstance().getCity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetCityErrorHandler(mListener))
            .subscribe(GetCityResultConsumer(mListener), GetCityErrorLogger)
    }

    /**
     * Loads the schools of one city. Here city_id is a String, while most other ids in this object
     * are Int.
     */
    fun getSchool(city_id: String, mListener: OnNetCallBack<List<SchoolModel>>) {
        // SchoolResultConsumer gets either the server reply or the item that SchoolErrorHandler
        // produced, and never both for one request.
        Api.getInstance().getSchool(city_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(SchoolErrorHandler(mListener))
            .subscribe(SchoolResultConsumer(mListener), SchoolErrorLogger)
    }

    /**
     * Loads the grade list. It takes no arguments and returns GradeModel entries.
     */
    fun getGrade(mListener: OnNetCallBack<List<GradeModel>>) {
        // Uses the same order of io thread, then main thread, then error mapping as the other
        // OnNetCallBack chains.
        Api.getInstance().getGrade()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetGradeErrorHandler(mListener))
            .subscribe(GetGradeResultConsumer(mListener), GetGradeErrorLogger)
    }

    /**
     * Lists the CourseModel entries for one grade_id.
     */
    fun getSubjectOfGrade(grade_id: Int, mListener: OnNetCallBack<List<CourseModel>>) {
        // SubjectOfGradeErrorHandler and SubjectOfGradeResultConsumer share the same mListener.
        // One failed request therefore goes through both before it reaches the listener.
        Api.getInstance().getSubjectOfGrade(grade_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(SubjectOfGradeErrorHandler(mListener))
            .subscribe(SubjectOfGradeResultConsumer(mListener), SubjectOfGradeErrorLogger)
    }

    /**
     * Logs in with a phone number and a verification code. context is passed only to
     * LoginResponseConsumer and is not used in the request itself.
     */
    fun login(
        context: Context, phone: String, code: String
        , mListener: OnNetCallBack<UserModel>
    ) {
        // The constant 1 is sent with every phone login. It is the same literal that wxLogin,
        // wxBind and checkVersion pass.
        Api.getInstance().phoneLogin(phone, code, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(LoginErrorHandler(mListener))
            .subscribe(LoginResponseConsumer(mListener, context), LoginErrorLogger)

    }


    /**
     * Logs in with a WeChat code. Unlike getWXAccessToken, it does not check the code for
     * emptiness before sending it.
     */
    fun wxLogin(code: String, mListener: OnNetCallBack<UserModel>) {
        // The helper names differ, WxLoginErrorFunction and WxLoginErrorConsumer, but the thread
        // order and the placement of onErrorReturn match the other chains.
        Api.getInstance().weChatLogin(code, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(WxLoginErrorFunction(mListener))
            .subscribe(WxLoginResultConsumer(mListener), WxLoginErrorConsumer)
    }

    /**
     * Binds a WeChat uuid to a phone number using a verification code. All three strings are sent
     * unchecked, and the reply is a UserModel, as with login.
     */
    fun wxBind(
        phone: String, code: String, uuid: String,
        mListener: OnNetCallBack<UserModel>
    ) {
        // The literal 1 is added after uuid, matching the extra argument that phoneLogin and
        // weChatLogin receive.
        Api.getInstance().wxBind(phone, code, uuid, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(WxBindFailureHandler(mListener))
            .subscribe(WxBindResultConsumer(mListener), WxBindErrorConsumer)
    }

    /**
     * onFailure is called only from the first handler. The second onErrorReturn does not call the
     * listener, and whatever reaches it still ends in the logging consumer.
     */
    fun updateRecharge(userID: Int, mListener: OnNetCallBack<Any>) {
        // For example, a network timeout reaches only UpdateRechargeFailureHandler. If that
        // handler threw, UpdateRechargeIgnoreErrorHandler would turn its exception into an item
        // for UpdateRechargeResultHandler. Both handlers run on the main thread because they
        // follow observeOn.
        Api.getInstance().updateRecharge(userID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(UpdateRechargeFailureHandler(mListener))
            // 主线程上再次兜底错误
            .onErrorReturn(UpdateRechargeIgnoreErrorHandler)
            .subscribe(UpdateRechargeResultHandler(mListener), UpdateRechargeErrorLogger)
    }

    /**
     * 设置个人信息
     */
    fun setUserInfo(
        student_id: Int, name: String, sex: String, city_id: String,
        school_id: Int, grade_id: Int, className: String, address: String,
        parent_name: String, relation: String, telephone: String, photo: String
        , mListener: OnNetCallBack<Any>
    ) {
        // All twelve profile fields are passed positionally in the declared order. Swapping two
        // fields of the same type, such as name and address, would still compile but would send
        // the wrong data.
        Api.getInstance().userInfo(
            student_id, name, sex, city_id, school_id,
            grade_id, className, address, parent_name,
            relation, telephone, photo
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(SetUserInfoFailureHandler(mListener))
            .subscribe(SetUserInfoResultHandler(mListener), SetUserInfoErrorLogger)
    }

    /**
     * 获取个人信息
     */
    fun getUserInfo(userID: Int, mListener: OnNetCallBack<UserModel>) {
        // Reads the profile for userID. The reply type is UserModel, the same model that login and
        // wxBind deliver.
        Api.getInstance().getUserInfo(userID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(UserInfoErrorHandler(mListener))
            .subscribe(UserInfoResultConsumer(mListener), UserInfoErrorLogger)
    }


    //###############################################
    //############## 成长规划 ########################
    //###############################################

    fun savePlan(
        context: Context, student_id: Int, grade_id: Int, subject_id: Int,
        content: String, detail: String, cost_time: String, mListener: OnNetCallBack<Any>
    ) {
        // Fields go to the request in their declared order. context goes to SavePlanResultHandler
        // only, and cost_time is sent as a String, not a number.
        Api.getInstance().savePlan(
            student_id, grade_id, subject_id, content,
            detail, cost_time
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(SavePlanFailureHandler(mListener))
            .subscribe(SavePlanResultHandler(mListener, context), SavePlanErrorLogger)
    }

    /**
     * 修改计划
     */
    fun updatePlan(
        id: Int, student_id: Int, grade_id: Int, subject_id: Int
        , content: String, detail: String, cost_time: String, mListener: OnNetCallBack<Any>
    ) {
        // Sends the same fields as savePlan, with the plan id first and no context. Keep the two
        // argument lists in step when a field changes.
        Api.getInstance()
            .updatePlan(id, student_id, grade_id, subject_id, content, detail, cost_time)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(UpdatePlanFailureHandler(mListener))
            .subscribe(UpdatePlanResultHandler(mListener), UpdatePlanErrorLogger)
    }

    /**
     * 删除计划
     */
    fun deletePlan(id: Int, mListener: OnNetCallBack<Any>) {
        // Deletes the plan with this id. The listener is typed as Any, so callers get no typed
        // model back.
        Api.getInstance().deletePlan(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(DeletePlanErrorHandler(mListener))
            .subscribe(DeletePlanResultConsumer(mListener), DeletePlanErrorLogger)
    }

    /**
     * 开始计划
     */
    fun startPlan(context: Context, id: Int, status: Int, mListener: OnNetCallBack<Any>) {
        // Sends the plan id together with a status value, and StartPlanResultHandler receives the
        // reply.
        Api.getInstance().startPlan(id, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(StartPlanFailureHandler(mListener))
            .subscribe(StartPlanResultHandler(mListener), StartPlanErrorLogger)
    }

    /**
     * 上传计划
     */
    fun planUpload(
        context: Context, guide_id: Int, photo_status: Int, url_arr: List<String>,
        mListener: OnNetCallBack<Any>
    ) {
        // Sends the list of image URLs for a guide_id, along with photo_status. url_arr is passed
        // to the Api exactly as the caller supplied it.
        Api.getInstance().planUpload(guide_id, photo_status, url_arr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(PlanUploadErrorMapper(mListener))
            .subscribe(PlanUploadResponseConsumer(mListener), PlanUploadErrorLogger)
    }

    /**
     * 查询规划
     */
    fun searchPlan(student_id: Int, mListener: OnNetCallBack<List<PlanModel>>) {
        // Lists the plans for one student. The wrapper is named searchPlan but calls
        // Api.searchPlanList.
        Api.getInstance().searchPlanList(student_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(SearchPlanFailureHandler(mListener))
            .subscribe(SearchPlanResultHandler(mListener), SearchPlanErrorLogger)
    }

    //###############################################
    //############## 我的作业 ########################
    //###############################################

    /**
     * 请求知识点列表
     */
    fun requestKonwledgeList(
        student_id: Int, subject_id: Int, mListener: OnNetCallBack<List<KnowledgePointModel>>
    ) {
        // Loads the KnowledgePointModel entries for one student and subject pair.
        Api.getInstance().requestKonwledgeList(student_id, subject_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(KnowledgeListErrorMapper(mListener))
            .subscribe(KnowledgeListResponseConsumer(mListener), KnowledgeListErrorLogger)
    }

    /**
     * 请求题型列表
     */
    fun requestQuestionList(
        student_id: Int, subject_id: Int, mListener: OnNetCallBack<List<QuestionTypeModel>>
    ) {
        // Takes the same student and subject pair as the knowledge list, but returns
        // QuestionTypeModel entries.
        Api.getInstance().requestQuestionList(student_id, subject_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(QuestionListErrorMapper(mListener))
            .subscribe(QuestionListResponseConsumer(mListener), QuestionListErrorLogger)
    }

    /**
     * 批改数据
     */
    fun homeworkModifyData(guide_id: Int, mListener: OnNetCallBack<HomeworkModifyModel>) {
        // Loads the marking data for one guide_id as a single HomeworkModifyModel.
        Api.getInstance().homeworkModifyData(guide_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(HomeworkModifyErrorHandler(mListener))
            .subscribe(HomeworkModifyResultConsumer(mListener), HomeworkModifyErrorLogger)
    }

    //###############################################
    //############## 学习能力 ########################
    //###############################################

    /**
     * 学习能力总结
     */
    fun requestStudyAbilitySummary(
        student_id: Int, mListener: OnNetCallBack<StudyAbilitySummaryModel>
    ) {
        // Loads the summary for one student. The listener receives a single
        // StudyAbilitySummaryModel.
        Api.getInstance().requestStudyAbilitySummary(student_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(RequestStudyAbilitySummaryFailureHandler(mListener))
            .subscribe(RequestStudyAbilitySummaryResultHandler(mListener), RequestStudyAbilitySummaryErrorLogger)
    }

    /**
     * 能力建议
     */
    fun requestStudyAbilitySuggest(
        student_id: Int, subject_id: Int, mListener: OnNetCallBack<AbilitySuggestModel>
    ) {
        // Loads the suggestion for one student and subject as a single AbilitySuggestModel.
        Api.getInstance().requestStudyAbilitySuggest(student_id, subject_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(StudyAbilitySuggestErrorMapper(mListener))
            .subscribe(StudyAbilitySuggestConsumer(mListener), StudyAbilitySuggestErrorLogger)
    }

    /**
     * 能力排名列表
     */
    fun requestStudyAbilityList(
        student_id: Int, city_id: Int, grade_id: Int, mListener: OnNetCallBack<StudyAbilityStudent>
    ) {
        // Sends student, city and grade ids together. Here city_id is an Int, although getSchool
        // takes it as a String, so callers may need to convert it.
        Api.getInstance().requestStudyAbilityList(student_id, city_id, grade_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(StudyAbilityListErrorMapper(mListener))
            .subscribe(StudyAbilityListConsumer(mListener), StudyAbilityListErrorLogger)
    }

    //###############################################
    //############## 我的作业 ########################
    //###############################################

    /**
     * 查询作业
     */
    fun searchHomework(
        student_id: Int, date_at: String, mListener: OnNetCallBack<List<HomeworkListModel>>
    ) {
        // date_at is passed through as a String without parsing, so its format is whatever the
        // caller builds.
        Api.getInstance().searchHomeworkList(student_id, date_at)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(SearchHomeworkFailureHandler(mListener))
            .subscribe(SearchHomeworkResultHandler(mListener), SearchHomeworkErrorLogger)
    }

    //###############################################
    //############## 错题 ############################
    //###############################################

    /**
     * 请求错题列表
     */
    fun requestMistakeList(
        student_id: Int, subject_id: Int, date_at: String, mListener: OnNetCallBack<List<MistakeListModel>>
    ) {
        // Filters mistakes by student, subject and the date_at string. As in searchHomework, the
        // date is not checked here.
        Api.getInstance().requestMistakeList(student_id, subject_id, date_at)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(MistakeListErrorMapper(mListener))
            .subscribe(MistakeListResponseConsumer(mListener), MistakeListErrorLogger)
    }

    /**
     * 请求错题存在的天
     */
    fun requestMistakeDays(
        student_id: Int, subject_id: Int, year: Int, mListener: OnNetCallBack<List<MarkCalendarModel>>
    ) {
        // Asks which days of the given year have mistakes and returns MarkCalendarModel entries.
        // year is an Int, unlike the date_at strings used by the list calls.
        Api.getInstance().requestMistakeDays(student_id, subject_id, year)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(MistakeDaysErrorMapper(mListener))
            .subscribe(MistakeDaysResponseConsumer(mListener), MistakeDaysErrorLogger)
    }

    /**
     * 添加作业
     */
    fun requestAddHomework(
        guide_id: Int, mListener: OnNetCallBack<Any>
    ) {
        // Adds homework for a guide_id. The listener is typed as Any, so only the success or
        // failure path matters to callers.
        Api.getInstance().requestAddHomework(guide_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(AddHomeworkErrorMapper(mListener))
            .subscribe(AddHomeworkResponseConsumer(mListener), AddHomeworkErrorLogger)
    }

    //###############################################
    //############## 老师列表 ########################
    //###############################################

    /**
     * 老师列表
     */
    fun getTeacherList(student_id: Int, mListener: OnNetCallBack<List<TeacherModel>>) {
        // Lists the teachers linked to one student.
        Api.getInstance().getTeacherList(student_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(TeacherListErrorHandler(mListener))
            .subscribe(TeacherListResultConsumer(mListener), TeacherListErrorLogger)
    }

    /**
     * 老师信息
     */
    fun getTeacherInfo(teacher_id: Int, mListener: OnNetCallBack<TeacherModel>) {
        // Loads a single TeacherModel by teacher_id. This is the same model type that
        // getTeacherList returns in a list.
        Api.getInstance().getTeacherInfo(teacher_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(TeacherInfoErrorHandler(mListener))
            .subscribe(TeacherInfoResultConsumer(mListener), TeacherInfoErrorLogger)
    }

    /**
     * 支付宝支付
     */
    fun aliPay(name: String, student_id: Int, category_id: Int, mListener: OnNetCallBack<RechargeModel>) {
        // Creates an Alipay order for a product name, student and category. The whole
        // RechargeModel reaches the listener.
        Api.getInstance().aliPay(name, student_id, category_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(AliPayErrorHandler(mListener))
            .subscribe(AliPayResultConsumer(mListener), AliPayErrorLogger)
    }

    /**
     * 微信支付
     */
    fun weChatPay(
        name: String,
        student_id: Int,
        category_id: Int,
        mListener: OnNetCallBack<RechargeModel.ResponseDataBean>
    ) {
        // The listener takes RechargeModel.ResponseDataBean rather than RechargeModel as in
        // aliPay: WeChatPayResultHandler passes on only the order's responseData.
        Api.getInstance().wxPay(name, student_id, category_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(WeChatPayFailureHandler(mListener))
            .subscribe(WeChatPayResultHandler(mListener), WeChatPayErrorLogger)
    }

    /**
     * Sends the version string with the literal 1 placed first. The result arrives as a
     * VersionModel.
     */
    fun checkVersion(version: String, mListener: OnNetCallBack<VersionModel>) {
        Api.getInstance().checkVersion(1, version)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(CheckVersionErrorHandler(mListener))
            .subscribe(CheckVersionResultConsumer(mListener), CheckVersionErrorLogger)
    }

    /**
     * 服务器端批改数据
     */
    fun homeworkTagDatas(photo_id: Int, mListener: OnNetCallBack<List<ModifyDetailServerModel>>) {
        // Loads the server-side marking entries for one photo_id as a list of
        // ModifyDetailServerModel.
        Api.getInstance().homeworkTagDatas(photo_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(HomeworkTagErrorHandler(mListener))
            .subscribe(HomeworkTagResultConsumer(mListener), HomeworkTagErrorLogger)
    }

    /**
     * 获取商品列表
     */
    fun getRechargeList(student_id: Int, grade_id: Int, mListener: OnNetCallBack<RechargeResultModel>) {
        // Unlike the other requests, this one sends a JSON body. The two ids are put into a map,
        // which convertMapToMediaBody turns into text before the Api call is built.
        val map = WeakHashMap<String, Any>()
        // The values stay Int, so JSONObject writes them as numbers. For example, student_id 12
        // and grade_id 3 give {"student_id":12,"grade_id":3}, though the key order is not fixed.
        map["student_id"] = student_id
        map["grade_id"] = grade_id
        // The body is built on the calling thread, before subscribeOn moves the network work to an
        // io thread.
        Api.getInstance().getRechargeList(convertMapToMediaBody(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(RechargeListErrorHandler(mListener))
            .subscribe(RechargeListResultConsumer(mListener), RechargeListErrorLogger)
    }

    /**
     * 轮播
     */
    fun getBanner(grade_id: Int, mListener: OnNetCallBack<List<RechargeBannerModel>>) {
        // Loads the RechargeBannerModel list for one grade_id.
        Api.getInstance().getBanner(grade_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetBannerErrorHandler(mListener))
            .subscribe(GetBannerResultConsumer(mListener), GetBannerErrorLogger)
    }

    /**
     * 将参数转为 JSON 请求体
     */
    private fun convertMapToMediaBody(map: Map<String, Any>): RequestBody {
        // JSONObject(map) copies the entries when it is built, so later changes to the map do not
        // reach the body. This is OkHttp 3's create form, which takes the media type first and the
        // content string second.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8")
            , JSONObject(map).toString())
    }

    /**
     * 获取帮助和反馈
     */
    fun getHelpServiceList(mListener: OnNetCallBack<List<HelpModel>>) {
        // Loads the HelpModel list with no arguments.
        Api.getInstance().getServiceList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetHelpServiceListErrorHandler(mListener))
            .subscribe(GetHelpServiceListResultConsumer(mListener), GetHelpServiceListErrorLogger)
    }

    /**
     * 获取详细服务内容
     */
    fun getHelpServiceDetail(id: Int, mListener: OnNetCallBack<HelpDetailModel>) {
        // Loads one HelpDetailModel by the id of an entry, such as one chosen from the help list.
        Api.getInstance().getServiceDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetHelpServiceDetailErrorHandler(mListener))
            .subscribe(GetHelpServiceDetailResultConsumer(mListener), GetHelpServiceDetailErrorLogger)
    }

}
