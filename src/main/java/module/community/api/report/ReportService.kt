package module.community.api.report

import android.content.Context

/**
 * Reporting content the user does not want to see.
 */
interface ReportService {
    /** Shows the report menu; onSelect gets the chosen item's id (R.id.menu_action_*). */
    fun showMenu(context: Context, onSelect: (Int) -> Unit)

    /** 4 shields a user id, 6 marks a topic comment id as not interesting. */
    fun report(type: Int, id: String)
}
