/*
 * Builds a share sheet whose items report a SharePlatform to the caller, who then calls one of the
 * share methods with the text. Each method sends the text as plain text to one app's package, to
 * the system chooser, or to the clipboard with a short message. create() just makes a new
 * instance, which holds no state.
 */
package lib.social.share.api

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.lanlatra.basic.dialog.DialogHelper
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.show
import com.lanlatra.bean2.SharePlatform
import com.lanlatra.video.modules_player.R

/**
 * Shares a text: the share sheet lets the user pick where, then the text goes to WeChat or QQ
 * (when installed), to the system's share chooser, or to the clipboard.
 */
class ShareHelper {
    /** Shows the share sheet; onPick hears the item picked (its id is one of R.id.tv_share_*). */
    fun showShareDialog(context: Context, onPick: (SharePlatform) -> Unit) {
        val dialog = Dialog(context)
        val sheet = LinearLayout(context)
        val padding = DisplayUtils.dp2px(context, 12f)
        // The pairs set both the item order in the sheet and the id each item reports, so a caller
        // can match the picked SharePlatform against R.id.tv_share_*.
        listOf(R.id.tv_share_wx to "微信", R.id.tv_share_qq to "QQ", R.id.tv_share_more to "更多", R.id.tv_share_copy_link to "复制链接")
            .forEach { (itemId, name) ->
                sheet.addView(TextView(context).apply {
                    id = itemId
                    text = name
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener {
                        // The dialog is dismissed before onPick runs, so the sheet is closed
                        // whatever the handler goes on to do.
                        dialog.dismiss()
                        onPick(SharePlatform(itemId))
                    }
                })
            }
        dialog.setContentView(sheet)
        DialogHelper.show(dialog)
    }

    fun shareToWechat(context: Context, text: String) = shareTo(context, text, "com.tencent.mm", "微信")

    fun shareToQQ(context: Context, text: String) = shareTo(context, text, "com.tencent.mobileqq", "QQ")

    fun shareMore(context: Context, text: String, title: String) =
        context.startActivity(Intent.createChooser(textIntent(text), title))

    fun copyLink(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        context.show("已复制")
    }

    private fun textIntent(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    private fun shareTo(context: Context, text: String, packageName: String, appName: String) {
        // Setting the package limits the send to that one app. resolveActivity is null when
        // nothing there takes a plain-text send, and then a message naming appName is shown
        // instead of calling startActivity, which would throw for an unresolved intent.
        val intent = textIntent(text).setPackage(packageName)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            context.show("未安装$appName")
        }
    }

    companion object {
        fun create() = ShareHelper()
    }
}
