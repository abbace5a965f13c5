/*
 * Connects the medal view to MedalModelImpl: each request goes to the model with an observer whose
 * success or failure branch calls back into the view.
 */
package com.lanlatra.video.message

import android.content.Context
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver

class MedalPresenter(context: Context) :
    BasePresenter<MedalModel, MedalView>(context), MedalContract {

    /**
     * Both branches hand id, type and num back to the view with true or false, so it can match the
     * result to its request; level reaches only the model.
     */
    override fun useMedal(id: Int, type: Int, num: Int, level: Int) {
        getModel().useMedal(id, type, num, level,
            createObserver(onSuccess = {
                getView().onMedalUsed(id, type, num, true)
            }, onFail = {
                getView().onMedalUsed(id, type, num, false)
            }))
    }

    override fun loadMedalList(page: Int) {
        getModel().loadMedalList(page, createObserver(onSuccess = {
            getView().showMedalList(it.data)
        }, onFail = {
            getView().showError(it)
        }))
    }

    override fun createModel(): MedalModel {
        return MedalModelImpl()
    }
}
