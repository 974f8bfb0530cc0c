package ir.priredor.natel.component

fun String.normalizeFa(): String {
    // یکسان‌سازی برای جستجو: ی عربی -> فارسی، ک عربی -> فارسی، فاصله‌ها
    return trim()
        .replace("\u064a", "\u06cc")
        .replace("\u0643", "\u06a9")
        .lowercase()
}
