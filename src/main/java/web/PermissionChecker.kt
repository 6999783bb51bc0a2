package web

object PermissionChecker {
    /** Publish and manage permissions cannot be asked for in a read login. */
    fun isPublishPermission(permission: String): Boolean =
        permission.startsWith("publish") || permission.startsWith("manage")
}
