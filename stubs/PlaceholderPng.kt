// Part of the stand-in replacement of the app's shop backend (stubs/ShopStub.kt): the plain
// placeholder picture it serves for every product, banner, category and logo image, made in code.
package stubs

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

private val colors = intArrayOf(0x8D6E63, 0x26A69A, 0x5C6BC0, 0xEF6C00, 0x7CB342, 0xAB47BC)

/** A PNG of one solid circle on a light ground; banners are wide, the rest square; the colour follows the name. */
fun placeholderPng(name: String): ByteArray {
    val width = if (name.startsWith("banner")) 720 else 240
    val height = if (name.startsWith("banner")) 300 else 240
    val color = colors[Math.floorMod(name.hashCode(), colors.size)]
    val radius = minOf(width, height) * 0.35
    val pixels = ByteArrayOutputStream()
    DeflaterOutputStream(pixels).use { out ->
        for (y in 0 until height) {
            out.write(0)
            for (x in 0 until width) {
                val dx = x - width / 2.0
                val dy = y - height / 2.0
                val rgb = if (dx * dx + dy * dy <= radius * radius) color else 0xF5F5F5
                out.write(rgb shr 16 and 0xFF)
                out.write(rgb shr 8 and 0xFF)
                out.write(rgb and 0xFF)
            }
        }
    }
    val png = ByteArrayOutputStream()
    val data = DataOutputStream(png)
    data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    val header = ByteArrayOutputStream().also {
        DataOutputStream(it).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 2, 0, 0, 0)) }
    }
    chunk(data, "IHDR", header.toByteArray())
    chunk(data, "IDAT", pixels.toByteArray())
    chunk(data, "IEND", ByteArray(0))
    return png.toByteArray()
}

private fun chunk(out: DataOutputStream, type: String, body: ByteArray) {
    val typeBytes = type.toByteArray(Charsets.US_ASCII)
    out.writeInt(body.size)
    out.write(typeBytes)
    out.write(body)
    out.writeInt(CRC32().apply { update(typeBytes); update(body) }.value.toInt())
}
