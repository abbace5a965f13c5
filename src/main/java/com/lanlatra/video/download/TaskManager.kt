package com.lanlatra.video.download

import android.os.Handler
import android.os.Looper
import app.concurrent.NamedThreadFactory
import app.util.HttpClients
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Runs the download tasks one after another: each fetches its playlist and segments into its
 * folder. The listeners hear of each task's status and of changes to the set of tasks on the main
 * thread.
 */
open class TaskManager {

    interface TaskStatusListener {
        fun onStatusChanged(status: DownloadStatus?)
    }

    fun interface TaskSetChangedListener {
        fun onTaskSetChanged()
    }

    private val tasks = ConcurrentHashMap<String, Task>()
    private val statusListeners = HashMap<String, MutableList<TaskStatusListener>>()
    private val taskSetChangedListeners = CopyOnWriteArrayList<TaskSetChangedListener>()
    private val executor = Executors.newSingleThreadExecutor(NamedThreadFactory("download", "TaskManager"))
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getTask(key: String): Task? = tasks[key]

    fun getTaskStatus(key: String): DownloadStatus? = tasks[key]?.status

    /**
     * Adds the task and starts it when the others are done. A task of the same key that has not
     * failed stays instead.
     */
    fun addTask(task: Task) {
        val old = tasks[task.key]
        if (old != null && old.status !is DownloadStatus.Failed) return
        tasks[task.key] = task
        mainHandler.post { taskSetChangedListeners.forEach { it.onTaskSetChanged() } }
        executor.execute {
            if (tasks[task.key] !== task) return@execute
            setStatus(task, DownloadStatus.Downloading(0))
            setStatus(task, try {
                download(task)
                DownloadStatus.Completed
            } catch (e: Exception) {
                DownloadStatus.Failed(e.message)
            })
        }
    }

    /**
     * Stops the downloads: the tasks not completed leave the set (a waiting one does not start, the
     * running one stops before its next segment); completed ones stay.
     */
    fun release() {
        val unfinished = tasks.values.filter { it.status !is DownloadStatus.Completed }
        unfinished.forEach { tasks.remove(it.key, it) }
        if (unfinished.isNotEmpty()) mainHandler.post { taskSetChangedListeners.forEach { it.onTaskSetChanged() } }
    }

    fun addTaskStatusListener(key: String, listener: TaskStatusListener) {
        statusListeners.getOrPut(key) { mutableListOf() }.add(listener)
    }

    fun removeTaskStatusListener(key: String, listener: TaskStatusListener) {
        statusListeners[key]?.remove(listener)
    }

    fun addTaskSetChangedListener(listener: TaskSetChangedListener) {
        taskSetChangedListeners.add(listener)
    }

    fun removeTaskSetChangedListener(listener: TaskSetChangedListener) {
        taskSetChangedListeners.remove(listener)
    }

    private fun setStatus(task: Task, status: DownloadStatus) {
        task.setStatus(status)
        mainHandler.post { statusListeners[task.key]?.toList()?.forEach { it.onStatusChanged(status) } }
    }

    /**
     * Fetches the playlist and each of its segments into the task's folder, then writes the
     * playlist naming the local segments.
     */
    private fun download(task: Task) {
        val url = task.downloadUri.resolveUrl()
        val playlist = fetch(url).use { it.string() }
        if (!playlist.startsWith("#EXTM3U")) throw IOException("not a playlist: $url")
        val file = task.downloadUri.file
        val dir = file.parentFile!!.apply { mkdirs() }
        val lines = playlist.lines()
        val count = lines.count { it.isNotBlank() && !it.startsWith("#") }
        var done = 0
        val local = lines.map { line ->
            if (line.isBlank() || line.startsWith("#")) return@map line
            if (tasks[task.key] !== task) throw IOException("released")
            val name = "$done.ts"
            fetch(HttpUrl.get(url).resolve(line.trim()).toString()).use { body ->
                File(dir, name).outputStream().use { body.byteStream().copyTo(it) }
            }
            done++
            setStatus(task, DownloadStatus.Downloading(done * 100 / count))
            name
        }
        file.writeText(local.joinToString("\n"))
    }

    private fun fetch(url: String): ResponseBody {
        val response = HttpClients.getDefault().newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code()} for $url")
        }
        return response.body()!!
    }
}
