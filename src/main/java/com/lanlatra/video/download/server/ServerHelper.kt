package com.lanlatra.video.download.server

import player.sdk.core.downloader.VideoDownloader

/**
 * The app's handler for the P2P downloader's server, handed to the downloader at start.
 */
object ServerHelper : VideoDownloader.ServerHandler
