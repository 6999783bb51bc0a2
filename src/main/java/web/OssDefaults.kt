package web

object OssDefaults {
    @JvmField var mode: Int = 0
}
