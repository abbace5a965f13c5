/*
 * Tests the QR bitmap helpers, the stored QQ app id and the app's FileProvider under Robolectric's
 * native graphics, so drawn bitmaps have real pixels to read back. The QR test builds the same
 * text twice, once as a ZXing BitMatrix and once as a bitmap, and compares them module for module
 * inside the matrix's enclosing rectangle.
 */
package com.lanlatra.basic

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.content.FileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.lanlatra.basic.image.QrCodeBitmaps
import com.lanlatra.bean2.ShareConfig
import com.tencent.mmkv.MMKV
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareAndQrTest {

    @Test
    fun qrCodeIsTrimmedBlackOnWhite() {
        val codes = QrCodeBitmaps()
        val text = "http://127.0.0.1:8080/invite?code=42"
        val matrix = codes.encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val rect = matrix.enclosingRectangle
        // enclosingRectangle gives left, top, width and height. A bitmap of exactly that size
        // means one pixel per module and no margin.
        val bitmap = codes.createBitmap(text, BarcodeFormat.QR_CODE, 300, 300)
        // the quiet zone is cut off: the bitmap is the code's own rectangle, pixel for module
        assertEquals(rect[2], bitmap.width)
        assertEquals(rect[3], bitmap.height)
        for (x in 0 until bitmap.width) for (y in 0 until bitmap.height) {
            val expected = if (matrix.get(rect[0] + x, rect[1] + y)) Color.BLACK else Color.WHITE
            assertEquals("($x,$y)", expected, bitmap.getPixel(x, y))
        }
        // three finder patterns: black up to the top, left, right and bottom edges
        assertEquals(Color.BLACK, bitmap.getPixel(bitmap.width - 1, 0))
        assertEquals(Color.BLACK, bitmap.getPixel(0, bitmap.height - 1))
        // a writer failure comes out as WriterException
        assertThrows(WriterException::class.java) { codes.encode("", BarcodeFormat.QR_CODE, 300, 300) }
    }

    @Test
    fun logoSitsInTheMiddleFifthWithAWhiteRoundedBorder() {
        // A 500 px square, so its middle fifth is the 100 px square from 200 to 300 on each axis.
        val code = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        // The logo is drawn into the given bitmap, and that same bitmap is returned.
        assertSame(code, QrCodeBitmaps.drawLogo(code, ColorDrawable(Color.RED)))
        assertEquals(Color.RED, code.getPixel(250, 250))
        assertEquals(Color.RED, code.getPixel(201, 201)) // the border's corner is rounded off
        // The top and right edges of the middle square are white border, while points 10 px
        // outside it stay black.
        assertEquals(Color.WHITE, code.getPixel(250, 200))
        assertEquals(Color.WHITE, code.getPixel(299, 250))
        assertEquals(Color.BLACK, code.getPixel(250, 190))
        assertEquals(Color.BLACK, code.getPixel(310, 310))
    }

    @Test
    fun qqAppIdIsOneUntilStoredAndReadOnce() {
        assertEquals("1", ShareConfig().qqAppId)
        // An empty stored id counts as unset.
        MMKV.defaultMMKV().encode("qq_appid", "")
        assertEquals("1", ShareConfig().qqAppId)
        MMKV.defaultMMKV().encode("qq_appid", "101870")
        val config = ShareConfig()
        assertEquals("101870", config.qqAppId)
        // The instance keeps the id it read first and ignores the later change.
        MMKV.defaultMMKV().encode("qq_appid", "202")
        assertEquals("101870", config.qqAppId)
    }

    @Test
    fun appFileProviderServesFilesAsContentUris() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.filesDir, "share/note.txt").apply { parentFile!!.mkdirs(); writeText("hello") }
        val uri = FileProvider.getUriForFile(context, "com.lanlatra.video.fileprovider", file)
        // The files path segment maps to the app's filesDir.
        assertEquals("content://com.lanlatra.video.fileprovider/files/share/note.txt", uri.toString())
        assertEquals("hello", context.contentResolver.openInputStream(uri)!!.reader().readText())
        // only the app's files and cache folders are shared
        assertThrows(IllegalArgumentException::class.java) {
            // A file outside the configured roots gets no URI.
            FileProvider.getUriForFile(context, "com.lanlatra.video.fileprovider", File("/etc/hosts"))
        }
    }
}
