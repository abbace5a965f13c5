/*
 * Robolectric tests of the watch-together room screen, with a MockWebServer answering the room and
 * video calls and ChatRoomHub carrying entries and chat in the same process. `serve` installs the
 * dispatcher, logs each request as its path plus body in `sent`, seeds the room's vodId entry and
 * clears any cached config. `open` saves the acting user and builds a screen from extras. `Member`
 * is a separate hub client that joins the room, records the entries and messages it hears, and can
 * set entries or chat. Tests assert on chat rows, view texts, the player's private URL, the latest
 * dialog and the logged requests. `close` tears down every screen `open` built.
 */
package com.lanlatra.video.modules.room

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.Gson
import com.lanlatra.basic.activity.TransparentActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.bean2.InviteVideoChatRoomBean
import com.lanlatra.bean2.LastLookVideo
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.room.action.ShowAlertDialogAction
import com.lanlatra.video.modules.room.activity.PlayerRoomDetailActivity
import com.lanlatra.video.modules.room.dialog.PlayerRoomChatLandEditDialog
import com.lanlatra.video.modules_player.R
import io.rong.imlib.ChatRoomHub
import io.rong.imlib.IRongCallback
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongIMClient
import io.rong.imlib.chatroom.base.RongChatRoomClient
import io.rong.imlib.listener.OnReceiveMessageWrapperListener
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.ReceivedProfile
import io.rong.message.TextMessage
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The room screen against MockWebServer as the backend and the in-process chat hub, where the
 * test drives the other member.
 */
class PlayerRoomDetailActivityTest : PresenterTest() {
    /**
     * A fresh id for each test instance, so entries and members left in the shared hub by other
     * tests do not show up here.
     */
    private val roomId = "room-${System.nanoTime()}"
    /**
     * Each request stored as "path body". It is copy-on-write because the server thread appends
     * while assertions read.
     */
    private val sent = CopyOnWriteArrayList<String>()
    private val screens = mutableListOf<ActivityController<PlayerRoomDetailActivity>>()
    /**
     * The code the /room/info reply carries; a test sets 1002 before opening to get a refusal.
     */
    private var infoCode = 200
    /**
     * Counts /video/unlock calls: the first gets 500 and each later one gets 200.
     */
    private var unlocks = 0

    /**
     * Wraps data in the code/msg/data envelope, with msg set to m plus the code. An alert that
     * shows m1001 therefore proves the backend's message reached the user.
     */
    private fun reply(code: Int, data: String = "null") = MockResponse().setBody("""{"code":$code,"msg":"m$code","data":$data}""")

    /**
     * Builds the room JSON. A token is appended only when one is given, as /room/join returns one
     * and /room/info does not.
     */
    private fun room(token: String? = null) =
        """{"roomId":"$roomId","masterId":1,"maxNumber":8,"shareText":"一起看","title":"剧"${token?.let { ",\"token\":\"$it\"" } ?: ""}}"""

    /**
     * Three episodes of video 5 on line key 5-1; index n plays 5-n.m3u8.
     */
    private val episodes = (0 until 3).joinToString(",") {
        """{"videoId":5,"lineKey":"5-1","lineName":"线路1","index":$it,"title":"第${it + 1}集","playUrl":"http://media.test/5-$it.m3u8"}"""
    }

    @Before
    fun serve() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                // The body is read once here, because readUtf8 consumes the buffer; the branches
                // below test `body`.
                val body = request.body.readUtf8()
                sent.add("$path $body")
                return when {
                    // Both create and join issue hub tokens, for user 1 and user 2 respectively.
                    path == "/room/create" -> reply(200, """{"token":"${ChatRoomHub.issueToken("1")}"}""")
                    path.startsWith("/room/info") -> reply(infoCode, room())
                    // The join succeeds only if the JSON body contains password 1234; any other
                    // body gets code 1001.
                    path == "/room/join" -> if (""""password":"1234"""" in body) reply(200, room(ChatRoomHub.issueToken("2"))) else reply(1001)
                    // Post-increment: the first call sees 0 and gets 500.
                    path == "/video/unlock" -> reply(if (unlocks++ == 0) 500 else 200)
                    path.startsWith("/video/detail") ->
                        reply(200, """{"id":5,"vodName":"剧","typeName":"剧集","lines":[{"line":1,"site":"ffm3u8","episodes":[$episodes]}]}""")
                    else -> reply(200)
                }
            }
        }
        // Seeds the hub's vodId entry for the room before any screen opens.
        ChatRoomHub.setEntry(roomId, "vodId", "5")
        // Removing the cached ConfigBean keeps a config put by one test out of the next; only the
        // points test puts one.
        GlobalCache.instance().remove(ConfigBean::class.java)
    }

    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    private fun open(user: Int, vararg extras: Pair<String, Any>): PlayerRoomDetailActivity {
        // Saving the user makes it the one the screen acts as; user 1 matches the room's masterId.
        User().apply { id = user; nickname = "用户$user" }.save()
        val intent = Intent().putExtra("video_id", 5)
        // Intent.putExtra has no Any overload, so each extra is dispatched by type: Int, then
        // Parcelable (the invite bean), otherwise cast to String.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else if (v is Parcelable) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        // The controller is added before setup, so `close` covers it even if setup finishes the
        // screen.
        return Robolectric.buildActivity(PlayerRoomDetailActivity::class.java, intent).also { screens.add(it) }.setup().get()
    }

    private val PlayerRoomDetailActivity.player get() = findViewById<FrameLayout>(R.id.fl_video_container).getChildAt(0) as VideoView<*>
    /**
     * Reflection on the private `mUrl`, which is null before any URL is set; the !! at call sites
     * turns that into a failure.
     */
    private val VideoView<*>.url get() = VideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(this) as String?

    private fun PlayerRoomDetailActivity.lastChat() = chatAdapter.getData().last().let { "${it.type} ${it.nickname} ${it.content}" }

    /**
     * Every view in the tree, parent before children, built eagerly.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Returns the first TextView whose whole text matches. If none matches it throws
     * NoSuchElementException, which fails the test.
     */
    private fun View.find(text: String) = all().first { it is TextView && it.text.toString() == text }

    /**
     * Joins every text, each with a trailing bar. For texts A and B this gives "A|B|", so
     * contains("1/8 人|") checks for a text that ends with it.
     */
    private fun View.texts() = all().filterIsInstance<TextView>().joinToString("") { "${it.text}|" }

    /**
     * Read fresh on each use, so after a click it can be a newer dialog than before.
     */
    private val dialog get() = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Same lay-out-then-find approach as in the detail test; the default list is the episode grid,
     * and the emoji test passes rv_emoji.
     */
    private fun View.cell(position: Int, list: Int = R.id.rv_anthology) = (findViewById<RecyclerView>(list)).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1600)
    }.findViewHolderForAdapterPosition(position)!!.itemView

    /** The alert the screen sends through the transparent route after it went, as shown there. */
    private fun alert(): String {
        // Idling 600 ms of main-looper time lets the alert's start happen before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ShowAlertDialogAction::class.java.name, intent.getStringExtra("action"))
        // The started intent is fed to a real TransparentActivity, which shows the dialog whose
        // texts are returned.
        Robolectric.buildActivity(TransparentActivity::class.java, intent).setup()
        return dialog.texts()
    }

    /**
     * A shared callback for hub operations; any error fails the test at once.
     */
    private val done = object : IRongCoreCallback.OperationCallback() {
        override fun onSuccess() = Unit
        override fun onError(coreErrorCode: IRongCoreEnum.CoreErrorCode?) = fail("$coreErrorCode")
    }

    /** Another member of the room, driven by the test: what it heard of the entries and the chat. */
    private inner class Member(userId: String) {
        /**
         * Each member has its own hub client, so it hears room updates as a separate connection.
         */
        val client = ChatRoomHub.Client()
        val entries = CopyOnWriteArrayList<Pair<String, String>>()
        val messages = CopyOnWriteArrayList<Message>()

        init {
            // Only updates are recorded, in arrival order, so `last` returns the newest value
            // heard for a key.
            client.kvListeners.add(object : RongChatRoomClient.KVStatusListener {
                override fun onChatRoomKVSync(roomId: String?) = Unit
                override fun onChatRoomKVUpdate(roomId: String?, chatRoomKvMap: Map<String, String>) {
                    entries.addAll(chatRoomKvMap.toList())
                }
                override fun onChatRoomKVRemove(roomId: String?, chatRoomKvMap: Map<String, String>?) = Unit
            })
            client.receiveListeners.add(object : OnReceiveMessageWrapperListener() {
                override fun onReceivedMessage(message: Message, profile: ReceivedProfile?) {
                    messages.add(message)
                }
            })
            // Connecting with a token for `userId` registers the member under that id. The member
            // test uses a second connection as user 2 to kick that user's screen.
            client.connect(ChatRoomHub.issueToken(userId), object : RongIMClient.ConnectCallback() {
                override fun onDatabaseOpened(code: RongIMClient.DatabaseOpenStatus?) = Unit
                override fun onSuccess(userId: String?) = Unit
                override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) = fail("$errorCode")
            })
            // Joins only after both listeners are registered.
            client.joinChatRoom(roomId, done)
        }

        fun set(key: String, value: String) = client.setChatRoomEntry(roomId, key, value, true, done)

        /**
         * Throws NoSuchElementException if the key was never heard, which fails the test.
         */
        fun last(key: String) = entries.last { it.first == key }.second

        /**
         * Sends a TextMessage whose extra carries the nickname 小B, which the screen shows as the
         * sender.
         */
        fun say(text: String) = client.sendMessage(
            Message.obtain(roomId, Conversation.ConversationType.CHATROOM, TextMessage.obtain(text).apply { extra = "小B" }),
            object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message?) = Unit
                override fun onSuccess(message: Message) = Unit
                override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) = fail("$errorCode")
            })
    }

    @Test
    fun masterCreatesRoomPlaysChatsWithMemberGoesPrivateAndSeesItDissolved() {
        // User 1 with no room extras: the screen creates the room and plays index 0.
        val activity = open(1)
        until("playing") { activity.player.isPlaying }
        assertTrue(activity.player.url!!.endsWith("/5-0.m3u8"))
        assertTrue(activity.window.decorView.texts().contains("剧集：剧|"))
        // the share sheet opens on entering; copy link puts the room's share text on the clipboard
        dialog.find("复制链接").performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("一起看", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // a member joins: the list and the greeting, and the master hands it its episode and position
        ChatRoomHub.setEntry(roomId, "memberList", """[{"userId":1,"nickname":"用户1"},{"userId":2,"nickname":"小B"}]""")
        // The position is set before the join, so the status the master writes for user 2 carries
        // 42000, episode 0 and playStatus 1.
        activity.player.seekTo(42000)
        val member = Member("2")
        assertEquals("1 小B 一起来看剧啦", activity.lastChat())
        assertTrue(activity.window.decorView.texts().contains("2/8 人|"))
        assertEquals("""{"userId":"2","playerPos":0,"position":42000,"playStatus":1}""", member.last("masterVideoStatusByUserId"))
        // the member asks for the master's progress and gets it
        activity.player.seekTo(50000)
        // The member asks with type 1, and the answer goes to the same key with the new position
        // 50000.
        member.set("memberSync", """{"userId":2,"type":1}""")
        assertEquals("""{"userId":"2","playerPos":0,"position":50000,"playStatus":1}""", member.last("masterVideoStatusByUserId"))

        // chat: the member's message shows in the list and over the player
        member.say("你好")
        assertEquals("2 小B 你好", activity.lastChat())
        // The message is also drawn over the player as name：text.
        assertTrue(activity.player.texts().contains("小B：你好|"))
        // the master writes in the portrait input and in the landscape one
        activity.findViewById<View>(R.id.chatkeyboard).performClick()
        dialog.findViewById<EditText>(R.id.et_input).setText("大家好")
        // the emoji button opens the panel and, tapped again, closes it
        val emoji = dialog.findViewById<View>(R.id.iv_room_emoji)
        emoji.performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.rv_emoji).visibility)
        emoji.performClick()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.rv_emoji).visibility)
        // Submit sends the portrait text. Full screen then brings in the landscape input, which is
        // opened from the hint text inside the player.
        dialog.findViewById<View>(R.id.tv_submit).performClick()
        activity.player.startFullScreen()
        activity.player.find("说点什么...").performClick()
        dialog.findViewById<EditText>(R.id.et_input).setText("横屏")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        // The member receives both messages, each carrying the master's nickname in extra.
        assertEquals(listOf("大家好" to "用户1", "横屏" to "用户1"), member.messages.map { (it.content as TextMessage).let { m -> m.content to m.extra } })
        // The row types seen here are 1 for the greeting, 2 for a member's message and 3 for the
        // master's own.
        assertEquals("3 用户1 横屏", activity.lastChat())

        // the member leaves: the list and the count drop it; at 8 of 8 an invite is refused with a toast
        member.client.quitChatRoom(roomId, done)
        val members = activity.findViewById<RecyclerView>(R.id.rv_room_member).adapter!!
        assertEquals(1, members.itemCount)
        assertTrue(activity.window.decorView.texts().contains("1/8 人|"))
        // Eight members reach maxNumber 8, so add member gives the limit toast.
        ChatRoomHub.setEntry(roomId, "memberList", (1..8).joinToString(",", "[", "]") { """{"userId":$it}""" })
        assertEquals(8, members.itemCount)
        activity.findViewById<View>(R.id.iv_add_member).performClick()
        assertEquals("对不起，目前放映厅只支持8人同时观看", ShadowToast.getTextOfLatestToast())

        // private: a password of other than 4 digits is refused before it is sent; 4 digits make the room private
        activity.findViewById<View>(R.id.sb_private).performClick()
        val password = dialog.all().filterIsInstance<EditText>().single()
        password.setText("12")
        dialog.find("确定").performClick()
        assertTrue(dialog.texts().contains("请输入4位密码|"))
        password.setText("1234")
        dialog.find("确定").performClick()
        until("private") { activity.findViewById<TextView>(R.id.tv_private).text == "私密放映厅" }
        assertTrue(sent.contains("""/room/privacy {"room_id":"$roomId","type":2,"password":"1234"}"""))

        // the room is dissolved: the screen goes with result 14, and the alert shows
        ChatRoomHub.destroyChatRoom(roomId)
        assertTrue(activity.isFinishing)
        assertEquals(14, shadowOf(activity).resultCode)
        assertTrue(alert().contains("该房间已被房主解散了|"))
    }

    @Test
    fun memberJoinsByIdWithPasswordFollowsTheMasterAndIsKickedOut() {
        // This member plays the master, user 1, through the hub; the screens in this test act as
        // user 2.
        val master = Member("1")
        // a wrong password: the backend refuses with 1001, and the screen goes and says why
        val refused = open(2, "player_video_room_id" to roomId, "player_video_private_room_possword" to "0000")
        until("refused") { refused.isFinishing }
        assertTrue(alert().contains("m1001|"))
        // The jump check extra is sent in the join body as jump_check 1.
        val activity = open(2, "player_video_room_id" to roomId, "player_video_private_room_possword" to "1234",
            "player_video_private_room_jump_check" to 1)
        until("playing") { activity.player.isPlaying }
        assertTrue(sent.contains("""/room/join {"room_id":"$roomId","password":"1234","jump_check":1}"""))
        // playing, the member asks the master for its progress
        assertEquals("""{"userId":2,"type":1}""", master.last("memberSync"))
        // the master plays episode 3 at 30 s: the member follows, then pauses with it
        master.set("masterVideoStatusByUserId", """{"userId":"all","playerPos":2,"position":30000,"playStatus":1}""")
        assertTrue(activity.player.url!!.endsWith("/5-2.m3u8"))
        assertEquals(30000L, activity.player.currentPosition)
        master.set("masterVideoStatusByUserId", """{"userId":"all","playerPos":2,"position":31000,"playStatus":2}""")
        assertFalse(activity.player.isPlaying)
        // the same user connects elsewhere: this screen goes, with no result, and says why
        Member("2")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(alert().contains("你已被踢出房间|"))
        // an invite carries the room, its master, limit, share text and token: no room call, the room plays
        val calls = sent.size
        val invite = """{"roomId":"$roomId","masterId":1,"maxNumber":6,"shareText":"来看","title":"邀请","token":"${ChatRoomHub.issueToken("2")}"}"""
        // The invite bean holds the room, a limit of 6, the share text and a token. The screen
        // therefore needs no /room/ call, and it shows 1/6.
        val invited = open(2, "player_video_invite_room" to Gson().fromJson(invite, InviteVideoChatRoomBean::class.java))
        until("playing") { invited.player.isPlaying }
        assertTrue(sent.drop(calls).none { it.startsWith("/room/") })
        assertTrue(invited.window.decorView.texts().contains("1/6 人|"))
        // More starts the system chooser, titled with the room title and carrying the share text.
        dialog.find("更多").performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("邀请", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("来看", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun masterSwitchesEpisodesPaysPointsOnlyThroughTheBackendAndCloses() {
        // The config sets scoreList type 10 at 5 points; that cost appears in the prompt below.
        GlobalCache.instance().put(ConfigBean::class.java, Gson().fromJson("""{"scoreList":[{"type":10,"score":5}]}""", ConfigBean::class.java))
        val activity = open(1)
        until("playing") { activity.player.isPlaying }
        // the episode panel, reversed: its second cell is episode 2, and a tap plays it
        activity.findViewById<View>(R.id.tv_vod_name).performClick()
        activity.findViewById<View>(R.id.tv_sort).performClick()
        assertEquals("倒序", activity.findViewById<TextView>(R.id.tv_sort).text)
        // The first two characters of cell 0's joined texts are "3|", so its first text is 3.
        assertEquals("3|", activity.window.decorView.cell(0).texts().take(2))
        activity.window.decorView.cell(1).performClick()
        assertTrue(activity.player.url!!.endsWith("/5-1.m3u8"))
        // leaving the screen pauses the player and keeps the watch history; coming back plays on
        screens[0].pause()
        assertEquals(1, GlobalCache.instance().get(LastLookVideo::class.java).episodePos)
        assertFalse(activity.player.isPlaying)
        screens[0].resume()
        assertTrue(activity.player.isPlaying)
        activity.findViewById<View>(R.id.iv_close_anthology).performClick()
        // 500 ms of looper time lets the panel's hide run before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_anthology_layout).visibility)
        // from the third switch on an episode costs points, and only the backend's yes plays it
        activity.findViewById<View>(R.id.iv_next).performClick()
        assertTrue(dialog.texts().contains("是否使用5积分继续观看第3集视频|"))
        dialog.find("是").performClick()
        until("refused") { sent.any { it.startsWith("/video/unlock") } }
        // Drains queued main-thread work, so a late switch would show before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.player.url!!.endsWith("/5-1.m3u8"))
        activity.findViewById<View>(R.id.iv_next).performClick()
        dialog.find("是").performClick()
        until("unlocked") { activity.player.url!!.endsWith("/5-2.m3u8") }
        assertTrue(activity.player.isPlaying)
        // Both unlock calls sent the same body; distinct collapses them into one.
        assertEquals(listOf("""/video/unlock {"type":101,"id":0}"""), sent.filter { it.startsWith("/video/unlock") }.distinct())
        // recreated, the master keeps its room info: it is not asked for again, and the master plays on
        val again = screens[0].recreate().get()
        until("playing again") { again.player.isPlaying }
        assertTrue(again.isRoomMaster())
        assertEquals(1, sent.count { it.startsWith("/room/info") })
        // closing asks first, then leaves the room
        again.onBackPressed()
        assertTrue(dialog.texts().contains("确定关闭房间|"))
        dialog.find("确认").performClick()
        assertTrue(again.isFinishing)
        until("quit") { sent.contains("""/room/quit {"room_id":"$roomId"}""") }
    }

    @Test
    fun refusedRoomInfoClosesWithResult11() {
        // Info code 1002 refuses the room: the screen closes with result 11 and an alert showing
        // m1002.
        infoCode = 1002
        val activity = open(1)
        until("refused") { activity.isFinishing }
        assertEquals(11, shadowOf(activity).resultCode)
        assertTrue(alert().contains("m1002|"))
    }

    @Test
    fun landscapeInputTakesEmojisAndDeletesACodePointATapOrRepeatedlyWhileHeld() {
        // The landscape input dialog is built on a bare Activity, without the room screen.
        val input = PlayerRoomChatLandEditDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        input.showKeyboard()
        val text = dialog.findViewById<EditText>(R.id.et_input)
        // Send stays disabled while the input is empty.
        assertFalse(dialog.findViewById<View>(R.id.tv_send).isEnabled)
        dialog.findViewById<View>(R.id.iv_chat_emoji).performClick()
        // The first emoji cell inserts an emoji, two UTF-16 chars, ahead of the appended ab.
        dialog.cell(0, R.id.rv_emoji).performClick()
        text.append("ab")
        assertEquals("\uD83D\uDE00ab", text.text.toString())
        assertTrue(dialog.findViewById<View>(R.id.tv_send).isEnabled)
        val backspace = dialog.findViewById<View>(R.id.tv_backspace)
        // Synthetic touch events at time 0 and position (0,0) are dispatched straight to the
        // backspace view.
        fun touch(action: Int) = backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        // A tap deletes one code point: only the b.
        assertEquals("\uD83D\uDE00a", text.text.toString())
        touch(MotionEvent.ACTION_DOWN)
        // Holding for 330 ms of looper time repeats the delete until the field is empty, removing
        // the a and then the emoji as one code point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330))
        touch(MotionEvent.ACTION_UP)
        assertEquals("", text.text.toString())
    }
}
