/*
 * Declares the app's own FileProvider subclass, with no added behaviour.
 */
package com.lanlatra.basic

import androidx.core.content.FileProvider

class AppFileProvider : FileProvider()
