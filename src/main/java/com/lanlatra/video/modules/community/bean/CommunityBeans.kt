package com.lanlatra.video.modules.community.bean

// The community's beans as the backend sends them. Times are in seconds.

/** One page of an article's comments, of total. */
class ArticleCommentListBean(val list: List<ArticleComment> = emptyList(), val total: Int = 0)

/** A comment on an article; parentId is the comment it replies to, 0 for none. */
class ArticleComment(
    val id: Int = 0,
    val userId: Int = 0,
    val parentId: Int = 0,
    val nickname: String? = null,
    val avatar: String? = null,
    val content: String? = null,
    val time: Long = 0
)

/** My rating of an article: the mark, when, and my points (the review's text). */
class ArticleCommentDetailBean(var mark: Float = 0f, val time: Long = 0, var points: String? = null)

class ArticleDetailBean

class TopicListBean(val id: Int = 0)

class TopicDetailBean

/** A comment on a topic; isSelf is 1 for my own, likeStatus 1 when I like it. */
class TopicCommentListBean(
    val id: Int = 0,
    val uid: Int = 0,
    val avatar: String? = null,
    val nickname: String? = null,
    val content: String? = null,
    val createTime: Long = 0,
    var likeCount: Int = 0,
    var likeStatus: Int = 0,
    val isSelf: Int = 0
)

class UpmanDetail(val nickname: String? = null)

class UpmanArticle(
    val id: Int = 0,
    var isLiked: Boolean = false,
    var likeCount: Int = 0,
    val createTime: Long = 0,
    val title: String? = null,
    val commentCount: Int = 0,
    val cover: String? = null
)

class SimpleUpman(
    val id: String = "",
    val nickname: String? = null,
    val level: Int = 0,
    val fans: Int = 0,
    val avatar: String? = null,
    var isSelected: Boolean = false
)

class UpmanListResult(val list: List<SimpleUpman> = emptyList())

/** A picture picked for a post. */
class Picture(val path: String?)

/** The paths of uploaded files. */
class UploadResult(val list: List<String> = emptyList())
