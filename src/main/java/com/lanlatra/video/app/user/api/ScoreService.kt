/*
 * Declares the Retrofit endpoints for points: daily tasks and their status, consumption and detail
 * records, the goods mall, exchanges, member benefits, ad-free time and pendants. Each returns an
 * Observable of the BaseResponse wrapper. Three calls, taskStatus, dailyTaskStatus and
 * enchangeScore, carry the app's version with a sign value that the caller supplies, and version()
 * gives the first of these.
 */
package com.lanlatra.video.app.user.api

import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.util.AppUtils
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.video.modules.common.bean.ConsumeBean
import com.lanlatra.video.modules.common.bean.DailyTaskConfigBean
import com.lanlatra.video.modules.common.bean.DailyTaskStatusBean
import com.lanlatra.video.modules.common.bean.MemberPageBean
import com.lanlatra.video.modules.common.bean.ScoreDetailBean
import com.lanlatra.video.modules.common.bean.ScoreMallBean
import com.lanlatra.video.modules.common.bean.ScoreMallResultBean
import com.lanlatra.video.modules.common.bean.daily.bean.base.bean.BaseStatusBean
import com.lanlatra.video.modules.common.bean.daily.bean.inner.bean.DailyTaskBeanInner
import com.lanlatra.video.modules.common.bean.pendant.bean.PendantMainBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The points endpoints. scoreMall is called on the mall key's base URL and memberPage on the
 * member key's; the others on the score key's.
 */
interface ScoreService {
    /**
     * toInt converts the helper's result to the Int that this interface's version parameters take.
     */
    companion object {
        /** The app's version code, sent (and signed) with the signed requests. */
        fun version(): Int = AppUtils.getVersionCode(App.getInstance()).toInt()
    }

    @GET("score/task/config")
    fun dailyTaskConfig(): Observable<BaseResponse<DailyTaskConfigBean>>

    @GET("score/consume")
    fun score(@Query("page") page: Int, @Query("size") size: Int): Observable<BaseResponse<ConsumeBean>>

    @GET("goods")
    fun scoreMall(): Observable<BaseResponse<BasePageBean<ScoreMallBean>>>

    /**
     * The task id, version and sign all go as URL query parameters, so the sign is visible in the
     * request URL.
     */
    @GET("score/task/status")
    fun taskStatus(
        @Query("taskId") taskId: Int,
        @Query("version") version: Int,
        @Query("sign") sign: String
    ): Observable<BaseResponse<BaseStatusBean>>

    /**
     * Signed form of the daily status; todayStatus returns the same DailyTaskStatusBean type
     * without a version or sign.
     */
    @GET("score/daily/status")
    fun dailyTaskStatus(@Query("version") version: Int, @Query("sign") sign: String): Observable<BaseResponse<DailyTaskStatusBean>>

    @GET("benefits")
    fun memberPage(@Query("type") type: Int): Observable<BaseResponse<MemberPageBean>>

    @GET("score/daily/tasks")
    fun dailyTask(): Observable<BaseResponse<List<DailyTaskBeanInner>>>

    @GET("score/today")
    fun todayStatus(): Observable<BaseResponse<DailyTaskStatusBean>>

    @GET("score/status")
    fun status(): Observable<BaseResponse<BaseStatusBean>>

    /**
     * Form-posts the exchange, so pid, version and sign travel in the request body rather than in
     * the URL.
     */
    @FormUrlEncoded
    @POST("score/exchange")
    fun enchangeScore(
        @Field("pid") pid: Int,
        @Field("version") version: Int,
        @Field("sign") sign: String
    ): Observable<BaseResponse<ScoreMallResultBean>>

    /**
     * Returns the same DailyTaskBeanInner list type as dailyTask, but from the score/tasks path.
     */
    @GET("score/tasks")
    fun taskList(): Observable<BaseResponse<List<DailyTaskBeanInner>>>

    @GET("score/free-ad-time")
    fun freeAdTime(): Observable<BaseResponse<FreeAdTime>>

    /**
     * Paged by page and size like the record lists, with type as an added filter.
     */
    @GET("score/details")
    fun scoreList(
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<BaseResponse<BasePageBean<ScoreDetailBean>>>

    @GET("score/pendant/list")
    fun pendantList(@Query("type") type: Int): Observable<BaseResponse<PendantMainBean>>

    @GET("score/pendant")
    fun pendant(): Observable<BaseResponse<PendantMainBean>>
}
