/*
 * Decides per class whether a function descriptor is kept. AcceptAllFunctions keeps every
 * function, while NonAnnotatedFunctions tests the function's annotations against
 * platformDependentFqName.
 */
package reflect.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2

interface FunctionFilter {
        fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0_2): Boolean

        object AcceptAllFunctions : FunctionFilter {
            override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0_2) = true
        }

        object NonAnnotatedFunctions : FunctionFilter {
            override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0_2): Boolean {
                // Keeps the function only when m returns false for that name. The class argument
                // is unused.
                return !functionDescriptor.annotations.m(platformDependentFqName)
            }
        }
    }
