/*
 * Implements CommunityPresenter on CommunityServiceImpl. The loads go through the base class's
 * model and report to the view, with null standing for failure. replyToComment sends guests to log
 * in. Others get a dialog that asks for the text, rejects empty input and then posts the reply,
 * reporting the outcome through onCommentResult.
 */
package com.lanlatra.video.modules.community.mvp

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.exception.ExceptionUtil
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.show
import com.lanlatra.basic.util.startLoginActivity

class CommunityPresenterImpl(context: Context) : BasePresenter<CommunityService, CommunityView>(context),
    CommunityPresenter {
    /**
     * A single instance serves as the model and as the direct source of defaultApi in reply.
     */
    private val service = CommunityServiceImpl()

    override fun createModel(): CommunityService = service

    override fun loadComments(articleId: Int, page: Int, limit: Int) {
        model.getArticleComments(articleId, page, limit, createObserver(
            onSuccess = { view.showArticleComments(it.data) },
            onError = { view.showArticleComments(null) }
        ))
    }

    override fun loadUserState(articleId: Int) {
        model.getArticleCommentDetail(articleId, createObserver(
            onSuccess = { view.showArticleCommentDetail(it.data) },
            onError = { view.showArticleCommentDetail(null) }
        ))
    }

    override fun replyToComment(commentId: Int, parentId: Int) {
        // A guest gets the login screen and no dialog.
        if (!User.isLoggedIn()) return context.startLoginActivity()
        val input = EditText(context).apply { hint = "回复评论" }
        AlertDialog.Builder(context)
            .setTitle("回复")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("发送") { _, _ ->
                val content = input.text.toString().trim()
                // Any AlertDialog button closes the dialog, so empty input only shows a toast and
                // sends no request.
                if (content.isEmpty()) context.show("请输入回复内容") else reply(commentId, parentId, content)
            }
            .show()
    }

    private fun reply(commentId: Int, parentId: Int, content: String) = with(service) {
        // The reply goes to the API directly, not through the model, and reports true or false to
        // onCommentResult.
        defaultApi.replyArticleComment(commentId, parentId, content).withSchedule().subscribe(createObserver(
            onSuccess = {
                context.show("回复成功")
                view.onCommentResult(true)
            },
            onError = {
                context.show(ExceptionUtil.message(it))
                view.onCommentResult(false)
            }
        ))
    }
}
