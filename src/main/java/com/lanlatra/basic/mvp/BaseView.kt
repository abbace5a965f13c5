package com.lanlatra.basic.mvp

/**
 * A view that needs only the common callbacks of MvpPresenter (showError and the loading states).
 */
interface BaseView : MvpPresenter
