/*
 * Runs a shared watch room in which one user, the room master, plays a video while other members
 * follow its episode and position, and everyone chats in a chat room. Entry goes through loadData,
 * which either connects at once with an invite's token or asks the room presenter to join or
 * create a room; once connected, room info sets the master id and joinChatRoom enters the chat
 * room. Shared state travels through chat-room key/value entries: the master writes
 * masterVideoStatusByUserId, members write memberSync to ask for it, and kvStatusListener sends
 * each update to applyMasterStatus or syncMemberStatus depending on who is master. A KV sync reads
 * vodId and loads the video detail, and the content view appears only when both that detail and
 * the chat join are in place. roomMasterId must be set before joinChatRoom, and initVideoView must
 * run before anything reads roomControlLazy.
 */
package com.lanlatra.video.modules.room.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.controller.MediaPlayerControl
import com.dueeeke.videoplayer.player.ProgressManager
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.reflect.TypeToken
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.annotation.ActivityFlag
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.AlertDialogBuilder
import com.lanlatra.basic.dialog.DialogHelper
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.basic.mvp.RequiresPresenters
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.mvp.presenterAt
import com.lanlatra.basic.util.AppUtils
import com.lanlatra.basic.util.ImageLoadUtil
import com.lanlatra.basic.util.ScreenUtil
import com.lanlatra.basic.util.StatusBarUtils
import com.lanlatra.basic.util.ThreadUtils
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.basic.util.ListUtil
import com.lanlatra.basic.util.show
import com.lanlatra.basic.widget.BaseRecyclerView
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.basic.widget.SwitchButton
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.InviteVideoChatRoomBean
import com.lanlatra.bean2.LastLookVideo
import com.lanlatra.bean2.SharePlatform
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.contract.IRoomPresenter
import com.lanlatra.video.contract.IVideoDetailPresenter
import com.lanlatra.video.contract.RoomListView
import com.lanlatra.video.contract.RoomPresenter
import com.lanlatra.video.contract.VideoDetailView
import com.lanlatra.video.contract.VideoPresenter
import com.lanlatra.video.detail.core.provider.VideoDetailSetter
import com.lanlatra.video.detail.ui.adapter.ChatMessageAdapter
import com.lanlatra.video.detail.ui.adapter.EpisodeAdapter
import com.lanlatra.video.detail.ui.adapter.RoomMemberAdapter
import com.lanlatra.video.modules.room.action.ShowAlertDialogAction
import com.lanlatra.video.modules.room.action.ShowAlertDialogActionArg
import com.lanlatra.video.modules.room.bean.PlayerStatusBean
import com.lanlatra.video.modules.room.bean.RongCloudBean
import com.lanlatra.video.modules.room.bean.SyncRoomMasterStatusBean
import com.lanlatra.video.modules.room.bean.VideoChatMember
import com.lanlatra.video.modules.room.bean.VideoChatMessage
import com.lanlatra.video.modules.room.bean.VideoChatRoomBean
import com.lanlatra.video.modules.room.dialog.RoomPasswordDialog
import com.lanlatra.video.modules.room.widget.ChatKeyBoard
import com.lanlatra.video.modules.room.widget.PlayerPosBar
import com.lanlatra.video.modules.room.widget.PlayerRoomBottomController
import com.lanlatra.video.modules.room.widget.RoomTitleView
import com.lanlatra.video.modules.room.widget.SyncBar
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.widget.BatteryBar
import com.lanlatra.video.widget.ExtraBar
import io.rong.imlib.IRongCallback
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.IRongCoreListener
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.chatroom.base.RongChatRoomClient
import io.rong.imlib.listener.OnReceiveMessageWrapperListener
import io.rong.imlib.model.ChatRoomMemberAction
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.ReceivedProfile
import io.rong.message.TextMessage
import lib.social.im.RongImManager
import lib.social.share.api.ShareHelper

/**
 * The activity itself implements both presenters' view callbacks and the click, checked-change and
 * connection-status listeners, so those callbacks land in the methods below rather than in
 * separate objects.
 */
@ActivityFlag
@RequiresPresenters(VideoPresenter::class, RoomPresenter::class)
class PlayerRoomDetailActivity : BaseActivity(R.layout.activity_video_room_detail), VideoDetailView, RoomListView,
    VideoDetailProvider, View.OnClickListener, IRongCoreListener.ConnectionStatusListener,
    CompoundButton.OnCheckedChangeListener {
    private val containerLayout by lazy { findViewById<FrameLayout>(R.id.fl_container) }
    protected val videoContainer by lazy { findViewById<FrameLayout>(R.id.fl_video_container) }
    private val roomMemberList by lazy { findViewById<BaseRecyclerView>(R.id.rv_room_member) }
    private val addMemberView by lazy { findViewById<ImageView>(R.id.iv_add_member) }
    private val backgroundView by lazy { findViewById<ImageView>(R.id.iv_bg) }
    private val anthologyLayout by lazy { findViewById<LinearLayout>(R.id.ll_anthology_layout) }
    private val closeAnthologyView by lazy { findViewById<ImageView>(R.id.iv_close_anthology) }
    private val anthologyList by lazy { findViewById<BaseRecyclerView>(R.id.rv_anthology) }
    private val chatList by lazy { findViewById<BaseRecyclerView>(R.id.rv_chat) }
    private val chatKeyBoard by lazy { findViewById<ChatKeyBoard>(R.id.chatkeyboard) }
    /**
     * Checked means a public room and unchecked a private one; see setPrivateSwitchState and
     * updatePrivateRoom.
     */
    private val privateSwitch by lazy { findViewById<SwitchButton>(R.id.sb_private) }
    private val privateText by lazy { findViewById<TextView>(R.id.tv_private) }

    // Presenter（两套）
    private val videoPresenter: IVideoDetailPresenter by presenter()
    private val roomPresenter: IRoomPresenter by presenterAt(1)

    private val sortText by lazy { findViewById<TextView>(R.id.tv_sort) }
    private val vodNameText by lazy { findViewById<TextView>(R.id.tv_vod_name) }

    /**
     * Wraps the container so it can switch between loading, error and content states; its retry
     * button calls loadData again.
     */
    private val statusLayout: StatusLayout by lazy {
        StatusLayout.wrap(containerLayout)
    }

    /**
     * Defaults to -1 when the intent has no video id; connectRongIm passes this value to
     * loadRoomInfo.
     */
    private val videoIdArg: Int by lazy { intent.getIntExtra("video_id", -1) }
    /**
     * When present, loadData joins this room instead of creating one, and both finish helpers put
     * it back in the result intent.
     */
    private val roomIdArg: String? by lazy { intent.getStringExtra("player_video_room_id") }
    private val passwordArg: String? by lazy { intent.getStringExtra("player_video_private_room_possword") }
    /**
     * Passed unchanged to joinRoom together with passwordArg; 0 when the intent lacks it.
     */
    private val jumpCheckArg: Int by lazy { intent.getIntExtra("player_video_private_room_jump_check", 0) }

    // Model/信息
    private var roomInfo: VideoChatRoomBean? = null
    /**
     * Set only by loadData's invite branch; it decides whether connectRongIm joins the invite's
     * room and which title the share-more option uses.
     */
    private var isInvited: Boolean = false
    /**
     * Null until joinChatRoom; every KV read and write and every sent message uses it.
     */
    private var chatRoomId: String? = null
    /**
     * Replaced on each successful onVideoDetailLoaded, which destroys the old one first.
     */
    private var videoDetail: IVideoDetail? = null

    // 适配器
    private val memberAdapter = RoomMemberAdapter()
    val chatAdapter = ChatMessageAdapter()
    /**
     * Rebuilt on every detail load, so callers reach it through safe calls and tolerate null
     * before the first load.
     */
    private var episodeAdapter: EpisodeAdapter? = null

    // 播放控制面板
    private var roomControl: PlayerRoomBottomController? = null

    // 集数相关
    private var episodeIndex: Int = 0

    // 房主播放状态
    var isPlaying: Boolean = false

    // 控制器/标题
    val roomControlLazy: PlayerRoomBottomController by lazy {
        // The lazy block dereferences videoView with !!, so first access must come after
        // initVideoView assigns it, which it does before adding this component. The detail lambda
        // also uses !!, so it must only run after a detail has loaded.
        PlayerRoomBottomController(videoView!!) { getCurrentVideoDetail()!! }.apply {
            // roomMasterId is usually still -1 when this first runs, so setRoomMasterId later
            // updates the master flag through roomControl.
            setRoomMaster(this@PlayerRoomDetailActivity.isRoomMaster())
            // Stores the same instance in the nullable field so setRoomMasterId can reach it
            // without forcing creation.
            roomControl = this
        }
    }

    /**
     * Depends on roomControlLazy and registers itself on it, so creating this also creates the
     * bottom controller.
     */
    private val titleControllerLazy: RoomTitleView by lazy {
        RoomTitleView(roomControlLazy).apply {
            // Back from the title bar goes through the activity's onBackPressed chain.
            setOnBackPressedListener { this@PlayerRoomDetailActivity.onBackPressed() }
            roomControlLazy.mPlayerVideoRoomTitleControllerView = this
        }
    }

    private val shareHelper: ShareHelper? by lazy { ShareHelper.create() }

    // 播放器
    protected lateinit var mVideoController: StandardVideoController
    /**
     * Created in initVideoView and released in onDestroy; most uses return early or use safe calls
     * when it is null.
     */
    private var videoView: VideoView<*>? = null

    // 邀请数据
    private var inviteRoomBean: InviteVideoChatRoomBean? = null

    // 标志位
    private var restoredFromState = false
    /**
     * Set in onPause unless the player was already STATE_PAUSED, and consumed once in onResume.
     */
    private var needResume = false
    /**
     * Set from the join callback; showContentIfReady needs this and a loaded detail together.
     */
    private var chatJoined = false
    /**
     * Once true, leaveChatRoom skips quitRoom and quitChatRoom; it is set by the first leave and
     * by a kick from another client.
     */
    private var leavingRoom = false
    /**
     * Guards hideAnthology so a second back press during the exit animation does not start it
     * again.
     */
    private var animating = false
    /**
     * Starts false; orientation listening and the controller's own orientation flag both follow
     * it.
     */
    private var orientationEnabled = false

    // 待执行任务
    private var pendingRunnable: Runnable? = null
    private var pendingEpisodeIndex: Int? = null

    // 用户与房间
    private var myNickname: String? = null
    /**
     * Share text from room or invite info; every share option does nothing while this is null or
     * empty.
     */
    private var shareText: String? = null
    /**
     * Replaced by getMaxNumber from room or invite info; the add-member button compares the member
     * count against it.
     */
    private var maxMemberCount: Int = 8
    /**
     * Stays -1 until room or invite info arrives; isRoomMaster compares it with the current user's
     * id, and chat message types compare its string form with the sender id.
     */
    private var roomMasterId: Int = -1

    // 方向管理
    private val orientationHelper by lazy { OrientationHelper(this, context) }

    /**
     * Receives the platform picked in the share dialog and forwards shareText to the matching
     * ShareHelper call; ids not listed are ignored.
     */
    private val sharePlatformListener: (SharePlatform) -> Unit = { sharePlatform ->
        val shareContext = context
        when (sharePlatform.getId()) {
            R.id.tv_share_wx -> {
                val text = shareText
                if (!text.isNullOrEmpty()) {
                    shareHelper?.shareToWechat(shareContext, text)
                }
            }
            R.id.tv_share_qq -> {
                val text = shareText
                if (!text.isNullOrEmpty()) {
                    shareHelper?.shareToQQ(shareContext, text)
                }
            }
            R.id.tv_share_more -> {
                val text = shareText
                // The title comes from the invite when entering through an invite and from room
                // info otherwise, falling back to an empty string.
                val title = (if (isInvited) inviteRoomBean?.getTitle() else roomInfo?.getTitle()) ?: ""
                if (!text.isNullOrEmpty()) {
                    shareHelper?.shareMore(shareContext, text, title)
                }
            }
            R.id.tv_share_copy_link -> {
                val text = shareText
                if (!text.isNullOrEmpty()) {
                    shareHelper?.copyLink(shareContext, text)
                }
            }
        }
    }

    override fun bindDetailSetter(setter: VideoDetailSetter) {
    }

    /**
     * The finishing/destroyed check runs when this is called, not when a posted runnable later
     * executes; runOnUiThread runs at once on the UI thread and posts otherwise.
     */
    private fun runIfAlive(runnable: Runnable) {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread(runnable)
        }
    }

    /**
     * Turns each received chat-room message into a chat row; the sender's nickname is read from
     * the message extra, which sendMessage fills with the nickname.
     */
    private val messageListener = object : OnReceiveMessageWrapperListener() {
        override fun onReceivedMessage(message: Message, receivedProfile: ReceivedProfile?) {
            runIfAlive {
                val msg = message.content as TextMessage
                val content = msg.content
                val extra = msg.extra
                val senderUserId = message.senderUserId
                Log.d("RoomDetailActivity", "接收到的消息：$extra$senderUserId:发送了:$content")
                val chatMessage = VideoChatMessage().apply {
                    setContent(content)
                    setNickname(extra)
                    // 房主发的消息为 3，其他人为 2
                    setType(if (senderUserId == roomMasterId.toString()) 3 else 2)
                }
                // The row is appended, scrolled into view and shown through the title controller,
                // the same steps sendMessage takes on success.
                chatAdapter.addMessage(chatMessage)
                chatList.scrollToPosition(chatAdapter.itemCount - 1)
                titleControllerLazy.showMessage(chatMessage)
            }
        }
    }

    /**
     * Receives the chat room's key/value entries that carry the shared room state.
     */
    private val kvStatusListener = object : RongChatRoomClient.KVStatusListener {

        // A full sync rereads vodId, which reloads the video detail.
        override fun onChatRoomKVSync(roomId: String?) {
            Log.d("RoomDetailActivity", "同步 KV 列表,房间号：$roomId")
            fetchVodId()
        }

        // One update may carry several keys, so each known key is filtered out and handled on its
        // own; the master and the members each read a different status key.
        override fun onChatRoomKVUpdate(roomId: String?, chatRoomKvMap: Map<String, String>) {
            if (chatRoomKvMap.isNotEmpty()) {
                val memberListEntry = chatRoomKvMap.filter {
                    it.key == "memberList"
                }
                // The value of the "memberList" entry is itself a JSON array.
                // Map.values.toString() wraps it in one more pair of brackets, so `[{...},{...}]`
                // becomes `[[{...},{...}]]`, and the real list is at index 0. If the key is
                // absent, the string is "[]" and memberLists is empty, so onMemberAction gets null
                // and changes nothing.
                val memberLists: List<List<VideoChatMember>>? = GsonProvider.get().fromJson(
                    memberListEntry.values.toString(),
                    object : TypeToken<List<List<VideoChatMember>>>() {}.type
                )

                val memberList = ListUtil.getOrNull(memberLists, 0)?.toMutableList()
                // The member list is parsed on the listener's thread and only applied on the UI
                // thread.
                runOnUiThread { onMemberAction(memberList) }

                val memberCountEntry = chatRoomKvMap.filter {
                    it.key == "memberCount"
                }

                // Example: {memberCount=5} prints as the string [5] and parses to the list ["5"],
                // so the title shows 5; without the key the list is empty and the count is left
                // alone.
                val memberCountList: List<String> = parseMemberCountList(memberCountEntry)
                if (memberCountList.isNotEmpty()) {
                    // 取第一个作为当前人数
                    val memberCount = ListUtil.getOrNull(memberCountList, 0)
                    if (!memberCount.isNullOrEmpty()) {
                        runIfAlive {
                            titleControllerLazy.mMemberCount = memberCount
                        }
                    }
                }

                // Non-masters apply the master's broadcast status; when the key is absent the
                // filtered map prints as [] and applyMasterStatus returns on the empty list.
                if (!isRoomMaster()) {
                    // 如果自己不是房主
                    val masterVideoStatusMap = chatRoomKvMap.filter {
                        it.key == "masterVideoStatusByUserId"
                    }
                    runIfAlive { applyMasterStatus(masterVideoStatusMap) }
                }

                // 我是房主
                if (isRoomMaster()) {
                    // The master answers the sync requests that members write under memberSync.
                    val syncData = chatRoomKvMap.filter {
                        it.key == "memberSync"
                    }
                    runIfAlive { syncMemberStatus(syncData) }
                }
            }
        }

        override fun onChatRoomKVRemove(roomId: String?, entity: Map<String, String>?) {
        }
    }

    /**
     * Same bracket trick as the member list: the map's values print as a list, so a single value v
     * becomes [v] before parsing.
     */
    private fun parseMemberCountList(map: Map<String, String>): List<String> {
        return GsonProvider.get().fromJson(
            map.values.toString(),
            object : TypeToken<List<String>>() {}.type
        )
    }

    /**
     * Null or empty input leaves the member list and nickname untouched; otherwise the list is
     * replaced and, when the current user is in it, their nickname is kept for outgoing messages.
     */
    private fun onMemberAction(members: List<VideoChatMember>?) {
        if (!members.isNullOrEmpty()) {
            memberAdapter.setData(members)

            val me = members.firstOrNull { member ->
                member.getUserId() == User.getInstance().getId()
            } ?: return

            myNickname = me.getNickname()
        }
    }

    /**
     * 拉取成员列表，找到指定成员后记下其昵称。
     */
    private fun fetchMemberList(memberId: String) {
        // Reads the memberList entry once; its value is a JSON array of members, and if memberId
        // is not in it the stored nickname keeps its old value. Errors are ignored.
        RongChatRoomClient.getInstance().getChatRoomEntry(
            chatRoomId,
            "memberList",
            object : IRongCoreCallback.ResultCallback<Map<String, String>>() {
                override fun onSuccess(map: Map<String, String>) {
                    runIfAlive {
                        map.toMutableMap().values.forEach { value ->
                            Log.d("RoomDetailActivity", "toMutableMap value:$value")
                            val members: List<VideoChatMember> = GsonProvider.get()
                                .fromJson(value, object : TypeToken<List<VideoChatMember>>() {}.type)

                            val me = members.firstOrNull { member ->
                                member.getUserId().toString() == memberId
                            }
                            if (me != null) {
                                myNickname = me.getNickname()
                            }
                        }
                    }
                }

                override fun onError(e: IRongCoreEnum.CoreErrorCode?) {
                }
            })
    }

    /**
     * Reads the memberList entry after a join event; the matching member gets a welcome row of
     * type 1, and the member list is replaced with the fetched one even when no match is found.
     */
    private fun fetchMemberAndGreet(userId: String) {
        RongChatRoomClient.getInstance().getChatRoomEntry(
            chatRoomId,
            "memberList",
            object : IRongCoreCallback.ResultCallback<Map<String, String>>() {
                override fun onSuccess(map: Map<String, String>) {
                    runIfAlive {
                        map.toMutableMap().values.forEach { value ->
                            Log.d("RoomDetailActivity", "toMutableMap value:$value")
                            val members: List<VideoChatMember> = GsonProvider.get().fromJson(
                                value,
                                object : TypeToken<List<VideoChatMember>>() {}.type
                            )
                            // 新成员加入时写欢迎语
                            members.firstOrNull { it.getUserId().toString() == userId }?.let {
                                val chatMessage = VideoChatMessage().apply {
                                    setContent("一起来看剧啦")
                                    setNickname(it.getNickname())
                                    setType(1)
                                }
                                chatAdapter.addMessage(chatMessage)
                                chatList.scrollToPosition(chatAdapter.itemCount - 1)
                            }
                            memberAdapter.setData(members.toMutableList())
                        }
                    }
                }

                override fun onError(e: IRongCoreEnum.CoreErrorCode?) {
                }
            })
    }

    /**
     * Does nothing until an episode adapter exists.
     */
    private fun updateSortText() {
        val adapter = episodeAdapter
        if (adapter != null) {
            if (adapter.isAscending()) {
                sortText.text = "正序"
            } else {
                sortText.text = "倒序"
            }
        }
    }

    /**
     * Reads the vodId entry and asks the video presenter to load each value; the result comes back
     * through onVideoDetailLoaded, and failures are only logged.
     */
    private fun fetchVodId() {
        RongChatRoomClient.getInstance().getChatRoomEntry(
            chatRoomId,
            "vodId",
            object : IRongCoreCallback.ResultCallback<Map<String, String>>() {
                override fun onSuccess(map: Map<String, String>) {
                    runIfAlive {
                        map.toMutableMap().values.forEach { value ->
                            Log.d("RoomDetailActivity", "getVodId播放视频Id:$value")
                            videoPresenter.loadVideoDetail(value, null)
                        }
                    }
                }

                override fun onError(e: IRongCoreEnum.CoreErrorCode) {
                    Log.d("RoomDetailActivity", "getVodId 失败:" + e.code)
                }
            })
    }

    /**
     * Confirming leaves the chat room before finishing, so the quit calls and the listener removal
     * still happen even though onBackPressed returns without calling super.
     */
    private fun showExitDialog(message: String) {
        val dialog = AlertDialogBuilder(context).apply {
            setContent(null)
            setTitle(message)
            setNegativeText("取消")
            setPositiveText("确认")
            setCancelable(false)
            setNegativeClickListener { dismiss() }
            setPositiveClickListener {
                leaveChatRoom()
                dismiss()
                finish()
            }
        }
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * Returns true whenever the episode panel is visible, even while its exit animation is
     * running, so onBackPressed stops here; false means the panel was already hidden.
     */
    private fun hideAnthology(): Boolean {
        if (anthologyLayout.visibility == View.VISIBLE) {
            if (animating) return true
            val anim = AnimationUtils.loadAnimation(context, R.anim.anim_exit_down)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    // Visibility only changes when the animation ends, so until then the panel
                    // stays VISIBLE and keeps consuming back presses.
                    anthologyLayout.visibility = View.GONE
                    animating = false
                }
            })
            anthologyLayout.startAnimation(anim)
            animating = true
            return true
        }
        return false
    }

    /**
     * Clicking the keyboard view opens the soft keyboard through KeyBoardClick.
     */
    private fun initKeyBoard() {
        val board = chatKeyBoard
        board.setOnClickListener(KeyBoardClick(board, this))
    }

    /**
     * Registers connection, chat-room state, member and KV listeners; onDestroy clears each of
     * these.
     */
    private fun registerRoomListeners() {
        RongCoreClient.addConnectionStatusListener(this)

        RongChatRoomClient.setChatRoomAdvancedActionListener(object : RongChatRoomClient.ChatRoomAdvancedActionListener {
            override fun onJoining(roomId: String?) {
            }

            override fun onJoined(roomId: String?) {
                Log.d("RoomDetailActivity", "监听聊天室状态，加入聊天室时触发")
            }

            override fun onReset(roomId: String?) {
            }

            override fun onQuited(roomId: String?) {
                Log.d("RoomDetailActivity", "监听聊天室状态，退出聊天室时触发")
            }

            override fun onDestroyed(roomId: String?, type: IRongCoreEnum.ChatRoomDestroyType?) {
                Log.d("RoomDetailActivity", "监听聊天室状态，聊天室被销毁时触发")
                // Only the room this screen joined triggers the dissolve handling.
                if (roomId == chatRoomId) {
                    runIfAlive {
                        // Foreground state is read before finishing, since finishWithRoomIdAndCode
                        // ends the activity.
                        val top = isInForeground()
                        Log.d("RoomDetailActivity", "弹出对话框")
                        finishWithRoomIdAndCode()
                        if (top) {
                            // In the foreground an alert opens through the transparent route after
                            // 500 ms; otherwise a toast carries the app name.
                            ThreadUtils.postDelayed({ showAlertDialog("该房间已被房主解散了") }, 500L)
                        } else {
                            context.show("该房间已被房主解散了(${AppUtils.getAppName(context)})")
                        }
                    }
                }
            }

            override fun onError(roomId: String?, errorCode: IRongCoreEnum.CoreErrorCode?) {
            }
        })

        // Each batch of join and quit events is handled on the UI thread.
        RongChatRoomClient.setChatRoomMemberListener { chatRoomMemberActions, roomId ->
            runIfAlive { handleMemberActions(chatRoomMemberActions, this) }
        }

        RongChatRoomClient.getInstance().addKVStatusListener(kvStatusListener)
    }

    /**
     * Only a kick by another client is handled; leavingRoom is set first so a later leaveChatRoom
     * does not try to quit again.
     */
    override fun onChanged(status: IRongCoreListener.ConnectionStatusListener.ConnectionStatus) {
        when (status) {
            IRongCoreListener.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                leavingRoom = true
                runIfAlive { kickOutRoom(this) }
            }
            else -> {}
        }
    }

    /**
     * Finishes first, then reports with an alert when in the foreground or with a toast otherwise,
     * like the room-dissolved path.
     */
    private fun kickOutRoom(activity: PlayerRoomDetailActivity) {
        activity.finish()
        if (activity.isInForeground()) {
            ThreadUtils.postDelayed({ showAlertDialog("你已被踢出房间") }, 500L)
        } else {
            activity.context.show("你已被踢出房间(${AppUtils.getAppName(activity.context)})")
        }
    }

    /**
     * Used after finish() calls; the message goes through the /common/transparent route, carrying
     * the alert action's class name and a Parcelable argument holding the text.
     */
    private fun showAlertDialog(message: String) {
        val postcard = ARouter.getInstance().build("/common/transparent")
        postcard.withString("action", ShowAlertDialogAction::class.java.name)
        val arg = ShowAlertDialogActionArg().apply { setMessage(message) }
        postcard.withParcelable("arg", arg)
        postcard.navigation()
    }

    /**
     * Finishes with result code 11 and the room id when one was passed in; onRoomInfoError uses it
     * for code 1002.
     */
    private fun finishWithRoomId() {
        val intent = Intent()
        if (!roomIdArg.isNullOrEmpty()) {
            intent.putExtra("player_video_room_id", roomIdArg)
        }
        setResult(11, intent)
        finish()
    }

    /**
     * Same as finishWithRoomId but with result code 14; used when the room is destroyed.
     */
    private fun finishWithRoomIdAndCode() {
        val intent = Intent()
        if (!roomIdArg.isNullOrEmpty()) {
            intent.putExtra("player_video_room_id", roomIdArg)
        }
        setResult(14, intent)
        finish()
    }

    /**
     * Called from both the join callback and the detail callback, so whichever of the two
     * completes second reveals the content.
     */
    private fun showContentIfReady() {
        if (getCurrentVideoDetail() != null && chatJoined) {
            statusLayout.showContent()
        }
    }

    // 连接融云 SDK
    private fun connectRongIm(token: String) {
        // On success, a normal entry loads room info for videoIdArg, a restored master reuses its
        // saved room info, and an invite joins the invite's room directly.
        RongImManager.connect(token, 30, object : RongIMClient.ConnectCallback() {
            override fun onDatabaseOpened(code: RongIMClient.DatabaseOpenStatus?) {
            }

            override fun onSuccess(userId: String?) {
                runIfAlive {
                    Log.d("RoomDetailActivity", "连接SDK成功,userId:$userId")
                    if (!isInvited) {
                        val roomInfoLocal = roomInfo
                        // Saved room info exists only for a master, so after a restore other users
                        // always request it again.
                        if (restoredFromState && roomInfoLocal != null) {
                            onRoomInfo(true, roomInfoLocal)
                        } else {
                            roomPresenter.loadRoomInfo(videoIdArg)
                        }
                    } else {
                        // inviteRoomBean is set whenever isInvited is true, because loadData sets
                        // both in the same branch.
                        joinChatRoom(inviteRoomBean!!.getRoomId())
                    }
                }
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {
                // Every connection error shows the error state, whose retry calls loadData again.
                runIfAlive { statusLayout.showError() }
                // 令牌过期与连接超时不做额外处理
                when (errorCode) {
                    RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE -> {}
                    RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT -> {}
                    else -> {}
                }
            }
        })
    }

    /**
     * Relies on roomMasterId already being set: it picks the privacy switch's visibility and the
     * master id handed to the member adapter.
     */
    private fun joinChatRoom(roomId: String) {
        if (isRoomMaster()) {
            privateSwitch.visibility = View.VISIBLE
            privateText.visibility = View.VISIBLE
            // Starts checked, meaning public, without firing onCheckedChanged, so no dialog opens.
            privateSwitch.setCheckedNoEvent(true)
        } else {
            privateSwitch.visibility = View.GONE
            privateText.visibility = View.GONE
        }
        chatRoomId = roomId
        RongImManager.joinChatRoom(roomId, -1, object : IRongCoreCallback.OperationCallback() {
            override fun onSuccess() {
                // Set on the callback's thread before the UI work is posted.
                chatJoined = true
                Log.d("RoomDetailActivity", "joinChatRoom onSuccess")
                runOnUiThread {
                    memberAdapter.setMasterId(roomMasterId)
                    val message = VideoChatMessage()
                    message.setType(0)
                    message.setContent("欢迎和更多的人一起看剧聊剧！畅所欲言！看剧期间严禁出现违法乱纪、低俗色情、人身攻击，谈论政治等内容。请文明发言哦～")
                    chatAdapter.addMessage(message)
                    // A restored screen does not reopen the share dialog.
                    if (!restoredFromState) {
                        showShareDialog()
                    }
                    showContentIfReady()
                }
            }

            override fun onError(coreErrorCode: IRongCoreEnum.CoreErrorCode) {
                Log.d("RoomDetailActivity", "joinChatRoom onError:" + coreErrorCode.code)
                runIfAlive { statusLayout.showError() }
            }
        })
    }

    /**
     * Pushes the master flag to the video controller, so only the master can drag the position,
     * and to the bottom controller if it exists; mVideoController is lateinit, so this must follow
     * initVideoView.
     */
    private fun setRoomMasterId(masterId: Int) {
        roomMasterId = masterId
        val master = isRoomMaster()
        mVideoController.setCanChangePosition(master)
        roomControl?.setRoomMaster(master)
    }

    fun setCurrentVideoDetail(detail: IVideoDetail?) {
        this.videoDetail = detail
    }

    override fun getCurrentVideoDetail(): IVideoDetail? = videoDetail

    /**
     * 切换到指定剧集
     * @param position 剧集位置
     * @param needResume 是否需要重新播放
     */
    fun setPlayerPos(position: Int, needResume: Boolean = false) {
        // Uses the episode count of the first line, or 0 with no detail or line. Example: with 12
        // episodes, position 12 or -1 becomes 0 and position 5 stays 5; with no detail every
        // position becomes 0.
        val lineSize = ListUtil.getOrNull(getCurrentVideoDetail()?.getVideoLines(), 0)?.getEpisodes()?.size ?: 0
        val safe = if (position >= lineSize || position < 0) 0 else position
        // countPlay may set needScore; the master then has to pass the score dialog and the unlock
        // request before playing, while others play at once.
        roomControlLazy.countPlay()
        if (roomControlLazy.needScore) {
            if (isRoomMaster()) {
                // The dialog receives the requested position, while the unlock callback plays the
                // clamped one.
                roomControlLazy.showScoreDialog(position) {
                    videoPresenter.requestUnlock(101, 0) {
                        roomControlLazy.needScore = false
                        roomControlLazy.playerPos = safe
                        roomControlLazy.playEpisodeAt(safe, needResume)
                        episodeAdapter?.setSelectedPosition(safe)
                    }
                }
            } else {
                roomControlLazy.playerPos = safe
                roomControlLazy.playEpisodeAt(safe, needResume)
                episodeAdapter?.setSelectedPosition(safe)
            }
        } else {
            roomControlLazy.playerPos = safe
            roomControlLazy.playEpisodeAt(safe, needResume)
            episodeAdapter?.setSelectedPosition(safe)
        }
    }

    /**
     * Marks the episode and, for the master, broadcasts it to all members with time 0.
     */
    fun setPlayerPosition(pos: Int) {
        episodeAdapter?.setSelectedPosition(pos)
        if (isRoomMaster()) broadcastPlayerStatus("ALL", pos, 0L)
    }

    fun getPlayerPosition(): Int = roomControlLazy.playerPos

    /**
     * False when there is no user; otherwise true only when roomMasterId equals the user's id.
     */
    fun isRoomMaster(): Boolean {
        val me = User.getInstance()
        return me != null && roomMasterId == me.getId()
    }

    /**
     * Writes a type-1 request with the user's own id under memberSync; the master's KV listener
     * passes it to syncMemberStatus, which broadcasts a status addressed to this id.
     */
    fun requestMasterSync() {
        val syncBean = SyncRoomMasterStatusBean().apply {
            setUserId(User.getInstance().getId())
            setType(1)
        }
        val json = GsonProvider.get().toJson(syncBean)
        RongChatRoomClient.getInstance().forceSetChatRoomEntry(
            chatRoomId, "memberSync", json, false, true, null, SyncCallback()
        )
    }

    /**
     * The master broadcasts its episode and current time to all; a member instead asks the master
     * and shows a toast while waiting.
     */
    fun syncProgress() {
        val player = videoView ?: return
        if (isRoomMaster()) {
            val pos = player.currentPosition
            broadcastPlayerStatus("all", roomControlLazy.playerPos, pos)
        } else {
            requestMasterSync()
            context.show("正在同步房主的进度中...")
        }
    }

    /**
     * Writes the status under masterVideoStatusByUserId; userId names the target member or all,
     * and applyMasterStatus on each member filters by it. The play flag comes from this device's
     * player at the moment of writing.
     */
    private fun broadcastPlayerStatus(userId: String, playerPos: Int, timeMs: Long) {
        val statusBean = PlayerStatusBean().apply {
            setUserId(userId)
            setPlayerPos(playerPos)
            setPosition(timeMs)
            // 1 播放中，2 暂停
            if (videoView?.isPlaying == true) setPlayStatus(1) else setPlayStatus(2)
        }
        val json = GsonProvider.get().toJson(statusBean)
        RongChatRoomClient.getInstance().forceSetChatRoomEntry(
            chatRoomId, "masterVideoStatusByUserId", json, false, true, null, StatusCallback()
        )
    }

    /**
     * Example: a stored value {"userId":"all",...} prints as [{...}] and parses to one status;
     * only the first entry is used.
     */
    private fun applyMasterStatus(map: Map<String, String>) {
        Log.d("RoomDetailActivity", "同步房主的播放进度：" + map.values)
        val masterStatuses: List<PlayerStatusBean> = GsonProvider.get().fromJson(
            map.values.toString(),
            object : TypeToken<List<PlayerStatusBean>>() {}.type
        )
        if (masterStatuses.isEmpty()) return
        val status: PlayerStatusBean = ListUtil.getOrNull(masterStatuses, 0) ?: return
        val userId = status.getUserId()
        val playerPosStatus = status.getPlayerPos()
        val curPosition = status.getPosition()
        val videoStatus = status.getPlayStatus()
        // Applies the status only when it is addressed to this user or to all, compared ignoring
        // case, so both ALL and all match.
        if (userId == User.getInstance().getId().toString() || userId.equals("all", true)) {
            Log.d("RoomDetailActivity", "下发给$userId,集数：$playerPosStatus，进度：$curPosition，播放状态：$videoStatus")
            val player = videoView ?: return
            // Play state follows the master first: status 1 resumes, any other pauses, and
            // isPlaying mirrors the choice.
            if (videoStatus == 1) {
                isPlaying = true
                player.resume()
            } else {
                isPlaying = false
                player.pause()
            }
            val curState = player.currentPlayState

            // Switches episode only when the master is on a different episode and the local player
            // is in STATE_PLAYING, STATE_PLAYBACK_COMPLETED or STATE_BUFFERED. episodeIndex is
            // updated too, so a later onVideoDetailLoaded reselects the same episode.
            if (roomControlLazy.playerPos != playerPosStatus &&
                (curState == VideoView.STATE_PLAYING || curState == VideoView.STATE_PLAYBACK_COMPLETED || curState == VideoView.STATE_BUFFERED)
            ) {
                episodeIndex = playerPosStatus
                setPlayerPos(playerPosStatus, true)
            }

            // In states other than STATE_IDLE and STATE_BUFFERING the player can seek at once.
            // Otherwise the position is handed to skipPositionWhenPlay so it is used when playback
            // starts.
            if (curState != VideoView.STATE_IDLE && curState != VideoView.STATE_BUFFERING) {
                player.seekTo(curPosition)
            } else {
                player.skipPositionWhenPlay(curPosition)
            }
        }
    }

    /**
     * Master side of the sync request: a memberSync entry of type 1 triggers a broadcast to the
     * requesting user with the master's episode and time.
     */
    private fun syncMemberStatus(syncData: Map<String, String>) {
        Log.d("RoomDetailActivity", "获取房主的播放进度：" + syncData.values)
        val syncRequests: List<SyncRoomMasterStatusBean> = GsonProvider.get().fromJson(
            syncData.values.toString(),
            object : TypeToken<List<SyncRoomMasterStatusBean>>() {}.type
        )
        if (syncRequests.isEmpty()) return
        val syncRequest = ListUtil.getOrNull(syncRequests, 0) ?: return
        val userId = syncRequest.getUserId()
        if (syncRequest.type == 1) {
            val player = videoView ?: return
            broadcastPlayerStatus(userId.toString(), roomControlLazy.playerPos, player.currentPosition)
        }
    }

    // 切换公开/私密放映厅：公开为 1，私密为 2
    private fun updatePrivateRoom(isPublic: Boolean, password: String) {
        // Without a chat room id nothing is sent and the switch falls back to public.
        if (!TextUtils.isEmpty(chatRoomId)) {
            roomPresenter.setRoomPrivacy(chatRoomId!!, if (!isPublic) 2 else 1, password)
        } else {
            setPrivateSwitchState(1)
        }
    }

    /**
     * Disabled while a privacy dialog is open and re-enabled by that dialog's buttons.
     */
    private fun setSwitchesEnabled(enabled: Boolean) {
        privateSwitch.isClickable = enabled
        privateText.isClickable = enabled
    }

    private fun showShareDialog() {
        shareHelper?.showShareDialog(context, sharePlatformListener)
    }

    /**
     * Type 1 shows public and checks the switch without firing onCheckedChanged; any other type
     * shows private.
     */
    private fun setPrivateSwitchState(type: Int) {
        privateSwitch.setCheckedNoEvent(type == 1)
        updatePrivateText(type == 1)
    }

    private fun updatePrivateText(isPublic: Boolean) {
        if (isPublic) privateText.text = "公开放映厅" else privateText.text = "私密放映厅"
    }

    /**
     * Removes the posted task, if any, and forgets it.
     */
    private fun cancelPendingTask() {
        pendingRunnable?.let {
            removeCallbacks(it)
            pendingRunnable = null
        }
    }

    /**
     * The first call with a room id quits through the presenter and the chat SDK; later calls, and
     * calls after a kick, only remove the message listener.
     */
    private fun leaveChatRoom() {
        if (leavingRoom) {
            RongCoreClient.removeOnReceiveMessageListener(messageListener)
            return
        }
        chatRoomId?.let {
            leavingRoom = true
            roomPresenter.quitRoom(it)
            Log.d("RoomDetailActivity", "退出聊天室房间号：$it")
            RongChatRoomClient.getInstance().quitChatRoom(it, QuitCallback())
        }
        RongCoreClient.removeOnReceiveMessageListener(messageListener)
    }

    /**
     * Tapping the label flips the switch with events on, so onCheckedChanged opens the matching
     * dialog; the switches are disabled first.
     */
    private fun toggleSwitch(activity: PlayerRoomDetailActivity, v: View) {
        activity.setSwitchesEnabled(false)
        activity.privateSwitch.isChecked = !activity.privateSwitch.isChecked
    }

    /**
     * Runs on every global layout; while the keyboard is up the chat jumps to its last row.
     */
    private fun scrollToLatest(activity: PlayerRoomDetailActivity) {
        if (activity.chatKeyBoard.isKeyboardShown()) {
            activity.chatList.scrollToPosition(activity.chatAdapter.itemCount - 1)
        }
    }

    /**
     * Confirms public by sending the switch state, which is checked here, with an empty password.
     */
    private fun onPublicConfirm(dialog: AlertDialogBuilder, activity: PlayerRoomDetailActivity, v: View) {
        dialog.dismiss()
        activity.setSwitchesEnabled(true)
        activity.updatePrivateRoom(activity.privateSwitch.isChecked, "")
    }

    /**
     * Cancelling the public dialog returns to private without firing onCheckedChanged.
     */
    private fun onPublicCancel(dialog: AlertDialogBuilder, activity: PlayerRoomDetailActivity, v: View) {
        dialog.dismiss()
        activity.setSwitchesEnabled(true)
        activity.setPrivateSwitchState(2)
    }

    /**
     * Hides the keyboard on touch down and returns false so the list still scrolls.
     */
    private fun onTouchKeyboard(activity: PlayerRoomDetailActivity, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            activity.chatKeyBoard.hideKeyboard()
        }
        return false
    }

    private fun onRetryClick(activity: PlayerRoomDetailActivity, v: View) {
        activity.loadData()
    }

    /**
     * isChecked is the state that opened the dialog, so the switch goes back to its opposite, the
     * state before the toggle.
     */
    private fun onPrivateCancel(activity: PlayerRoomDetailActivity, isChecked: Boolean, dialog: RoomPasswordDialog, v: View) {
        // 切回之前的状态
        activity.privateSwitch.setCheckedNoEvent(!isChecked)
        activity.updatePrivateText(!isChecked)
        dialog.dismiss()
        activity.setSwitchesEnabled(true)
    }

    /**
     * Only a password of exactly 4 characters is sent; otherwise the dialog stays open with an
     * error and the switches stay disabled.
     */
    private fun onPrivatePasswordConfirm(
        passwordDialog: RoomPasswordDialog,
        activity: PlayerRoomDetailActivity,
        isChecked: Boolean,
        dialog: RoomPasswordDialog,
        v: View
    ) {
        val passwordText = passwordDialog.getPassword()
        if (passwordText.length == 4) {
            activity.updatePrivateRoom(isChecked, passwordText)
            activity.setSwitchesEnabled(true)
            dialog.dismiss()
        } else {
            passwordDialog.showError(true, "请输入4位密码")
        }
    }

    /**
     * A join refreshes members and adds a welcome row through fetchMemberAndGreet, and a master
     * also sends its status addressed to the new user so they start in step. A quit removes the
     * member unless it is the current user. The title count is reset from the adapter's item count
     * after each action.
     */
    private fun handleMemberActions(memberActions: List<ChatRoomMemberAction>, activity: PlayerRoomDetailActivity) {
        for (action in memberActions) {
            if (action.chatRoomMemberAction == ChatRoomMemberAction.ChatRoomMemberActionType.CHAT_ROOM_MEMBER_JOIN) {
                Log.d("RoomDetailActivity", "谁加入了房间用户id:" + action.userId)
                activity.fetchMemberAndGreet(action.userId)
                if (activity.isRoomMaster()) {
                    val pos = activity.roomControlLazy.playerPos
                    val curPos = activity.roomControlLazy.controlWrapper.currentPosition
                    activity.broadcastPlayerStatus(action.userId, pos, curPos)
                }
            }
            if (action.chatRoomMemberAction == ChatRoomMemberAction.ChatRoomMemberActionType.CHAT_ROOM_MEMBER_QUIT) {
                Log.d("RoomDetailActivity", "谁退出了房间用户id:" + action.userId)
                if (User.getInstance().getId().toString() != action.userId) {
                    activity.memberAdapter.removeMember(action.userId)
                }
            }

            activity.titleControllerLazy.mMemberCount = activity.memberAdapter.itemCount.toString()
        }
    }

    /**
     * Opens at most one password dialog at a time.
     */
    private fun showPrivateRoomDialog(isChecked: Boolean) {
        if (!DialogHelper.isShowing(RoomPasswordDialog::class.java)) {
            val dialog = RoomPasswordDialog(context).apply {
                setTitleText("设置私密放映厅密码")
                setCancelable(false)
                setConfirmListener { onPrivatePasswordConfirm(this, this@PlayerRoomDetailActivity, isChecked, this, it) }
                setCancelListener { onPrivateCancel(this@PlayerRoomDetailActivity, isChecked, this, it) }
            }
            DialogHelper.show(dialog)
        }
    }

    /**
     * Builds the player, its controller and control components, then adds it to videoContainer;
     * videoView is assigned first because roomControlLazy reads it.
     */
    private fun initVideoView() {
        val player: VideoView<*> = VideoView<Nothing>(this)
        videoView = player

        // Height is 9/16 of the shorter screen side, e.g. 1080 x 2340 gives 1080 * 0.5625 = 607
        // px.
        val size = minOf(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this))
        player.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (size * (9F / 16F)).toInt())
        // This progress manager saves nothing and returns 0, so playback does not resume from a
        // stored per-URL position.
        player.setProgressManager(RoomProgressManager())

        val ctrl = Controller(context).apply {
            // Fast-forward is off and dragging is allowed only for the master; setRoomMasterId
            // updates the latter later.
            setCanFastForward(false)
            setCanChangePosition(isRoomMaster())
            setListenerOrientationChange(!orientationEnabled)
            mVideoController = this
        }

        ctrl.addControlComponent(roomControlLazy)
        ctrl.addControlComponent(titleControllerLazy)
        ctrl.addControlComponent(PlayerPosBar(titleControllerLazy))
        ctrl.addControlComponent(SyncBar(context, roomControlLazy))
        ctrl.addControlComponent(ExtraBar(player))
        ctrl.addControlComponent(BatteryBar(context))
        ctrl.setEnableInNormal(true)
        player.setVideoController(ctrl)
        // The controller's wrapper is read after setVideoController and replaced by a Wrapper that
        // forwards every MediaPlayerControl call to it.
        val origWrapper = ctrl.controlWrapper
        ctrl.setControlWrapper(Wrapper(player, this, ctrl, origWrapper))

        videoContainer.addView(player)
    }

    /**
     * Opens one alert at a time; its buttons either confirm public or go back to private.
     */
    private fun showPublicDialog() {
        if (!DialogHelper.isShowing(AlertDialogBuilder::class.java)) {
            val dialog = AlertDialogBuilder(context).apply {
                setContent(null)
                setTitle("设为公开反映厅后,所有人均可加入")
                setPositiveText("公开")
                setCancelable(false)
                setPositiveClickListener { onPublicConfirm(this, this@PlayerRoomDetailActivity, it) }
                setNegativeClickListener { onPublicCancel(this, this@PlayerRoomDetailActivity, it) }
            }
            DialogHelper.show(dialog)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVideoDetailLoaded(success: Boolean, detail: VideoDetail?) {
        // The old detail is destroyed before the new one replaces it.
        if (success) {
            getCurrentVideoDetail()?.destroy()
            setCurrentVideoDetail(detail)
            ImageLoadUtil.load(backgroundView, getCurrentVideoDetail()?.getVideoDetail()?.getCover()) { it }
            // The type name 电影 gets the 正片 prefix, and every other type the 剧集 prefix.
            if (detail?.getVideoDetail()?.typeName == "电影") {
                vodNameText.text = "正片：" + detail?.getVideoDetail()?.getVodName()
            } else {
                vodNameText.text = "剧集：" + detail?.getVideoDetail()?.getVodName()
            }
            // A new adapter is built for each detail, filled from the first line and set to
            // episodeIndex, which applyMasterStatus keeps in step with the master.
            episodeAdapter = EpisodeAdapter { getCurrentVideoDetail()!! }
            anthologyList.adapter = episodeAdapter
            val line = ListUtil.getOrNull(getCurrentVideoDetail()?.getVideoLines(), 0)
            if (line != null) {
                episodeAdapter?.setData(line.getEpisodes())
            }
            episodeAdapter?.setSelectedPosition(episodeIndex)
            updateSortText()
            // Plays episodeIndex with needResume true, through setPlayerPos's range check and
            // score gate.
            setPlayerPos(episodeIndex, true)
            showContentIfReady()
        } else {
            statusLayout.showError()
        }
    }

    /**
     * A token starts the connection; success with a null bean does nothing.
     */
    override fun onRongCloudToken(success: Boolean, bean: RongCloudBean?) {
        if (success) {
            if (bean != null) {
                connectRongIm(bean.getToken())
            }
        } else {
            statusLayout.showError()
        }
    }

    /**
     * Stores the invite and reruns loadData, which now takes the invite branch.
     */
    override fun onInviteRoomInfo(success: Boolean, bean: InviteVideoChatRoomBean?) {
        if (success && bean != null) {
            inviteRoomBean = bean
            loadData()
        } else {
            statusLayout.showError()
        }
    }

    /**
     * If the nickname is still unknown a member fetch starts, but this message already goes out
     * with the stored nickname or, failing that, the user's own nickname, since the fetch answers
     * later.
     */
    fun sendMessage(msg: CharSequence) {
        if (myNickname == null) {
            fetchMemberList(User.getInstance().getId().toString())
        }
        val nickname = myNickname ?: User.getInstance().getNickname()
        val content = TextMessage.obtain(msg.toString())
        // The nickname travels in extra, where receivers read it.
        content.extra = nickname.toString()
        val message = Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM, content)
        RongIMClient.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message?) {
            }

            // The sent message joins the chat only after the send succeeds, using the same type
            // rule as received messages.
            override fun onSuccess(message: Message) {
                runIfAlive {
                    val senderUserId = message.senderUserId
                    val textMessage = message.content as TextMessage
                    val text = textMessage.content
                    val extra = textMessage.extra
                    Log.d("RoomDetailActivity", "发送消息成功：$extra:发送了:$text")
                    val chatMessage = VideoChatMessage().apply {
                        setContent(text)
                        setNickname(extra)
                        setType(if (senderUserId == roomMasterId.toString()) 3 else 2)
                    }
                    chatAdapter.addMessage(chatMessage)
                    chatList.scrollToPosition(chatAdapter.itemCount - 1)
                    titleControllerLazy.showMessage(chatMessage)
                }
            }

            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
            }
        })
    }

    /**
     * Code 1001 finishes the screen; every code shows the message, as an alert in the foreground
     * or a toast otherwise.
     */
    override fun onRoomError(code: Int, errorMsg: String) {
        if (code == 1001) {
            finish()
        }
        if (isInForeground()) {
            ThreadUtils.postDelayed({ showAlertDialog(errorMsg) }, 500L)
        } else {
            context.show(errorMsg + "(" + AppUtils.getAppName(context) + ")")
        }
    }

    /**
     * Code 1001 finishes plainly and 1002 finishes with the room-id result; other codes keep the
     * screen open, and the message is shown in every case.
     */
    override fun onRoomInfoError(code: Int, errorMsg: String) {
        if (code != 1001) {
            if (code == 1002) {
                finishWithRoomId()
            }
        } else {
            finish()
        }
        if (isInForeground()) {
            ThreadUtils.postDelayed({ showAlertDialog(errorMsg) }, 500L)
        } else {
            context.show(errorMsg + "(" + AppUtils.getAppName(context) + ")")
        }
    }

    /**
     * The master id is set before joinChatRoom because that method reads isRoomMaster; share text
     * and capacity also go to the title controller.
     */
    override fun onRoomInfo(success: Boolean, bean: VideoChatRoomBean?) {
        if (success) {
            if (bean != null) {
                roomInfo = bean
                setRoomMasterId(bean.getMasterId())
                maxMemberCount = bean.getMaxNumber()
                shareText = bean.getShareText()
                titleControllerLazy.mShareText = shareText
                titleControllerLazy.mMaxNumber = maxMemberCount
                joinChatRoom(bean.getRoomId())
            }
        } else {
            statusLayout.showError()
        }
    }

    /**
     * On failure the switch shows public.
     */
    override fun onRoomPrivacyChanged(roomId: String, type: Int, code: String, success: Boolean) {
        if (success) {
            setPrivateSwitchState(type)
        } else {
            setPrivateSwitchState(1)
        }
    }

    /**
     * Checked means the user chose public and gets a confirm dialog; unchecked asks for a
     * password. The switches stay disabled until a dialog button runs.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.sb_private) {
            setSwitchesEnabled(false)
            if (isChecked) {
                showPublicDialog()
            } else {
                showPrivateRoomDialog(isChecked)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close_anthology -> {
                hideAnthology()
            }
            R.id.iv_add_member -> {
                if (memberAdapter.itemCount < maxMemberCount) {
                    showShareDialog()
                } else {
                    context.show("对不起，目前放映厅只支持8人同时观看")
                }
            }
            // Flips the order, relabels the button, redraws and jumps to the top.
            R.id.tv_sort -> {
                episodeAdapter?.let {
                    it.setAscending(!it.isAscending())
                    updateSortText()
                    it.notifyDataSetChanged()
                    anthologyList.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * The keyboard stays hidden on rotation; landscape leaves the window size alone, portrait
     * resizes it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Releases the player, clears every listener set in registerRoomListeners, then disconnects;
     * the message listener is removed in leaveChatRoom instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
        RongCoreClient.removeConnectionStatusListener(this)
        RongChatRoomClient.getInstance().removeKVStatusListener(kvStatusListener)
        RongChatRoomClient.setChatRoomAdvancedActionListener(null)
        RongChatRoomClient.setChatRoomMemberListener(null)
        RongImManager.disconnect()
    }

    /**
     * Saves the last-watched record before pausing: the play time is written only when the record
     * is for the current episode, while the update time is always refreshed.
     */
    override fun onPause() {
        super.onPause()
        cancelOrientation()
        val videoDetail = getCurrentVideoDetail()
        // Without a player there is nothing to save or pause.
        val player = videoView ?: return
        if (videoDetail != null) {
            if (videoDetail.getVideoDetail() == null) return
            val lookVideo = roomControlLazy.mLastLookVideo
            if (lookVideo != null) {
                if (roomControlLazy.playerPos == lookVideo.getEpisodePos()) {
                    lookVideo.setPlayPosition(player.currentPosition)
                }
                lookVideo.setUpdateTime(System.currentTimeMillis())
                GlobalCache.instance().put(LastLookVideo::class.java, lookVideo)
            }
        }
        // STATE_PAUSED leaves needResume false, so onResume does not restart a player that was
        // already in that state.
        if (player.currentPlayState != VideoView.STATE_PAUSED) {
            needResume = true
        }
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only what onPause paused, then clears the flag.
        if (needResume) videoView?.resume()
        needResume = false
        updateOrientation()
    }

    /**
     * Only the master saves room info, so only a master can skip the room-info request after a
     * restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val roomInfo = this.roomInfo
        if (isRoomMaster() && roomInfo != null) outState.putParcelable("room_info", roomInfo)
    }

    /**
     * restoredFromState is true for any restore, which also suppresses the share dialog when
     * rejoining.
     */
    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        restoredFromState = savedInstanceState != null
        roomInfo = savedInstanceState?.getParcelable("room_info")
    }

    /**
     * Chooses one entry path: an invite connects at once with its own token and master id, a
     * passed room id joins that room, and otherwise a new room is created.
     */
    override fun loadData() {
        val invite = inviteRoomBean
        val roomId = roomIdArg
        if (invite != null) {
            Log.d("RoomDetailActivity", "邀请进入房间")
            val token: String = invite.getToken()
            // Master id and capacity are set before connecting so joinChatRoom sees them.
            setRoomMasterId(invite.getMasterId())
            maxMemberCount = invite.getMaxNumber()
            shareText = invite.getShareText()
            titleControllerLazy.mMaxNumber = maxMemberCount
            titleControllerLazy.mShareText = shareText
            isInvited = true
            connectRongIm(token)
        } else if (roomId != null) {
            roomPresenter.joinRoom(roomId, passwordArg, jumpCheckArg)
        } else {
            Log.d("RoomDetailActivity", "房主创建房间")
            roomPresenter.createRoom()
        }
    }

    /**
     * 切换播放集数
     */
    fun switchEpisode(episode: VideoEpisode) {
        // Looks the episode up in the first line; not found leaves playback as it is.
        val position =
            getCurrentVideoDetail()?.getVideoDetail()?.getVideoLines()?.get(0)?.getEpisodes()?.indexOf(episode)
        if (position != null && position >= 0) {
            setPlayerPos(position)
        }
    }

    /**
     * 播放下一集
     * @return true: 已切换到下一集 false: 已是最后一集
     */
    fun playNext(): Boolean {
        // Example: with 10 episodes, position 9 returns false without changes, while position 3
        // moves to 4.
        val position = getPlayerPosition()
        if (position >= getCurrentVideoDetail()!!.getVideoLines()[0].getEpisodeCount() - 1) {
            return false
        }
        roomControlLazy.countPlay()
        if (roomControlLazy.needScore) {
            roomControlLazy.showScoreDialog(position + 1) {
                videoPresenter.requestUnlock(101, 0) {
                    roomControlLazy.needScore = false
                    roomControlLazy.playerPos = roomControlLazy.playerPos + 1
                    // Only the master starts the next episode; a member just advances playerPos.
                    if (isRoomMaster()) roomControlLazy.playEpisodeAt(getPlayerPosition())
                }
            }
        } else {
            roomControlLazy.playerPos = roomControlLazy.playerPos + 1
            if (isRoomMaster()) roomControlLazy.playEpisodeAt(getPlayerPosition())
        }
        // Returns true even when the move still waits on the score dialog.
        return true
    }

    /**
     * Reads the invite from the intent, shows loading and builds the player before anything
     * touches roomControlLazy, then wires adapters and listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        inviteRoomBean = intent.getParcelableExtra("player_video_invite_room")
        Log.d("RoomDetailActivity", "initView")
        statusLayout.showLoading()
        StatusBarUtils.setLightStatusBar(window, false)
        initVideoView()
        roomMemberList.adapter = memberAdapter
        chatList.adapter = chatAdapter
        // The message listener added here is removed in leaveChatRoom.
        RongCoreClient.addOnReceiveMessageListener(messageListener)
        chatList.setOnTouchListener { v, event -> onTouchKeyboard(this, v, event) }
        privateText.setOnClickListener { toggleSwitch(this, it) }
        registerRoomListeners()
        initKeyBoard()

        privateSwitch.setOnCheckedChangeListener(this)
        closeAnthologyView.setOnClickListener(this)
        addMemberView.setOnClickListener(this)
        sortText.setOnClickListener(this)
        // Tapping the video name opens the episode panel; hideAnthology closes it.
        vodNameText.setOnClickListener { anthologyLayout.visibility = View.VISIBLE }
        statusLayout.setRetryOnClickListener { onRetryClick(this, it) }
        chatList.viewTreeObserver.addOnGlobalLayoutListener { scrollToLatest(this) }
    }

    /**
     * Both orientation methods act only when orientationEnabled is true.
     */
    private fun cancelOrientation() {
        if (orientationEnabled) {
            orientationHelper.disable()
        }
    }

    private fun updateOrientation() {
        if (orientationEnabled) {
            if (orientationHelper.canDetectOrientation()) {
                orientationHelper.enable()
            } else {
                orientationHelper.disable()
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        // Back is consumed, in order, by the player, the keyboard and the episode panel before the
        // leave logic runs.
        if (videoView != null && videoView!!.onBackPressed()) return
        if (chatKeyBoard.hideKeyboard()) return
        if (hideAnthology()) return

        // STATUS_CONTENT asks for confirmation before leaving. Any other status leaves the room and
        // closes at once.
        if (statusLayout.status == StatusLayout.STATUS_CONTENT) {
            if (isRoomMaster()) showExitDialog("确定关闭房间") else showExitDialog("确定退出房间")
        } else {
            leaveChatRoom()
            super.onBackPressed()
        }
    }

    /**
     * A click on the keyboard view opens the keyboard.
     */
    private class KeyBoardClick(
        private val board: ChatKeyBoard,
        private val activity: PlayerRoomDetailActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            board.showKeyboard()
        }
    }

    /**
     * Stores no progress and always reports 0 for any URL.
     */
    private class RoomProgressManager : ProgressManager() {
        override fun saveProgress(url: String?, progress: Long) {
        }

        override fun getSavedProgress(url: String?): Long = 0
    }

    /**
     * Plain subclass of StandardVideoController with nothing overridden.
     */
    private class Controller(context: Context) : StandardVideoController(context)

    /**
     * Implements MediaPlayerControl by delegating every call to the original wrapper; the other
     * constructor values are kept as fields.
     */
    private class Wrapper(
        private val videoView: VideoView<*>,
        private val activity: PlayerRoomDetailActivity,
        private val controller: StandardVideoController,
        original: MediaPlayerControl
    ) : MediaPlayerControl by original

    /**
     * An OrientationEventListener whose callback does nothing with the reported angle.
     */
    private class OrientationHelper(
        private val activity: PlayerRoomDetailActivity,
        context: Context
    ) : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
        }
    }

    /**
     * The quit, status and sync callbacks share this shape, with empty success and error handlers.
     */
    private class QuitCallback : IRongCoreCallback.OperationCallback() {
        override fun onSuccess() {
        }

        override fun onError(coreErrorCode: IRongCoreEnum.CoreErrorCode?) {
        }
    }

    private class StatusCallback : IRongCoreCallback.OperationCallback() {
        override fun onSuccess() {
        }

        override fun onError(coreErrorCode: IRongCoreEnum.CoreErrorCode?) {
        }
    }

    private class SyncCallback : IRongCoreCallback.OperationCallback() {
        override fun onSuccess() {
        }

        override fun onError(coreErrorCode: IRongCoreEnum.CoreErrorCode?) {
        }
    }
}
