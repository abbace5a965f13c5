/*
 * Each method pairs one RecordService call, made in RecordModelImpl, with an Observer passed in by
 * the caller. Ids go in as a list of ints, not as the service's comma-joined string.
 */
package com.lanlatra.video.app.user.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.bean2.VideoLikeDetail
import io.reactivex.rxjava3.core.Observer

/**
 * The record requests; results arrive only through the observer.
 */
interface RecordModel {
    fun getHistory(page: Int, size: Int, o: Observer<BaseResponse<BasePageBean<VideoHistoryDetail>>>)

    fun deleteHistory(ids: List<Int>, o: Observer<BaseResponse<Void>>)

    fun getLikes(page: Int, size: Int, o: Observer<BaseResponse<BasePageBean<VideoLikeDetail>>>)

    fun deleteLikes(ids: List<Int>, o: Observer<BaseResponse<Void>>)

    fun getCount(o: Observer<BaseResponse<Int>>)

    fun addBook(name: String, description: String, o: Observer<BaseResponse<Void>>)
}
