package collections

object CollectionUtils {
    fun <T> toSet(items: Collection<T>): Set<T> = LinkedHashSet(items)
}
