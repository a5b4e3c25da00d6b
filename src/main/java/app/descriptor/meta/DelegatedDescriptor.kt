/*
 * Marks an s0_2 that exposes a DescriptorDelegate through its delegate property.
 */
package app.descriptor.meta

import app.descriptor.delegate.DescriptorDelegate
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2

interface DelegatedDescriptor : s0_2 {
    val delegate: DescriptorDelegate
}
