/*
 * Fully qualified name that FunctionFilter tests function annotations against.
 */
package reflect.descriptor

import naming.FqName

val platformDependentFqName = FqName("kotlin.internal.PlatformDependent")
