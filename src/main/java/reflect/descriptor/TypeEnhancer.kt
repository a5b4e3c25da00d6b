/*
 * Lets a type computed for a class id be adjusted. IdentityTypeEnhancer returns it unchanged.
 */
package reflect.descriptor

import naming.ClassId
import kotlin.reflect.jvm.internal.impl.types.h0_2

interface TypeEnhancer {
        fun enhance(classId: ClassId, computedType: h0_2): h0_2

        object IdentityTypeEnhancer : TypeEnhancer {
            override fun enhance(classId: ClassId, computedType: h0_2): h0_2 = computedType
        }
    }
