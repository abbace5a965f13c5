package com.lanlatra.basic.annotation

/**
 * Marks a class as a screen (an activity) of the app.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActivityFlag
