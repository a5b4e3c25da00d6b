/*
 * Defines a hook that supplies extra functions, constructors, supertypes and member names for a
 * class descriptor. NoExtraMembers is a default that adds nothing.
 */
package reflect.descriptor

import naming.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.types.b0_2

interface ExtraMemberProvider {
    /**
     * Only getFunctions takes a name; the other three methods answer per class.
     */
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<r0_2>
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2>
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<b0_2>
    fun getMemberNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * Every method returns an empty list regardless of its arguments, so callers can merge its
     * results without null checks.
     */
    object NoExtraMembers : ExtraMemberProvider {
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<r0_2> {
            return listOf()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2>  {
            return listOf()
        }

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<b0_2> {
            return listOf()
        }

        override fun getMemberNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return listOf()
        }
    }
}
