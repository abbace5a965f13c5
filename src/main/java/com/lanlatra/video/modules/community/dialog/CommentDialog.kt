/*
 * The private constructor is reached only through create, which seeds the star mark and the last
 * review. submit posts the rating through CommunityServiceImpl and keeps the subscription, so a
 * cancel can dispose it. A response with a non-OK code is turned into an ApiException and takes
 * the same path as a network error: a toast, with the dialog left open. On success, the fields are
 * set before dismiss(), so a dismiss listener can read them.
 */
package com.lanlatra.video.modules.community.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.exception.ApiException
import com.lanlatra.basic.exception.ExceptionUtil
import com.lanlatra.basic.util.show
import com.lanlatra.basic.widget.Star
import com.lanlatra.video.modules.community.bean.ArticleCommentDetailBean
import com.lanlatra.video.modules.community.mvp.CommunityServiceImpl
import com.lanlatra.video.modules_community.R
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Rates an article: stars and a review, posted as the article's comment. Once posted, the dialog
 * closes with isSubmitted(), the score and the points (the review) posted.
 */
class CommentDialog private constructor(context: Context, private val articleId: Int) : Dialog(context) {
    /**
     * This stays 0 unless a post succeeds; it then holds the star mark that was sent.
     */
    var score = 0f
        private set
    var points: String? = null
        private set
    private var submitted = false
    /**
     * Set in onSubscribe, so cancelling stops a post that is still running.
     */
    private var request: Disposable? = null

    private val starView: Star
    private val contentView: EditText

    init {
        setContentView(R.layout.dialog_article_comment)
        starView = findViewById(R.id.star)!!
        contentView = findViewById(R.id.et_content)!!
        findViewById<View>(R.id.tv_submit)!!.setOnClickListener { submit() }
        // Disposing stops delivery, so the dialog is not dismissed and no toast appears after the
        // user cancels.
        setOnCancelListener { request?.dispose() }
    }

    fun isSubmitted() = submitted

    private fun submit() {
        val star = starView.mark
        // A review of only spaces becomes null, which postArticleComment leaves out of the form.
        val content = contentView.text.toString().trim().ifEmpty { null }
        // toInt() drops any fraction: a mark of 3.5 is posted as 3, while score keeps 3.5.
        CommunityServiceImpl().postArticleComment(articleId, star.toInt(), content, object : Observer<BaseResponse<Void>> {
            override fun onSubscribe(d: Disposable) {
                request = d
            }

            override fun onNext(t: BaseResponse<Void>) {
                // Sending the error through onError gives API failures the same toast as network
                // failures.
                if (t.code != BaseResponse.CODE_OK) return onError(ApiException(t))
                submitted = true
                score = star
                points = content
                // All three fields are already set when the dismiss listeners run.
                dismiss()
            }

            override fun onError(e: Throwable) {
                context.show(ExceptionUtil.message(e))
            }

            override fun onComplete() = Unit
        })
    }

    companion object {
        /** The dialog for the article, showing mark and my last review; null when the screen is gone. */
        @JvmStatic
        fun create(context: Context, articleId: Int, mark: Float, detail: ArticleCommentDetailBean?): CommentDialog? {
            // This is null both for a finishing Activity and for a context that is not an
            // Activity, because then the safe call yields null and null != false holds.
            if ((context as? Activity)?.isFinishing != false) return null
            return CommentDialog(context, articleId).apply {
                starView.mark = mark
                // With no earlier review, detail is null and the field is set to empty.
                contentView.setText(detail?.points)
            }
        }
    }
}
