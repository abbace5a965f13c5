package module.community.api.report

import android.app.AlertDialog
import android.content.Context
import com.app.service.api.ContentFilter
import com.lanlatra.video.modules_community.R
import com.tencent.mmkv.MMKV

/**
 * The content the user reported, kept by type in MMKV: the report menu and reports write it, and
 * the content filter reads it, so a shielded user's comments are filtered everywhere.
 */
class ContentBlockList : ReportService, ContentFilter {
    override fun showMenu(context: Context, onSelect: (Int) -> Unit) {
        val ids = intArrayOf(R.id.menu_action_shield, R.id.menu_action_not_interested)
        AlertDialog.Builder(context)
            .setItems(arrayOf("屏蔽此人", "不感兴趣")) { _, which -> onSelect(ids[which]) }
            .show()
    }

    override fun report(type: Int, id: String) {
        MMKV.defaultMMKV().encode(key(type), (blocked(type) + id).joinToString(","))
    }

    override fun check(type: Int, value: String): Boolean = value !in blocked(type)

    private fun blocked(type: Int): Set<String> =
        MMKV.defaultMMKV().decodeString(key(type))?.split(",")?.toSet().orEmpty()

    private fun key(type: Int) = "content_blocked_$type"
}
