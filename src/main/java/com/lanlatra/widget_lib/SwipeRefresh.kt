package com.lanlatra.widget_lib

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Runs block on each pull to refresh. */
fun SwipeRefreshLayout.doOnRefresh(block: () -> Unit) = setOnRefreshListener { block() }
