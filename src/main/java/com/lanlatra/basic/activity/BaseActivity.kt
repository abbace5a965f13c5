/*
 * Base activity that doubles as its own MVP view and presenter and runs page setup in a fixed
 * order. onCreate makes the status bar transparent, reaches AppCompat's onCreate through
 * onCreateBase, then calls initData, inflates the layout, and calls initViews, onRestoreState,
 * initView and loadData. Finally it notifies presenterTarget. getDelegate creates the AppCompat
 * delegate once and installs skinning on it. The load-state callbacks show loading, content or
 * error through statusLayout or statusHelper and set backPressBlocked, which onBackPressed checks.
 * Delayed work is posted through lifeHandler.
 */
package com.lanlatra.basic.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegateImplExt
import androidx.appcompat.app.MoreLayoutInflater
import androidx.core.app.ActivityCompat
import cn.fxlcy.skin2.SkinInstaller
import com.lanlatra.basic.lifecycle.LifecycleListener
import com.lanlatra.basic.mvp.MvpPresenter
import com.lanlatra.basic.mvp.MvpView
import com.lanlatra.basic.status.StatusHelper
import com.lanlatra.basic.util.LifeHandler
import com.lanlatra.basic.util.PermissionUtils
import com.lanlatra.basic.widget.StatusLayout

/**
 * activity基类
 */
abstract class BaseActivity(private val layoutId: Int = 0) : AppCompatActivity(), MvpView, MvpPresenter {

    interface BackPressListener {
        /**
         * 处理返回事件, 是否已拦截
         */
        fun onBackPressed(): Boolean
    }

    private var nightModeSwitch = false
    private var delegate: AppCompatDelegate? = null
    /**
     * Lazy, so the first access must come after the window exists, i.e. from onCreate on.
     */
    val contentView: ViewGroup by lazy { findViewById(android.R.id.content) }
    private var statusRect : Rect? = null
    fun getStatusRect(): Rect? {
        return statusRect
    }
    private var statusLayout: StatusLayout? = null

    open val isSkinEnabled: Boolean = true
    protected open val isStatusBarTransparent = true
    protected open val isStatusBarColorEnabled = true


    protected open fun createDelegate(): AppCompatDelegate {
        return AppCompatDelegateImplExt(this, this)
    }

    open var backPressView: View? = null

    /**
     * contentView and isStatusBarTransparent are passed as lambdas, so they are read when the
     * helper calls them, not while this field is initialised.
     */
    private val statusHelper = StatusHelper(this, null, { contentView }, { isStatusBarTransparent })


    /*** 页面是否可见*/
    @get:JvmName("isPageResumed")
    var isResumed = false
        private set

    /**
     * 是否拦截返回事件
     */
    private var backPressBlocked = false


    /**
     * AppCompat's onCreate is reached only through here, which is why onCreate suppresses
     * MissingSuperCall; overrides must still call super.onCreateBase.
     */
    protected open fun onCreateBase(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    protected open fun installSkin(layoutInflater: MoreLayoutInflater) {
        if (isSkinEnabled) {
            SkinInstaller.getInstance().install(layoutInflater)
        }
    }

    open fun getContentViewId(): Int = 0

    /**
     * Final so subclasses customise through createDelegate instead. The delegate is built on first
     * call and cached. Skin installation happens only if it implements MoreLayoutInflater and
     * isSkinEnabled is true.
     */
    final override fun getDelegate(): AppCompatDelegate {
        var delegate = this.delegate
        if (delegate == null) {
            delegate = createDelegate()
            if (delegate is MoreLayoutInflater) {
                //添加换肤
                installSkin(delegate)
            }
            this.delegate = delegate
        }
        return delegate
    }

    override val presenterTarget: Any
        get() = this

    @SuppressLint("PrivateApi", "MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        //透明状态栏
        if (isStatusBarColorEnabled) {
            // On API 21+ the translucent flag is cleared and the layout flags let content draw
            // behind a transparent status bar.
            window.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    this.decorView.systemUiVisibility = this.decorView.systemUiVisibility or (
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            )
                    this.statusBarColor = Color.TRANSPARENT
                }
            }
        }
        savedInstanceState?.getBoolean("needNightModeSwitch")

        onCreateBase(savedInstanceState)
        if (isStatusBarColorEnabled)
            applyStatusBarPadding()
        initData()

        // A non-zero getContentViewId() wins over the constructor layoutId; if both are 0, no
        // layout is set and the subclass must set its own content.
        var layoutId = getContentViewId()
        if (layoutId == 0) {
            layoutId = this.layoutId
        }
        if (layoutId != 0) {
            //填充xml
            setContentView(layoutId)
        }
        initViews(savedInstanceState)
        onRestoreState(savedInstanceState)
        initView()
        loadData()
        this.notifyPageReady()
        this.notifyPageCreated()
    }

    fun removeWindowBackground() {
        window.setBackgroundDrawable(null)
    }

    open fun postDelayed(r: Runnable, delayMillis: Long): Boolean {
        return lifeHandler.postDelayed(r, delayMillis)
    }

    open fun post(r: Runnable): Boolean {
        return lifeHandler.post(r)
    }

    open fun removeCallbacks(r: Runnable): Boolean {
        return lifeHandler.removeCallbacks(r)
    }

    /**
     * Posted to the decor view, so the removal runs after the current view setup rather than
     * inside onCreate.
     */
    open fun applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.post {
                removeStatusBarBackground()
            }
        }
    }

    /**
     * 移除状态栏的默认背景
     */
    private fun removeStatusBarBackground() {
        findViewById<View>(android.R.id.statusBarBackground)?.also {
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (nightModeSwitch) {
            outState.putBoolean("needNightModeSwitch", nightModeSwitch)
        }
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    override fun onResume() {
        isResumed = true
        super.onResume()
    }

    /**
     * 初始化数据
     */
    protected open fun initData() {

    }

    /**
     * 初始化视图
     */
    protected open fun initViews(savedInstanceState: Bundle?) {

    }

    /**
     * The page's own setup after the views, in order: its saved state, its views, its data.
     */
    protected open fun onRestoreState(savedInstanceState: Bundle?) {

    }

    protected open fun initView() {

    }

    protected open fun loadData() {

    }

    /** Whether the page is the one the user sees. */
    fun isInForeground(): Boolean = isResumed

    /**
     * The default presenterTarget is this activity, which the check excludes, so a listener is
     * notified only when a subclass returns a different LifecycleListener.
     */
    protected open fun notifyPageReady() {
        val target = presenterTarget
        if (target is LifecycleListener && target != this) {
            target.onPageReady()
        }
    }

    open fun notifyPageCreated() {
        val target = presenterTarget
        if (target is LifecycleListener && target != this) {
            target.onPageCreated()
        }
    }

    override fun onLoading(data: Any?) {
        statusLayout?.showLoading()
                ?: statusHelper.showLoading(data)
    }

    override fun onLoaded(data: Any?) {
        statusLayout?.showContent()
                ?: statusHelper.showContent()
        backPressBlocked = false
    }

    /**
     * Shows the loading state and blocks back presses until onLoaded or onLoadError clears the
     * flag.
     */
    override fun onLoadFail(data: Any?) {
        onLoading(data)
        backPressBlocked = true
    }

    override fun onLoadError(error: Throwable, data: Any?) {
        statusLayout?.showError(data) ?: statusHelper.showError(data)
        backPressBlocked = false
    }

    override fun getContext(): Context = this

    /**
     * 自动绑定返回点击事件
     */
    protected fun bindBackView(id: Int) {
        // The id must exist in the current layout. Clicks route to onBackPressed, so a blocked
        // back press also ignores this view.
        findViewById<View>(id).apply {
            this.setOnClickListener(this@BaseActivity::onBackClick)
            backPressView = this
        }
    }

    /**
     * Returns true when a request was issued because some permission is missing. It returns false
     * when all are already granted and no dialog is shown.
     */
    fun requestPermissionsIfNeeded(permissions: Array<String>, requestCode: Int): Boolean {
        return PermissionUtils.hasPermissions(this, permissions).let {
            if (!it) {
                ActivityCompat.requestPermissions(this, permissions, requestCode)
            }
            !it
        }
    }

    fun requestPermissions(permissions: Array<String>): Boolean {
        // Uses the fixed request code 1000, which onPermissionsResult receives back.
        return requestPermissionsIfNeeded(permissions, 1000)
    }

    protected open fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray,
                                           allGranted: Boolean, requestCode: Int) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as with an interrupted request, is not passed on.
        if (grantResults.isNotEmpty()) {
            onPermissionsResult(permissions, grantResults, PermissionUtils.isAllGranted(grantResults), requestCode)
        }
    }

    /**
     * While backPressBlocked is true, back presses are ignored.
     */
    override fun onBackPressed() {
        if (!backPressBlocked) {
            super.onBackPressed()
        }
    }


    /**
     * Forwards memory-trim levels so statusHelper can release what it holds.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        statusHelper.onTrimMemory(level)
    }

    protected fun bindClickListener(id: Int, onClickListener: View.OnClickListener) {
        findViewById<View>(id).setOnClickListener(onClickListener)
    }

    private val lifeHandler = LifeHandler(this)

    override fun shouldUpRecreateTask(targetIntent: Intent): Boolean {
        return super.shouldUpRecreateTask(targetIntent)
    }

    private fun onBackClick(view: View?) {
        onBackPressed()
    }
}
