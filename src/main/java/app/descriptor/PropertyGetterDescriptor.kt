/*
 * Builds a property descriptor from a getter r0_2, an optional setter r0_2 and an overridden n0_2.
 * It passes the base class the getter's q(), visibility and o() values, the overridden property's
 * name and the DECLARATION kind, plus a flag that is true only when a setter is given.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.n0_2
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.e_2

class PropertyGetterDescriptor(
        ownerDescriptor: d_2,
        getterMethod: r0_2,
        setter: r0_2?,
        overriddenProperty: n0_2
) : PropertyDescriptorBase(
    ownerDescriptor,
    e_2.b(),
    getterMethod.q(),
    getterMethod.getVisibility(),
    setter != null,
    overriddenProperty.getName(),
    getterMethod.o(),
    null,
    CallableMemberDescriptor.Kind.DECLARATION,
    false,
    null
) {

    /**
     * These fields keep the raw constructor arguments, while the base class receives only values
     * read from them at construction.
     */
    private val getter: r0_2 = getterMethod

    private val setter: r0_2? = setter

    private val overriddenProperty: n0_2 = overriddenProperty

}
